// Stand-in for xUtils 2 (not served by any registry): holder for the HTTP method enum.
package com.lidroid.xutils.http.client;

/** Only the method enum is used. */
public class HttpRequest {
    /**
     * Only GET is defined here; the xUtils HttpMethod enum also has POST, PUT, DELETE and others.
     */
    public static enum HttpMethod {
        GET
    }
}
