package brarania.desktop;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An ini file of [sections] and key=value lines, such as connect.ini and backup.ini. A file that
 * does not exist yet reads as empty and is created by save.
 */
public class WindowsPrefs {

    private final Path path;
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public WindowsPrefs(String path) throws IOException {
        this.path = Paths.get(path);
        if (!Files.exists(this.path)) {
            return;
        }
        Map<String, String> section = null;
        for (String line : Files.readAllLines(this.path, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                section = sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(), s -> new LinkedHashMap<>());
            } else if (section != null && line.contains("=") && !line.startsWith(";")) {
                int igual = line.indexOf('=');
                section.put(line.substring(0, igual).trim(), line.substring(igual + 1).trim());
            }
        }
    }

    public String getString(String section, String key, String dflt) {
        Map<String, String> values = sections.get(section);
        return values == null ? dflt : values.getOrDefault(key, dflt);
    }

    /**
     * True when the text typed is the password kept under key in connect.ini's CONFIG section, such
     * as admin.pass, the one that opens an option. An unset or empty password, or a file that can't
     * be read, opens nothing.
     */
    public static boolean esClave(String key, String texto) {
        String clave = "";
        try {
            clave = new WindowsPrefs(System.getProperty("user.dir") + File.separator + "connect.ini").getString("CONFIG", key, "");
        } catch (IOException ex) {
            Logger.getLogger(WindowsPrefs.class.getName()).log(Level.SEVERE, null, ex);
        }
        return !clave.isEmpty() && clave.equals(texto);
    }

    /**
     * Puts the given sections' keys over the ones read and writes the whole file back.
     */
    public void save(Map<String, Map<String, String>> entries) throws IOException {
        entries.forEach((section, values) -> sections.computeIfAbsent(section, s -> new LinkedHashMap<>()).putAll(values));
        StringBuilder text = new StringBuilder();
        sections.forEach((section, values) -> {
            text.append('[').append(section).append("]\r\n");
            values.forEach((key, value) -> text.append(key).append('=').append(value).append("\r\n"));
        });
        Files.write(path, text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
