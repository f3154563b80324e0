/*
 * TLS for ShopStub, the stand-in servers of the tests and the start command: a self-signed certificate made with
 * the JDK's keytool, and the server SSLContext.
 */
package shopstub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Creates under the given folder, when absent, a self-signed RSA key store, its PEM certificate
 * and a trust store holding that certificate, by running the current JDK's keytool. It then serves
 * TLS with that key through a context whose every engine, socket factory, session context and
 * parameter call is passed to the TLS provider preferred at that moment.
 */
final class Tls {
    static final String PASSWORD = "changeit";
    static final String SAN = "dns:api.storefront.example,dns:api.shop.example,dns:shop.example,dns:pg.myongo.co.in,"
            + "dns:spreadsheets.google.com,dns:localhost";

    private Tls() {}

    /** Makes dir/server.p12 (key), dir/server.crt (PEM) and dir/trust.p12 (trust store) if missing; answers the server context. */
    static SSLContext serverContext(Path dir) throws Exception {
        Path keys = dir.resolve("server.p12"), cert = dir.resolve("server.crt"), trust = dir.resolve("trust.p12");
        Files.createDirectories(dir);
        if (!Files.exists(keys)) {
            Files.deleteIfExists(trust);
            keytool("-genkeypair", "-alias", "shopstub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-startdate", "-1d", "-dname", "CN=shop stand-in", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        }
        if (!Files.exists(trust)) {
            keytool("-exportcert", "-rfc", "-alias", "shopstub", "-keystore", keys.toString(), "-storepass", PASSWORD,
                    "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", "shopstub", "-file", cert.toString(), "-storetype", "PKCS12",
                    "-keystore", trust.toString(), "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
        jdk.init(kmf.getKeyManagers(), null, null);
        return new SSLContext(new Switching(jdk, kmf.getKeyManagers()), jdk.getProvider(), "TLS") {};
    }

    /*
     * The JDK's TLS code takes its key exchange from the first security provider; once Robolectric puts Conscrypt
     * first, that fails (XDH key pairs). So each new connection is served by the preferred TLS provider of the
     * moment: SunJSSE, or Conscrypt when it is first.
     */
    private static final class Switching extends SSLContextSpi {
        private final SSLContext jdk;
        private final KeyManager[] keys;
        private final Map<Provider, SSLContext> others = new ConcurrentHashMap<>();

        Switching(SSLContext jdk, KeyManager[] keys) {
            this.jdk = jdk;
            this.keys = keys;
        }

        private SSLContext current() {
            try {
                Provider preferred = SSLContext.getInstance("TLS").getProvider();
                if (preferred.getName().equals("SunJSSE")) return jdk;
                return others.computeIfAbsent(preferred, p -> {
                    try {
                        SSLContext c = SSLContext.getInstance("TLS", p);
                        c.init(keys, null, null);
                        return c;
                    } catch (GeneralSecurityException e) {
                        throw new IllegalStateException(e);
                    }
                });
            } catch (GeneralSecurityException | IllegalStateException e) {
                return jdk;
            }
        }

        /**
         * Calling init on the returned context does nothing here, unlike a JDK SSLContext, whose
         * init installs the given key managers, trust managers and random source: the keys loaded
         * by serverContext stay in use and no trust managers are ever set.
         */
        @Override protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {}
        @Override protected SSLEngine engineCreateSSLEngine() { return current().createSSLEngine(); }
        @Override protected SSLEngine engineCreateSSLEngine(String host, int port) { return current().createSSLEngine(host, port); }
        @Override protected SSLSocketFactory engineGetSocketFactory() { return current().getSocketFactory(); }
        @Override protected SSLServerSocketFactory engineGetServerSocketFactory() { return current().getServerSocketFactory(); }
        @Override protected SSLSessionContext engineGetServerSessionContext() { return current().getServerSessionContext(); }
        @Override protected SSLSessionContext engineGetClientSessionContext() { return current().getClientSessionContext(); }
        @Override protected SSLParameters engineGetDefaultSSLParameters() { return current().getDefaultSSLParameters(); }
        @Override protected SSLParameters engineGetSupportedSSLParameters() { return current().getSupportedSSLParameters(); }
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }
}
