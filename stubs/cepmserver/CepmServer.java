// Stand-in for the cloud platform's server (not to be had here): the JDK's HttpServer on
// 127.0.0.1, answering {"data": ...} at the paths the SDK calls. It never grants the licence
// parameters AppId2Sdk and Lic_cloudwalk. Port: the system property cepmserver.port, else any free one.
package cepmserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CepmServer {
    private final HttpServer server;
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** idNumber=name,photo base64 */
    private final Properties idcards = new Properties();

    public CepmServer() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/cepmserver/idcards.properties"), StandardCharsets.UTF_8)) {
            idcards.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("cepmserver.port", 0)), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject req = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        answer.put("data", answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery(), req));
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, String query, JSONObject req) {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/core/auth/getToken": {
                if (req.getString("userCode") == null || req.getString("userCode").isEmpty()) {
                    return null;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, req);
                data.put("accessToken", token);
                return data;
            }
            case "/core/auth/checkPrivilege": {
                JSONObject credential = query == null ? null : tokens.get(param(query, "accessToken"));
                if (credential == null) {
                    return null;
                }
                data.put("legalId", credential.getString("sysName"));
                data.put("userId", credential.getString("userCode"));
                return data;
            }
            case "/core/param/getEcoParam":
                // AppId2Sdk and Lic_cloudwalk are licence grants: never given here.
                return data;
            case "/tech/ai/face/faceHackTest": {
                String best = image(req, "bestImage");
                String next = image(req, "nextImage");
                // A photo held to the camera gives the same frame twice.
                data.put("success", best != null && next != null && !best.equals(next));
                return result(data);
            }
            case "/tech/ai/face/faceCompare": {
                String reference = image(req, "photo");
                String card = req.getString("idNumber") == null ? null : idcards.getProperty(req.getString("idNumber"));
                if (reference == null && card != null && card.substring(0, card.indexOf(',')).equals(req.getString("name"))) {
                    reference = card.substring(card.indexOf(',') + 1);
                }
                int score = reference == null ? 0 : score(image(req, "image"), reference);
                data.put("score", score);
                data.put("success", score >= 80);
                return result(data);
            }
            default:
                return null;
        }
    }

    private static JSONObject result(JSONObject result) {
        JSONObject data = new JSONObject();
        data.put("result", result);
        return data;
    }

    private static String image(JSONObject req, String name) {
        JSONObject item = req.getJSONObject(name);
        String image = item == null ? null : item.getString("data");
        return image == null || image.isEmpty() ? null : image;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** The share (0-100) of equal bytes at equal places of the two images, over the longer one. */
    private static int score(String image, String reference) {
        if (image == null) {
            return 0;
        }
        byte[] a = Base64.getMimeDecoder().decode(image);
        byte[] b = Base64.getMimeDecoder().decode(reference);
        int equal = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] == b[i]) {
                equal++;
            }
        }
        return Math.max(a.length, b.length) == 0 ? 0 : equal * 100 / Math.max(a.length, b.length);
    }
}
