// Stand-in for xUtils 2 (not served by any registry): blocking HTTP requests over HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Synchronous HTTP client; call it off the main thread. */
public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    public HttpUtils() {
    }

    /**
     * Sends the request (no body) with the params' headers. A non-2xx status throws
     * HttpException(status, message); I/O failures are wrapped in HttpException.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            URLConnection c = new URL(url).openConnection();
            if (!(c instanceof HttpURLConnection)) {
                throw new HttpException("Not an HTTP URL: " + url);
            }
            conn = (HttpURLConnection) c;
            conn.setRequestMethod(method == null ? "GET" : method.name());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            // Only these headers reach the server in this stub, with no request body, while xUtils
            // 2 also sends the query-string and body parameters held in RequestParams.
            if (params != null) {
                for (String[] h : params.getHeaders()) {
                    conn.addRequestProperty(h[0], h[1]);
                }
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                String message = conn.getResponseMessage();
                conn.disconnect();
                throw new HttpException(status, message);
            }
            return new ResponseStream(conn);
        } catch (IOException | RuntimeException e) {
            if (conn != null) {
                conn.disconnect();
            }
            throw new HttpException(e.getMessage(), e);
        }
    }
}
