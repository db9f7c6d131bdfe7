// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http), not served by any registry.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Headers and file parts of a multipart request. */
public class RequestParams {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Files only; xUtils' RequestParams also takes string body and query parameters.
     */
    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
