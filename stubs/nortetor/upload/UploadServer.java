/*
 * Stand-in for the photo upload server that ImageUploadService posts to ("ImageUploadUrl"). It
 * takes the multipart form of one image, stores the "Photo" file under its folder with the form's
 * fields beside it, and answers in the app's response shape: RESPONSECODE 1 / ERRCODE 0 for a
 * stored photo, RESPONSECODE 2 / ERRCODE 1 when the form holds no photo.
 */
package nortetor.upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadServer {
    private final HttpServer server;
    private final File folder;
    /** The form fields of every stored upload, in the order they came. */
    public final List<Map<String, String>> uploads = new ArrayList<>();

    /** Listens on 127.0.0.1 at [port] (0 picks a free one) and stores photos in [folder]. */
    public UploadServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL to give as "ImageUploadUrl". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] photo = null;
        String photoName = null;
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (byte[] part : split(body, boundary.getBytes(StandardCharsets.ISO_8859_1))) {
                int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (headerEnd < 0) continue;
                String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
                int end = part.length;
                if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') end -= 2;
                byte[] content = java.util.Arrays.copyOfRange(part, headerEnd + 4, end);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    photo = content;
                    photoName = fileName;
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        }
        String answer;
        synchronized (uploads) {
            if (photo != null && photo.length > 0) {
                File stored = new File(folder, uploads.size() + "-" + new File(photoName).getName());
                Files.write(stored.toPath(), photo);
                fields.put("Photo", stored.getPath());
                uploads.add(fields);
                answer = "{\"RESPONSECODE\":1,\"ERRCODE\":0,\"MSG\":\"Photo uploaded\"}";
            } else {
                answer = "{\"RESPONSECODE\":2,\"ERRCODE\":1,\"MSG\":\"No photo received\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static List<byte[]> split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int from = start + boundary.length + 2;
            int next = indexOf(body, boundary, from);
            if (next < 0) break;
            parts.add(java.util.Arrays.copyOfRange(body, from, next));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
