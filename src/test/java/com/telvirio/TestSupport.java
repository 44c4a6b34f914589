/*
 * Static helpers and a JUnit rule for the Robolectric tests. waitFor runs the main looper and
 * polls a condition, count and last search ShadowLog by tag, and awaitAnswer combines them by
 * counting HttpClient lines for a path. Backend starts a BackendStub on BACKEND_PORT over a new
 * temp folder before a test class and stops it afterwards, and reply writes or removes the JSON
 * file the stub answers from.
 */
package com.telvirio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * What the tests share: waiting for work that runs off the main thread, reading the log, and the
 * backend stand-in on the port of dksdk.properties' base_url.
 */
public final class TestSupport {
    public static final int BACKEND_PORT = 8765;

    private TestSupport() {
    }

    /**
     * Runs the main looper until condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, so both the sleeps and the looper work count toward
        // the 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs any callbacks posted from background threads, so results delivered
            // on the main thread are visible before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // The short sleep gives background threads time to work between polls.
            Thread.sleep(20);
        }
    }

    /**
     * How many lines logged under tag contain text.
     */
    public static long count(String tag, String text) {
        // Matching is by substring, so an empty text counts every line under the tag.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    /**
     * The last line logged under tag that contains text, or null.
     */
    public static String last(String tag, String text) {
        String found = null;
        // found is overwritten on every match, so the latest matching line wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                found = item.msg;
            }
        }
        return found;
    }

    /**
     * Waits until the callback of one more request to path than before has run: HttpClient logs
     * the answer, or the failure, on the main thread right before it.
     */
    public static void awaitAnswer(String path, long answeredBefore) throws InterruptedException {
        // answeredBefore is the count the caller expects before its request. For example, with 1
        // already answered, this returns once a second reply or failure line appears.
        waitFor(() -> answered(path) > answeredBefore);
    }

    private static long answered(String path) {
        // The space after path keeps a path from also matching longer paths that start the same
        // way.
        return count("HttpClient", "reply " + path + " ") + count("HttpClient", "POST " + path + " failed");
    }

    /**
     * The backend stand-in on the port of base_url for one test class, answering from a replies
     * folder of its own.
     */
    public static class Backend extends ExternalResource {
        public BackendStub stub;
        private Path replies;

        @Override
        protected void before() throws IOException {
            // Each rule instance gets its own temp folder, so test classes never share reply
            // files.
            replies = Files.createTempDirectory("replies");
            stub = new BackendStub(BACKEND_PORT, replies);
        }

        @Override
        protected void after() {
            stub.stop();
        }

        /**
         * Sets the reply for path (such as "/sdk/config"); null removes it, so the path gets 404.
         */
        public void reply(String path, String json) throws IOException {
            // "/sdk/config" maps to sdk/config.json inside the folder; dropping the leading slash
            // keeps resolve from treating the path as absolute.
            Path file = replies.resolve(path.substring(1) + ".json");
            Files.createDirectories(file.getParent());
            if (json == null) {
                // Files.delete throws NoSuchFileException if no reply had been set for path.
                Files.delete(file);
            } else {
                Files.writeString(file, json);
            }
        }

        /**
         * The params of the latest request to path that the stand-in decrypted.
         */
        public JSONObject lastParams(String path) throws JSONException {
            // Only the last received request is read, so it must be to path; if nothing has been
            // received, get throws IndexOutOfBoundsException.
            String request = stub.received.get(stub.received.size() - 1);
            assertTrue(request, request.startsWith(path + " "));
            // Everything after the path and its space is parsed as the JSON params.
            return new JSONObject(request.substring(path.length() + 1));
        }
    }
}
