/*
 * Part of the stand-in for the app's backends (which can't be had): the network side of the
 * stand-in server. One front port on 127.0.0.1 is an HTTP proxy: a CONNECT is answered 200 and
 * piped to an internal HttpsServer (TLS ends there, with a certificate keytool makes for the app's
 * host names); any other request (absolute form) is piped to an internal HttpServer. The JVM's
 * proxy and trust-store properties point the app here, so no app URL is edited.
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

final class StandInNet {

    /** Every host the app's code names (https ones first); all go in the certificate's SAN. */
    static final String[] HOSTS = {
            "api.example", "user.service.example", "user.freight.example", "lds.logistics-app.example",
            "lds.transfer.example",
            "ownerapi.example", "owner-api.example", "user.example", "upload.example", "coal.example",
            "coal-service.example", "trade.example", "wallet.example", "billing.example", "payment-service.example",
            "files.example", "user.logistics.example", "userapi.logistics.example", "coa.logistics.example",
            "app.logistics.example", "ownerapi.logistics.example", "oauth.logistics.example", "login.logistics.example",
            "app.owner-app.example", "oauth.owner-app.example", "login.owner-app.example", "app.freight.example",
            "userapi.freight.example", "ownerapi.freight.example", "app.carservice.example", "user.carservice.example",
            "pay.carservice.example", "user.haulage.example", "ownerapi.haulage.example", "coa.haulage.example",
            "user.freight-app.example", "ownerapi.freight-app.example", "pay.freight-app.example"};
    static final String PASSWORD = "standin";
    static final File DIR = new File("target/standin");

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private final InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;

    StandInNet(StandInServer s) throws Exception {
        makeKeys();
        trustHere(); // before any TLS context is made: one may keep the default trust manager for good
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric Conscrypt is the first provider, and the JDK's TLS (this server's end)
        // fails to set up its EC groups through it: let it set them up, once, without Conscrypt.
        java.security.Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        tls.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }

        http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        http.createContext("/", ex -> s.dispatch(ex, false));
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", ex -> s.dispatch(ex, true));
        http.setExecutor(pool);
        https.setExecutor(pool);
        http.start();
        https.start();

        front = new ServerSocket(0, 50, loopback);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket c = front.accept();
                    pool.execute(() -> relay(c));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-proxy");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return front.getLocalPort();
    }

    static String trustStore() {
        return new File(DIR, "trust.p12").getAbsolutePath();
    }

    void pointJvmHere() {
        String p = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        trustHere();
    }

    private static void trustHere() {
        System.setProperty("javax.net.ssl.trustStore", trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Under Robolectric Conscrypt is the first provider, and its own PKIX trust manager starts
        // from an empty store; the JDK's SunX509 one reads the trust store named above.
        Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
    }

    /** Reads the request head; CONNECT goes to the TLS server, anything else to the plain one. */
    private void relay(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int c;
            int tail = 0;
            while (tail != 0x0d0a0d0a && (c = in.read()) != -1) {
                head.write(c);
                tail = (tail << 8) | c;
            }
            String line = head.toString("ISO-8859-1");
            if (line.isEmpty()) {
                client.close();
                return;
            }
            boolean connect = line.startsWith("CONNECT ");
            Socket back = new Socket(loopback, connect ? https.getAddress().getPort() : http.getAddress().getPort());
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
            } else {
                back.getOutputStream().write(head.toByteArray());
            }
            AtomicInteger done = new AtomicInteger();
            pool.execute(() -> pipe(in, back, client, done));
            pipe(back.getInputStream(), client, back, done);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Copies one direction; the second direction to end closes both sockets. */
    private static void pipe(InputStream from, Socket to, Socket other, AtomicInteger done) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = from.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side went away
        }
        if (done.incrementAndGet() == 2) {
            closeQuietly(to);
            closeQuietly(other);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** A key pair and certificate with every host in its SAN, and a trust store holding it; reused while HOSTS is unchanged. */
    private static synchronized void makeKeys() throws Exception {
        File ks = new File(DIR, "server.p12");
        File ts = new File(DIR, "trust.p12");
        File crt = new File(DIR, "server.crt");
        File hosts = new File(DIR, "hosts.txt");
        String want = String.join(",", HOSTS);
        if (ks.exists() && ts.exists() && hosts.exists()
                && new String(Files.readAllBytes(hosts.toPath()), StandardCharsets.UTF_8).equals(want)) {
            return;
        }
        DIR.mkdirs();
        ks.delete();
        ts.delete();
        crt.delete();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,ip:203.0.113.10");
        for (String h : HOSTS) {
            san.append(",dns:").append(h);
        }
        String store = ks.getPath();
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in", "-ext", san.toString(), "-keystore", store, "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "standin", "-keystore", store, "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-rfc", "-file", crt.getPath());
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", crt.getPath(), "-keystore", ts.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        Files.write(hosts.toPath(), want.getBytes(StandardCharsets.UTF_8));
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(StandInServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }
}
