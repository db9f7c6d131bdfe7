// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), not served by any registry.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** The response body. */
    public final T result;

    /**
     * Only the body, where xUtils also gives status code and headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
