// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client), not served by any registry.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        /**
         * Only POST, where xUtils also lists GET, PUT, DELETE and others.
         */
        POST
    }
}
