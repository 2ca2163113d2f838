package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** An answer of the stand-in server. */
public final class Reply {

    final int status;
    private final String mType;
    private final byte[] mBody;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        mType = type;
        mBody = body;
    }

    /** A value as JSON: a {@link Json#obj} map, a list, or any plain object, written by Gson. */
    public static Reply json(Object value) {
        return text("application/json; charset=utf-8", Json.GSON.toJson(value));
    }

    public static Reply xml(Xml xml) {
        return text("text/xml; charset=utf-8", xml.toString());
    }

    public static Reply text(String text) {
        return text("text/plain; charset=utf-8", text);
    }

    public static Reply text(String type, String text) {
        return bytes(type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", mType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : mBody.length == 0 ? -1 : mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(mBody);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
