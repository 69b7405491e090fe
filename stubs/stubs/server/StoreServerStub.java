/*
 * Stand-in for the store server and the game server that the SDK posts to (client.gamebuoy.front,
 * .deviceSummary, .checkNoticeUser, client.gs.getUserMsg, client.gs.addPlayerInfo, ...). It is a
 * small in-process HTTP server on the loopback address that answers each method with the reply
 * its starter set, and records what it received. The SDK sends its AES and sign keys encrypted
 * with an embedded public key this stand-in cannot decrypt, so the starter hands it the client's
 * keys (SharedInfo.getSecretEncryptKey() and SharedInfo.getSignSecretKey()).
 */
package stubs.server;

import com.huawei.gamebox.buoy.sdk.core.util.ServiceAction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire format: the request body is gzip, "name=value&..." URL-encoded, with the "method", the
 * "salt" and the Base64 "iv" the SDK encrypted "body" and "accessToken" with. A reply is the JSON
 * object set for its method, gzip, with "rspKey" = Base64 HmacSHA256 (sign key) of the JSON
 * without rspKey followed by the request's salt.
 */
public final class StoreServerStub {

    private final int port;

    private HttpServer server;

    private String aesKey;

    private String signKey;

    private boolean signReplies = true;

    private final Map<String, Map<String, Object>> replies = new HashMap<String, Map<String, Object>>();

    private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

    private String playerInfo;

    /**
     * A value the stand-in encrypts, when it answers, with the client's AES key and the IV of the
     * request it answers (as the startup reply's extra_ is).
     */
    public static final class Encrypted {
        final String plain;

        Encrypted(String plain) {
            this.plain = plain;
        }
    }

    /** Listens on the port of the SDK's server setting (ServiceAction.BASE_URL). */
    public StoreServerStub() {
        this(URI.create(ServiceAction.BASE_URL).getPort());
    }

    /** Listens on the given port (0: any free one, see getPort). */
    public StoreServerStub(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Stops without holding the lock: a request still being answered needs it to finish. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public synchronized int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    /**
     * @param aesKey the client's secret AES key (SharedInfo.getSecretEncryptKey())
     * @param signKey the client's sign key (SharedInfo.getSignSecretKey())
     */
    public synchronized void setKeys(String aesKey, String signKey) {
        this.aesKey = aesKey;
        this.signKey = signKey;
    }

    /**
     * Sets the JSON fields (keys without the beans' trailing '_'; values may be maps, lists and
     * Encrypted) answered to each request of the method; null removes it, and a method without a
     * reply gets 404.
     */
    public synchronized void setReply(String method, Map<String, Object> reply) {
        replies.put(method, reply);
    }

    /** false: replies carry an rspKey that does not match them. */
    public synchronized void setSignReplies(boolean signReplies) {
        this.signReplies = signReplies;
    }

    /** A value encrypted with the answered request's IV. */
    public static Encrypted encrypted(String plain) {
        return new Encrypted(plain);
    }

    /**
     * @return a startup urlList entry: the URL encrypted with the AES key and a fresh IV, under
     * "domainType", and that IV under "iv" (call after setKeys)
     */
    public synchronized Map<String, Object> domain(String url) {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("domainType", aes(Cipher.ENCRYPT_MODE, url, iv));
        entry.put("iv", Base64.getEncoder().encodeToString(iv));
        return entry;
    }

    /**
     * @return the parameters of each request of the method, in order of arrival: "body" and
     * "accessToken" decrypted, and "nspValid" ("true"/"false") when the request was signed
     */
    public synchronized List<Map<String, String>> getReceived(String method) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> params : received) {
            if (method.equals(params.get("method"))) {
                list.add(params);
            }
        }
        return list;
    }

    /** @return the decrypted player info JSON of the last client.gs.addPlayerInfo, or null */
    public synchronized String getPlayerInfo() {
        return playerInfo;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] raw = readAll(exchange.getRequestBody());
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                raw = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(raw)));
            }
            byte[] reply = answer(new String(raw, StandardCharsets.UTF_8));
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                out.write(reply);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(200, gz.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(gz.toByteArray());
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized byte[] answer(String body) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] iv = params.get("iv") == null ? null : Base64.getDecoder().decode(params.get("iv"));
        for (String name : new String[] {"body", "accessToken"}) {
            String plain = params.get(name) == null ? null : aes(Cipher.DECRYPT_MODE, params.get(name), iv);
            if (plain != null) {
                params.put(name, plain);
            }
        }
        int nsp = body.indexOf("&nsp_key=");
        if (nsp >= 0) {
            params.put("nspValid", String.valueOf(params.get("nsp_key").equals(hmac(body.substring(0, nsp)))));
        }
        received.add(params);
        String bodyParam = params.get("body");
        if ("client.gs.addPlayerInfo".equals(params.get("method")) && bodyParam != null
                && bodyParam.startsWith("playerInfo=")) {
            playerInfo = bodyParam.substring("playerInfo=".length());
        }

        Map<String, Object> reply = replies.get(params.get("method"));
        if (reply == null) {
            return null;
        }
        String json = new JSONObject((Map<?, ?>) resolve(reply, iv)).toString();
        String sign = hmac(json + params.get("salt"));
        String rspKey = signReplies ? sign : "0" + sign;
        if (rspKey != null) {
            json = json.substring(0, json.length() - 1) + ",\"rspKey\":\"" + rspKey + "\"}";
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private Object resolve(Object value, byte[] iv) {
        if (value instanceof Encrypted) {
            return aes(Cipher.ENCRYPT_MODE, ((Encrypted) value).plain, iv);
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), resolve(entry.getValue(), iv));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(resolve(item, iv));
            }
            return list;
        }
        return value;
    }

    /** AES/CBC/PKCS5 with the first 16 bytes of the AES key; Base64 text outside. Null on failure. */
    private String aes(int mode, String text, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] key = Arrays.copyOf(aesKey.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 HmacSHA256 with the sign key, or null without one. */
    private String hmac(String data) {
        if (signKey == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
