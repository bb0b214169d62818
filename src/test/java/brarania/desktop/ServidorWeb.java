/*
 * arrancar checks the port with responde and, only if it is closed, launches python3 stubs/web.py
 * with its output discarded. It then polls the port every 100 ms for about five seconds. It
 * returns either way, so a server that never comes up shows as failures in the tests that use it.
 */
package brarania.desktop;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: the stand-in web server stubs/web.py on 127.0.0.1:80, started when nothing answers
 * there (stubs/setup maps the *.example hosts to 127.0.0.1).
 */
public class ServidorWeb {

    /** The folder the server serves /sistema/files/ from. */
    public static final Path ARCHIVOS = Paths.get("/tmp/brarania-web/files");

    public static void arrancar() throws Exception {
        if (!responde()) {
            new ProcessBuilder("python3", "stubs/web.py").redirectOutput(Redirect.DISCARD)
                    .redirectError(Redirect.DISCARD).start();
            // 50 tries of 100 ms give about five seconds.
            for (int i = 0; i < 50 && !responde(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean responde() {
        // Any accepted connection counts; try-with-resources closes it at once.
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
