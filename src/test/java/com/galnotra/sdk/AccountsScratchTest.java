package com.galnotra.sdk;

import com.galnotra.stub.server.StubServer;
import com.sun.net.httpserver.*;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.security.*;
import javax.net.ssl.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsScratchTest {
    @Test
    public void probe() throws Exception {
        StubServer.start();
        Method m = StubServer.class.getDeclaredMethod("serverContext", File.class);
        m.setAccessible(true);
        SSLContext sctx = (SSLContext) m.invoke(null, new File("/tmp/galnotra-stub-server/localhost.p12"));
        System.out.println("server ctx provider " + sctx.getProvider());
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(sctx));
        s.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        s.start();
        SSLContext ctx = SSLContext.getInstance("TLS"); ctx.init(null, null, null);
        HttpsURLConnection c = (HttpsURLConnection) new java.net.URL("https://localhost:" + s.getAddress().getPort() + "/x").openConnection();
        c.setSSLSocketFactory(ctx.getSocketFactory());
        try { System.out.println("CODE " + c.getResponseCode()); 
          for (java.security.cert.Certificate cert : c.getServerCertificates()) System.out.println("CERT " + ((java.security.cert.X509Certificate) cert).getSubjectX500Principal());
        } catch (Exception e) { e.printStackTrace(System.out); }
        s.stop(0);
    }
}
