/*
 * Sends requests to the backend. Each call merges the shared base parameters with the request's
 * own fields into one JSON object. It then encrypts that object with the RSA public key, POSTs the
 * Base64 text to baseUrl plus a path, and parses the plain reply with Gson. setPublicKey,
 * setBaseUrl and setBaseParams must be called before a request runs, because the worker reads
 * those fields only when it runs. If any of them is still null, the request ends in onFailure.
 */
package com.telvirio.baselib.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.telvirio.assistlib.utils.EncodeUtils;
import com.telvirio.assistlib.utils.GsonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * 后台请求：固定参数 + 请求参数，RSA 公钥加密后 POST
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final HttpClient instance = new HttpClient();
    /**
     * Single worker thread, so requests go out one at a time in the order they were queued, and a
     * slow request delays the ones after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String publicKey;
    private String baseUrl;
    /**
     * Held as Object so that any params class can be used. getParams casts it back.
     */
    private Object baseParams;

    public static HttpClient getInstance() {
        return instance;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBaseParams(Object baseParams) {
        this.baseParams = baseParams;
    }

    /**
     * Example: getParams(BaseParams.class) returns the stored object, a class that does not match
     * throws ClassCastException, and an unset field gives null.
     */
    public <T> T getParams(Class<T> paramsClass) {
        return paramsClass.cast(baseParams);
    }

    /**
     * Off the main thread: the base params and params as one JSON object, encrypted, POSTed to
     * baseUrl + path. The reply is parsed into the callback's type argument, and the callback runs
     * on the main thread.
     */
    public <T> void postByRsa(final String path, final Object params, final HttpCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Handler on the main looper, so both callbacks run on the UI thread whatever
                // thread queued the request.
                final Handler main = new Handler(Looper.getMainLooper());
                try {
                    // Base fields go in first and request fields are copied over them, so the
                    // request wins on a shared key. Example: base {"adid":""} plus params
                    // {"adid":"x"} sends adid "x".
                    JSONObject body = new JSONObject(GsonUtil.getInstance().toJson(baseParams));
                    // With null params, only the base fields are sent.
                    if (params != null) {
                        JSONObject extra = new JSONObject(GsonUtil.getInstance().toJson(params));
                        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            body.put(key, extra.get(key));
                        }
                    }
                    Log.i(TAG, "POST " + path + " " + body);
                    // Any exception from here on ends in the catch and reaches the callback as
                    // onFailure instead of stopping the worker. That covers a bad key, a network
                    // error, a non-200 status and a parse error.
                    final String reply = post(baseUrl + path, encrypt(body.toString()));
                    // Reads T from the callback object's own class. The callback must be a class,
                    // such as an anonymous one, whose first directly implemented interface is
                    // HttpCallback with a concrete type argument. Example: new
                    // HttpCallback<BaseBean<AdBean>>() {…} parses the reply as BaseBean<AdBean>.
                    // Any other shape fails this cast and leads to onFailure.
                    Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                    final T bean = GsonUtil.getInstance().fromJson(reply, type);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "reply " + path + " " + reply);
                            callback.onResponse(bean, reply);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.w(TAG, "POST " + path + " failed: " + e);
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * RSA/ECB/PKCS1Padding in blocks of the key's size less 11 bytes, the blocks joined, Base64
     */
    private String encrypt(String text) throws Exception {
        // publicKey must be Base64 text of an X.509 SubjectPublicKeyInfo. It is parsed again on
        // every request.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes, so each block carries the modulus size in bytes less
        // 11. Example: a 2048-bit key gives 256 − 11 = 245 bytes per block. A 600-byte body splits
        // into 245, 245 and 110 bytes and yields 3 × 256 = 768 bytes of ciphertext.
        int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            // Each doFinal resets the cipher to its initialised state, which lets one Cipher
            // encrypt every block in turn.
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return EncodeUtils.encode(out.toByteArray());
    }

    private String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // Connect and read each wait at most 10 seconds before throwing, which also leads to
        // onFailure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // Only 200 counts as success. Every other status, other 2xx codes included, throws.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to the end of the stream in 4096-byte chunks, then decodes the whole reply as
            // UTF-8, so multi-byte characters are never split across chunks.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
