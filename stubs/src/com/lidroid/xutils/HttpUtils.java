// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils.HttpUtils), not served by any registry: the multipart
// POST on HttpURLConnection, on a worker thread, with the callbacks posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
    private static final String CRLF = "\r\n";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, whereas xUtils 2 returns an HttpHandler that can cancel the request. Each
     * call here starts its own thread, which cannot be stopped once begun.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<T> info = post(method, url, params, callBack);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    @SuppressWarnings("unchecked")
    private <T> ResponseInfo<T> post(HttpRequest.HttpMethod method, String url, RequestParams params,
                                     final RequestCallBack<T> callBack) throws HttpException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        List<byte[]> heads = new ArrayList<>();
        long sum = 0;
        // Only file parts go into the body. xUtils 2's RequestParams can also carry text body and
        // query parameters, which this stub neither holds nor sends.
        for (Map.Entry<String, File> part : params.getFiles().entrySet()) {
            File file = part.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            byte[] head = ("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getName() + "\"" + CRLF
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF).getBytes(UTF8);
            heads.add(head);
            sum += head.length + file.length() + CRLF.length();
        }
        byte[] end = ("--" + boundary + "--" + CRLF).getBytes(UTF8);
        final long total = sum + end.length;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            long sent = 0;
            int i = 0;
            byte[] buf = new byte[8192];
            for (File file : params.getFiles().values()) {
                out.write(heads.get(i));
                sent += heads.get(i++).length;
                InputStream in = new FileInputStream(file);
                try {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        final long current = sent;
                        // Posts one onLoading for every buffer written, up to 8192 bytes each.
                        // xUtils 2 spaces these calls by the callback's rate instead.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, true);
                            }
                        });
                    }
                } finally {
                    in.close();
                }
                out.write(CRLF.getBytes(UTF8));
                sent += CRLF.length();
            }
            out.write(end);
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage(), null);
            }
            return new ResponseInfo<>((T) read(conn.getInputStream()));
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), UTF8);
    }
}
