package standin.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backends, which can't be had here: one small server for all the hosts that the tree's URLs
 * name. It is not the real service: its data lives in memory, seeded from data.json next to this file, and media
 * are made by {@link Media}.
 * <p>
 * The app reaches it without a change to its URLs: the JVM setting {@code jdk.net.hosts.file} names this
 * directory's hosts file (written by hosts.sh), which maps each host to 127.0.0.1, where the server listens on
 * port 80 and, with a self-signed certificate that the build makes (certificate.sh) and that
 * {@code javax.net.ssl.trustStore} trusts, on port 443. pom.xml passes these settings to every test
 * (property standin.jvm).
 * <p>
 * {@link #main} runs it in the foreground; {@link #startOnce()} (tests, the start command) starts it as a separate
 * process unless it is answering already, and stops it when the calling JVM ends.
 * <p>
 * Endpoints: each part writes one class of this package that implements {@link Endpoints} and adds one line for it
 * to {@link #ENDPOINTS}.
 */
public final class StandInServer {

    /** The endpoints, one line a part (each line ends with a comma, so that parts' lines merge). */
    static final Endpoints[] ENDPOINTS = {
            new StartEndpoints(),
            new NewsEndpoints(),
            new UserEndpoints(),
            new SdkEndpoints(),
            new HeadlineEndpoints(),
            new StudyRecordsEndpoints(),
            new CourseEndpoints(),
            new StudyEndpoints(),
            new PersonalEndpoints(),
            new AccountEndpoints(),
    };

    static final String ADDRESS = "127.0.0.1";
    static final String PASSWORD = "standin";
    private static final String PING = "http://" + ADDRESS + "/standin/ping";

    private static boolean sStarted;

    private StandInServer() {
    }

    /** The directory of this file: its data.json and hosts. Property standin.dir, else under the working dir. */
    static File home() {
        return new File(System.getProperty("standin.dir", "stubs/standin/server")).getAbsoluteFile();
    }

    /** The project's target/standin: the certificate and the server's log. */
    static File work() {
        return new File(home(), "../../../target/standin");
    }

    public static void main(String[] args) throws Exception {
        Store.load(new File(home(), "data.json"));
        Routes routes = new Routes();
        routes.on("/standin/ping", req -> Reply.text(identity()));
        for (Endpoints endpoints : ENDPOINTS) {
            endpoints.register(routes);
        }
        Media.register(routes);

        HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(work(), "server.p12"))));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", routes);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("stand-in server for " + identity() + " on " + ADDRESS + " ports 80 and 443");

        if (Arrays.asList(args).contains("--until-stdin-closes")) {
            // started by startOnce(): the pipe closes when that JVM ends, however it ends
            while (System.in.read() != -1) {
                // nothing is sent
            }
            System.exit(0);
        }
    }

    /**
     * Starts the server as a separate process with this JVM's class path unless it answers already, waits until it
     * answers, and stops it when this JVM ends. A server of another checkout is waited for until it stops.
     */
    public static synchronized void startOnce() {
        if (sStarted) {
            return;
        }
        try {
            String me = identity();
            String answer = ping();
            long until = System.currentTimeMillis() + 10 * 60 * 1000;
            while (answer != null && !answer.equals(me)) {
                if (System.currentTimeMillis() > until) {
                    throw new IllegalStateException("ports 80/443 are held by the stand-in server of " + answer);
                }
                System.err.println("stand-in server of " + answer + " is running; waiting until it stops");
                Thread.sleep(2000);
                answer = ping();
            }
            if (answer == null) {
                launch();
                until = System.currentTimeMillis() + 60 * 1000;
                while (!me.equals(ping())) {
                    if (System.currentTimeMillis() > until) {
                        throw new IllegalStateException("stand-in server did not start; see " + log());
                    }
                    Thread.sleep(100);
                }
            }
            sStarted = true;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    private static void launch() throws IOException {
        File log = log();
        //noinspection ResultOfMethodCallIgnored
        log.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true",
                "-Dstandin.dir=" + home().getPath(),
                "-cp", classPath(),
                StandInServer.class.getName(),
                "--until-stdin-closes"));
        final Process process = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(log))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    private static File log() {
        return new File(work(), "server.log");
    }

    /** Which checkout the server serves: tells this checkout's server from another's on the same ports. */
    private static String identity() throws IOException {
        return home().getCanonicalPath();
    }

    private static String ping() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PING).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return new String(Reply.readAll(in), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** java.class.path with the Class-Path of its jars' manifests (surefire passes a jar that names the rest). */
    private static String classPath() throws IOException {
        Set<String> entries = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            addClassPath(entries, new File(entry));
        }
        return String.join(File.pathSeparator, entries);
    }

    private static void addClassPath(Set<String> entries, File file) throws IOException {
        if (!entries.add(file.getAbsolutePath()) || !file.isFile() || !file.getName().endsWith(".jar")) {
            return;
        }
        try (JarFile jar = new JarFile(file)) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) {
                return;
            }
            for (String name : classPath.trim().split("\\s+")) {
                try {
                    addClassPath(entries, new File(new URL(file.toURI().toURL(), name).toURI()));
                } catch (Exception e) {
                    // not a file: nothing to add
                }
            }
        }
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
