// Stand-in for xUtils 2 (not served by any registry): request headers for HttpUtils.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/** Request headers, sent in the order added (a repeated name is sent more than once). */
public class RequestParams {
    private final List<String[]> headers = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    /** Each entry is {name, value}. */
    public List<String[]> getHeaders() {
        return headers;
    }
}
