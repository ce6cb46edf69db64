package app.media;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a Word document from the bundled template (asset word_template.doc, a Word-readable HTML
 * document): each key of the map (e.g. "$content$") is replaced by its text, escaped, with line
 * breaks kept.
 */
public class DocUtils {

    public static void writeFromTemplate(InputStream template, String outPath, Map<String, String> values) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        try {
            while ((n = template.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            template.close();
        }
        String document = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            document = document.replace(entry.getKey(), escape(entry.getValue()));
        }
        try (OutputStream out = new FileOutputStream(outPath)) {
            out.write(document.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\r\n", "\n").replace("\n", "<br/>\n");
    }
}
