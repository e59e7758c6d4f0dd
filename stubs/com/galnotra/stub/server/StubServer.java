// Stand-in for the game's servers, which are not rebuilt: the account API over HTTPS on
// 127.0.0.1:443 (AccountServer), the plain-http region lookup on 127.0.0.1:8088 and the HTTPS log
// collector on 127.0.0.1:8089 (LogCollector). It runs beside the tests and the start, in a JVM
// process of its own; the accessors below reach it over HTTP, so a stand-in already listening is
// reused.
package com.galnotra.stub.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int API_PORT = 443;
    public static final int LOOKUP_PORT = 8088;
    public static final int LOG_PORT = 8089;
    public static final String LOOKUP_PATH = "/api/sdk/dist/lookup";

    private static final char[] PASS = "changeit".toCharArray();

    private static boolean started;
    private static File keyStoreFile;

    private StubServer() {
    }

    /**
     * Makes sure the three servers run, once per class loader. They run in a JVM process of their
     * own (main below), outside any Robolectric sandbox and its security providers, which lives as
     * long as this JVM; one already listening (started by another sandbox or process) is reused.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            keyStoreFile = keyStore();
            if (!listening()) {
                Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                        "-Dstub.server.keystore=" + keyStoreFile.getAbsolutePath(),
                        "-cp", System.getProperty("java.class.path"), StubServer.class.getName())
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                for (int i = 0; i < 300 && !listening(); i++) {
                    if (!server.isAlive()) {
                        throw new IOException("stub server exited with " + server.exitValue());
                    }
                    Thread.sleep(100);
                }
            } else {
                log("reusing the stand-in on " + HOST);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        started = true;
    }

    /**
     * The stand-in process: serves until its standard input, the pipe from the JVM that started
     * it, closes. A port already taken is logged and left to the stand-in holding it.
     */
    public static void main(String[] args) throws Exception {
        File keyStore = keyStore();
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        AccountServer accounts = new AccountServer();
        HttpsConfigurator tls = new HttpsConfigurator(serverContext(keyStore));
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, API_PORT), 0);
            https.setHttpsConfigurator(tls);
            accounts.register(https);
            https.setExecutor(executor);
            https.start();
            log("account API on https://localhost:" + API_PORT);
        } catch (BindException e) {
            log("port " + API_PORT + ": " + e.getMessage() + ", reusing the stand-in there");
        }
        try {
            HttpServer lookup = HttpServer.create(new InetSocketAddress(HOST, LOOKUP_PORT), 0);
            lookup.createContext(LOOKUP_PATH, accounts);
            lookup.setExecutor(executor);
            lookup.start();
            log("region lookup on http://localhost:" + LOOKUP_PORT + LOOKUP_PATH);
        } catch (BindException e) {
            log("port " + LOOKUP_PORT + ": " + e.getMessage() + ", reusing the stand-in there");
        }
        try {
            HttpsServer logs = HttpsServer.create(new InetSocketAddress(HOST, LOG_PORT), 0);
            logs.setHttpsConfigurator(tls);
            new LogCollector().register(logs);
            logs.setExecutor(executor);
            logs.start();
            log("log collector on https://localhost:" + LOG_PORT + LogCollector.PATH);
        } catch (BindException e) {
            log("port " + LOG_PORT + ": " + e.getMessage() + ", reusing the stand-in there");
        }
        while (System.in.read() >= 0) {
            // serves until the starting JVM is gone
        }
        System.exit(0);
    }

    private static boolean listening() {
        for (int port : new int[]{API_PORT, LOOKUP_PORT, LOG_PORT}) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(HOST, port), 200);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The log batches the collector received since the last resetLog, oldest first, each as the
     * gunzipped text of one POST (a failing status answered keeps the batch too).
     */
    public static List<String> logBatches() {
        List<String> batches = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(request("https://localhost:" + LOG_PORT
                    + LogCollector.PATH, null), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                batches.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return batches;
    }

    /**
     * Forgets the received batches; the collector then answers each POST with this HTTP status.
     */
    public static void resetLog(int status) {
        request("https://localhost:" + LOG_PORT + LogCollector.RESET_PATH, String.valueOf(status));
    }

    /**
     * The last verification code the account server sent to this player id (protocol 21), or null
     * when none was sent.
     */
    public static String sentCode(String to) {
        try {
            JSONObject reply = new JSONObject(new String(request("https://localhost:" + API_PORT
                    + AccountServer.OUTBOX_PATH + "?to=" + encode(to), null), StandardCharsets.UTF_8));
            return reply.has("code") ? reply.getString("code") : null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] request(String url, String body) {
        start();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(clientContext().getSocketFactory());
            }
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = conn.getInputStream()) {
                return readAll(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server not reachable: " + url, e);
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void log(String message) {
        System.err.println("StubServer: " + message);
    }

    /**
     * The localhost key pair that the build makes with the JDK's keytool; the test JVM's trust
     * store (javax.net.ssl.trustStore, set by the build too) holds its certificate.
     */
    private static File keyStore() throws IOException {
        File store = new File(System.getProperty("stub.server.keystore", "target/stub-server/localhost.p12"));
        if (!store.isFile()) {
            throw new IOException("no key store at " + store.getAbsolutePath() + ": run through mvn");
        }
        return store;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASS);
        }
        return ks;
    }

    private static SSLContext serverContext(File keyStore) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keyStore), PASS);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static SSLContext clientContext() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(load(keyStoreFile));
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
