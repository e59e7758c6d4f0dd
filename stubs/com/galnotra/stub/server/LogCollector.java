// Stand-in for the SDK's log collector (the game's log server, not rebuilt): HTTPS on
// 127.0.0.1:8089, POST /sdk/log with a gzipped JSON batch. It keeps every batch it receives, gunzipped,
// and answers the HTTP status it was told (200 until told otherwise); GET /sdk/log lists the batches.
package com.galnotra.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

final class LogCollector implements HttpHandler {

    static final String PATH = "/sdk/log";
    static final String RESET_PATH = "/stub/log/reset";

    private final List<String> batches = new ArrayList<>();
    private int status = 200;

    void register(HttpServer server) {
        server.createContext(PATH, this);
        server.createContext(RESET_PATH, this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        int answer = 200;
        byte[] reply = new byte[0];
        synchronized (this) {
            if (RESET_PATH.equals(path)) {
                batches.clear();
                status = Integer.parseInt(new String(body, StandardCharsets.UTF_8).trim());
            } else if (!PATH.equals(path)) {
                answer = 404;
            } else if ("GET".equals(exchange.getRequestMethod())) {
                reply = new JSONArray(batches).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                batches.add(gunzip(body));
                answer = status;
                reply = ("{\"received\":" + batches.size() + "}").getBytes(StandardCharsets.UTF_8);
            }
        }
        if (answer != 200) {
            exchange.sendResponseHeaders(answer, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    /**
     * A body without the gzip magic is kept as plain text.
     */
    private static String gunzip(byte[] body) throws IOException {
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = StubServer.readAll(in);
            }
        }
        return new String(body, StandardCharsets.UTF_8);
    }
}
