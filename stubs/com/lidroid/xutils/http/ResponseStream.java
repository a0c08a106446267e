// Stand-in for xUtils 2 (not served by any registry): body of a successful HttpURLConnection response.
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/** A response returned by HttpUtils.sendSync; close it (readString does) to free the connection. */
public class ResponseStream {
    private final HttpURLConnection connection;

    public ResponseStream(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * The whole body as text, decoded per Content-Encoding (gzip, deflate) and the Content-Type
     * charset (UTF-8 by default). Closes the response.
     */
    public String readString() throws IOException {
        try {
            byte[] body = readAll(connection.getInputStream());
            String encoding = connection.getContentEncoding();
            encoding = encoding == null ? "" : encoding.trim().toLowerCase(Locale.ROOT);
            if (body.length > 0 && (encoding.equals("gzip") || encoding.equals("x-gzip"))) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            } else if (body.length > 0 && encoding.equals("deflate")) {
                body = inflate(body);
            }
            return new String(body, charset(connection.getContentType()));
        } finally {
            close();
        }
    }

    public void close() {
        connection.disconnect();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** zlib-wrapped deflate, falling back to raw deflate. */
    private static byte[] inflate(byte[] data) throws IOException {
        try {
            return inflate(data, false);
        } catch (DataFormatException e) {
            try {
                return inflate(data, true);
            } catch (DataFormatException e2) {
                throw new IOException("Bad deflate body", e2);
            }
        }
    }

    private static byte[] inflate(byte[] data, boolean nowrap) throws DataFormatException {
        Inflater inflater = new Inflater(nowrap);
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    String name = p.substring(8).trim().replace("\"", "").replace("'", "");
                    try {
                        return Charset.forName(name);
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
