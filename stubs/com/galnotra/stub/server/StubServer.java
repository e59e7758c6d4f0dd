// Stand-in for the game's servers, which are not rebuilt: the account API over HTTPS on
// 127.0.0.1:443 (AccountServer), the plain-http region lookup on 127.0.0.1:8088 and the plain-http
// log collector on 127.0.0.1:8089 (LogCollector). It runs beside the tests and the start. Its state
// lives in the process that bound the ports; the accessors below reach it over HTTP, so a stand-in
// already listening (another process, or another Robolectric sandbox of this JVM) is reused.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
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

    private static final String DIR = "galnotra-stub-server";
    private static final char[] PASS = "changeit".toCharArray();

    private static boolean started;
    private static File keyStoreFile;

    private StubServer() {
    }

    /**
     * Starts the three servers once per class loader. A port already taken is logged and left to
     * the stand-in holding it. Before that, the JVM is made to trust the localhost certificate: the
     * default trust store becomes the JDK's cacerts plus that certificate, which every
     * SSLContext.init(null, null, ...) then uses.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            keyStoreFile = keyStore();
            trust(keyStoreFile);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            AccountServer accounts = new AccountServer();
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, API_PORT), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(serverContext(keyStoreFile)));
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
                HttpServer logs = HttpServer.create(new InetSocketAddress(HOST, LOG_PORT), 0);
                new LogCollector().register(logs);
                logs.setExecutor(executor);
                logs.start();
                log("log collector on http://localhost:" + LOG_PORT + LogCollector.PATH);
            } catch (BindException e) {
                log("port " + LOG_PORT + ": " + e.getMessage() + ", reusing the stand-in there");
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        started = true;
    }

    /**
     * The log batches the collector received since the last resetLog, oldest first, each as the
     * gunzipped text of one POST (a failing status answered keeps the batch too).
     */
    public static List<String> logBatches() {
        List<String> batches = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(request("http://" + HOST + ":" + LOG_PORT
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
        request("http://" + HOST + ":" + LOG_PORT + LogCollector.RESET_PATH, String.valueOf(status));
    }

    /**
     * The last verification code the account server sent to this address (a player id for
     * protocol 21, a phone or email for 22), or null when none was sent.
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
     * The localhost key pair, made once by the JDK's keytool and shared by every process through a
     * fixed file in the temp directory, so all stand-ins and their clients agree on it. It is
     * written under a temporary name and hard-linked in place, so a concurrent maker never
     * replaces the one in use.
     */
    private static File keyStore() throws IOException, InterruptedException {
        File dir = new File(System.getProperty("java.io.tmpdir"), DIR);
        File store = new File(dir, "localhost.p12");
        if (store.isFile()) {
            return store;
        }
        dir.mkdirs();
        File tmp = new File(dir, "localhost-" + ProcessHandle.current().pid() + "-" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-keystore", tmp.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).start();
        String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        publish(tmp, store);
        return store;
    }

    private static void publish(File tmp, File target) throws IOException {
        try {
            Files.createLink(target.toPath(), tmp.toPath());
        } catch (FileAlreadyExistsException e) {
            // made by another process meanwhile: use that one
        } finally {
            tmp.delete();
        }
    }

    /**
     * Points javax.net.ssl.trustStore at cacerts plus the localhost certificate (a shared file
     * made once per certificate, like the key store).
     */
    private static void trust(File keyStore) throws Exception {
        Certificate cert = load(keyStore).getCertificate("localhost");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
        File store = new File(keyStore.getParentFile(), String.format("truststore-%02x%02x%02x%02x.p12",
                digest[0], digest[1], digest[2], digest[3]));
        if (!store.isFile()) {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                trust = KeyStore.getInstance(cacerts, PASS);
            } else {
                trust.load(null, null);
            }
            KeyStore merged = KeyStore.getInstance("PKCS12");
            merged.load(null, null);
            for (String alias : java.util.Collections.list(trust.aliases())) {
                if (trust.isCertificateEntry(alias)) {
                    merged.setCertificateEntry(alias, trust.getCertificate(alias));
                }
            }
            merged.setCertificateEntry("galnotra-stub-localhost", cert);
            File tmp = new File(store.getParentFile(), "truststore-" + ProcessHandle.current().pid() + "-" + System.nanoTime() + ".p12");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                merged.store(out, PASS);
            }
            publish(tmp, store);
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Conscrypt, which Robolectric puts first, keeps the default trust manager it made first;
        // one made before the trust store was set would not know the certificate, so it is dropped
        // and the next SSLContext.init(null, null, ...) makes it anew.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            try {
                Class<?> params = Class.forName("org.conscrypt.SSLParametersImpl", true,
                        conscrypt.getClass().getClassLoader());
                for (String name : new String[]{"defaultX509TrustManager", "defaultParameters"}) {
                    Field field = params.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                log("could not renew Conscrypt's default trust manager: " + e);
            }
        }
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
