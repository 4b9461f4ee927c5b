package com.ei.radionance;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs stubs/server.js once per JVM on a free port and points radionance.server at it, so every
 * remote address the app names reaches the stub. Robolectric loads this class once per sandbox,
 * so the running server's address is kept in a system property, which all sandboxes share.
 */
public final class StubServer {
    private StubServer() { }

    public static String start() throws Exception {
        synchronized (System.class) {
            String running = System.getProperty("radionance.stub");
            if (running == null) {
                running = launch();
                System.setProperty("radionance.stub", running);
            }
            System.setProperty("radionance.server", running);
            return running;
        }
    }

    private static String launch() throws Exception {
        File script = new File("stubs/server.js").getAbsoluteFile();
        Process node = new ProcessBuilder("node", script.getPath(), "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("listening on ")) throw new IllegalStateException("stub server: " + line);
        String address = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } });
        drain.setDaemon(true);
        drain.start();
        return address;
    }

    /** GET a path of the stub and return the body, as the tests check what the stub received. */
    public static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            for (String l; (l = r.readLine()) != null; ) sb.append(l);
            return sb.toString();
        }
    }
}
