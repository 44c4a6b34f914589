// Stand-in for the SDK's backend, a game server. For each POST /<path> it decrypts the body with
// the private half of dksdk.properties' public_key, prints the params it got, and answers the JSON
// in <replies>/<path>.json; no such file: 404. So each run chooses its own replies.
// Start: java stubs/server/backend/BackendStub.java [port, 8765] [replies folder, stubs/replies]
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public class BackendStub {
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCr+UBljbGKKo9D+/WgtszBoqUfCj4Uc5uM/mKxsc26fJ49bSHpqDrMUvJs0zRNkXN6pfX1TxCGfK/pEz9Do/gUwZgWg0HmJ58eTFmShlDbGR2OTymZUiLl81IWR5mkKTlK1WPR5gSFWSDfw3c9NkyAexxTpc3CMpz7dFQ0qnBh8PJtyzAz1wldjJUQ1BoGKojGdm5bYixdNSU38VRIubZJSn7Woy22fgy+be8NskJwCMhEpwCJn7Do07epnfIcpKz9otshysIhOmyQWzn0pF/gcQSUW1SILRhCe2vitkwZlmJNdtERV9kqCTr5n/AK4bz9Z9FUmigRrUwNavAuTygdAgMBAAECggEAJs6EWFZA17WSZiwzaZyOeGyQF8DLMPjEg2y9Dy2ZB8nKuIBJrI0clZJrJ6ECVrWpiiXsqno4t6xn0q/X8RbNaruj6wKcCohq2N6wQMcD9GkGuSAGelVlUCAX6DSoiDmQNuGP2KPv5bpu12ennt3DpiOBySNrWrTqpTiDLu4+FW926CYWJY61aJCCHRWcbORcS8/jOfSjx79+5daY60bSJ19lU4ns9Ssy4Ld/zG6BuSRn99O6S2d6czXcDb74VQP+GYHeeOHHD6spRxeTYqTd35wMx1znQr01c8f5xX3SCOtdXM5SCHTuALFhSZM62wZMOdYBEJO0fEdZNk0y9JRbMQKBgQDwRbEQ3DBNLDt3X2juGR16fcCoAFV0F2zXE2rOVv0TcrDWNeAYYJGGyIcLl7BV90DlZugd21R6OFYAOt37Dp+K3ZxXBaPfWQrSqmsZXKT7iJxPcOLMYzOXi0KAwNMOtpmg6LxoBzQWnWWPXUugl8u8il3xT2+F6A5SXypTFjnOMQKBgQC3Ow+6CgMYfL1tws2YJqEYi8+UaLf2t7lG+YWmH01vVzUYMM+bhlAF4cfXiiJgzdwFSutXSCLAwjhkagcssh8zaxI2xWr5I60vZCfH5CM7o1Gb2Fynz7rU0Hz6W4RTe8/wKLbHJKJM0rs9J0aWtCG0IBDJuixH++plqj8e2TKhrQKBgQDol25rFdwkONdwHYpkQyfINgfUGk6ezTZtlbxk9sySkQois5C1yHXX9jLUxAjNj0bhS5cToAjNL9AA9PuCV4uWUCVSEIGsanQRrytyJ78GSB6YwHyswrNk1kiQfxlROu7JV8NbKO4Bnmh8OiJF2ew+HewG95DMHfIPR1SfjfpzYQKBgByNyqyeRM87GTYSpoFwe6hcmVOyYgDDrs7dsbMqq6GPQIntiVzeOHhCMCdpsmPNkN0OSNCIQEozuiAD2exgMbaMmAELENmUcrew7vYamlb/44ba182a9K2Xc/J78ookAEqXvawZDGXWbTFhfoGbvqjYWmVlauMo4eVH+6AuDtLdAoGBAKMUv0A9yowUhoLKJFR89LE+hMyy378RHgkMLauxLomW8ufhJG0VoRhvhYkJ+JB66hdAd2kHL+6Z+xmMhx5f+JZgcXc53kYKAdf12XS42hX/riQXw+0D3HW3ykbxu7EihzfeiuGx/jyGiPD8E/Q+lhyRlZyx0zG1s1fL5Y/xhcA+";

    /**
     * Each request's path and decrypted params, in the order they came.
     */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendStub(int port, Path replies) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] reply = null;
            try {
                String params = decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                System.out.println("backend: POST " + path + " " + params);
                received.add(path + " " + params);
                Path file = replies.resolve(path.substring(1) + ".json");
                if (Files.isRegularFile(file)) {
                    reply = Files.readAllBytes(file);
                }
            } catch (Exception e) {
                System.out.println("backend: POST " + path + " not decrypted: " + e);
            }
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (reply != null) {
                    out.write(reply);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Base64, then RSA/ECB/PKCS1Padding block by block.
     */
    static String decrypt(String body) throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(body.trim());
        int block = key.getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path replies = Paths.get(args.length > 1 ? args[1] : "stubs/replies").toAbsolutePath();
        new BackendStub(port, replies);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + ", replies from " + replies);
    }
}
