package com.prilatec.nvocc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on this machine that
 * keeps accounts, owner profiles, ships, orders, tasks, files, bills, settlements and payees in
 * memory and answers every cmd the app sends from that state.
 * Request: POST {cmd, token, params (JSON text)}; reply: {code (0 ok), message, data}.
 * Files are served back under /files/.
 */
public class StubServer {

    public static final int CODE_REFUSED = 1;
    public static final int CODE_TOKEN = 401;

    /** One command; returns the reply's data (JSONObject, JSONArray, String or null). */
    public interface Cmd {
        Object run(Accounts.Owner owner, JSONObject params) throws Refused, JSONException;
    }

    /** A request the server turns down, with the message the app shows. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Cmd> cmds = new HashMap<>();
    /** Commands that are answered without a token. */
    private final Map<String, Cmd> openCmds = new HashMap<>();
    final String baseUrl;
    Accounts accounts;
    Orders orders;
    Bills bills;
    Profiles profiles;
    /** Stored uploads by path under /files/. */
    final Map<String, byte[]> files = new HashMap<>();

    private StubServer(int port) throws IOException {
        baseUrl = "http://127.0.0.1:" + port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, reply);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                synchronized (StubServer.this) {
                    body = files.get(exchange.getRequestURI().getPath());
                }
                if (body == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    send(exchange, 200, body);
                }
            }
        });
        reset();
        http.start();
    }

    /**
     * Starts the server once on this port (later calls return the running one).
     */
    public static synchronized StubServer start(int port) throws IOException {
        if (instance == null) {
            instance = new StubServer(port);
        }
        return instance;
    }

    /**
     * Drops all state and seeds it again.
     */
    public synchronized void reset() {
        cmds.clear();
        openCmds.clear();
        files.clear();
        accounts = new Accounts(this);
        orders = new Orders(this);
        bills = new Bills(this);
        profiles = new Profiles(this);
    }

    public synchronized Accounts accounts() {
        return accounts;
    }

    void on(String cmd, Cmd handler) {
        cmds.put(cmd, handler);
    }

    void onOpen(String cmd, Cmd handler) {
        openCmds.put(cmd, handler);
    }

    /**
     * Stores an uploaded base64 image and returns its URL.
     */
    String storeFile(String base64) {
        String path = "/files/" + (files.size() + 1) + ".jpg";
        files.put(path, java.util.Base64.getMimeDecoder().decode(base64));
        return baseUrl + path;
    }

    synchronized String answer(String body) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            String cmd = request.optString("cmd");
            String paramsText = request.optString("params", "{}");
            JSONObject params = new JSONObject(paramsText.isEmpty() ? "{}" : paramsText);
            Object data;
            if (openCmds.containsKey(cmd)) {
                data = openCmds.get(cmd).run(null, params);
            } else if (cmds.containsKey(cmd)) {
                Accounts.Owner owner = accounts.byToken(request.optString("token"));
                if (owner == null) {
                    return reply.put("code", CODE_TOKEN).put("message", "登录已失效，请重新登录").toString();
                }
                data = cmds.get(cmd).run(owner, params);
            } else {
                return reply.put("code", CODE_REFUSED).put("message", "未知命令: " + cmd).toString();
            }
            reply.put("code", 0).put("message", "成功");
            if (data != null) {
                reply.put("data", data);
            }
            return reply.toString();
        } catch (Refused e) {
            return "{\"code\":" + CODE_REFUSED + ",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException e) {
            return "{\"code\":" + CODE_REFUSED + ",\"message\":" + JSONObject.quote("参数错误: " + e.getMessage()) + "}";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Runs the server on its own: java ... StubServer [port] (default 8686).
     */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("stub server on " + instance.baseUrl + "/api");
    }
}
