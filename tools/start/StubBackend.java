package com.renbetix.grenada.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the stub backend (stubs/backend/server.py) once per JVM on a free port of 127.0.0.1 and points the app at it:
 * system property backend.url = http://127.0.0.1:PORT/grid/ (read by Constants.BASE_URL), backend.dir = its run
 * folder (database grid.db, uploads). Used by the start command and by the tests.
 */
public final class StubBackend {
    private StubBackend() {
    }

    public static synchronized void start() {
        // A system property, not a static field: Robolectric may load this class in more than one class loader.
        if (System.getProperty("backend.dir") != null)
            return;
        try {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Path dir = Files.createTempDirectory("grid-backend-");
            Process process = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port), dir.toString())
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                process.destroy();
                try (Stream<Path> files = Files.walk(dir)) {
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                } catch (Exception ignored) {
                }
            }));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            StringBuilder seen = new StringBuilder();
            String line;
            while ((line = out.readLine()) != null && !line.trim().equals("ready"))
                seen.append(line).append('\n');
            if (line == null)
                throw new IllegalStateException("stub backend did not start:\n" + seen);
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) ; // the request log, read so the server never blocks on it
                } catch (Exception ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            System.setProperty("backend.url", "http://127.0.0.1:" + port + "/grid/");
            System.setProperty("backend.dir", dir.toString());
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the stub backend: " + e, e);
        }
    }
}
