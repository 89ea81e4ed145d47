// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (not served by any registry): a small working
// replacement. Each request runs with HttpURLConnection on a background thread; the callback is
// called on the main thread. Setting: system property "share.server" (e.g. http://127.0.0.1:8089);
// when set, the scheme and host(:port) of every URL are replaced by it, path and query kept.
// GET answers are kept for the expiry given to configCurrentHttpCacheExpiry (none by default).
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
    /** URL -> {body, time (ms) it expires}; shared by all instances. */
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private final int timeout;
    private long cacheExpiry = 0;

    public HttpUtils() {
        this(15000);
    }

    /** @param connTimeout connect and read timeout in milliseconds */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /** GET answers of this instance are reused for expiry ms; 0 turns the cache off. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, unlike xUtils, whose send gives back an HttpHandler that can cancel the
     * request; once started, a request here runs to its end.
     */
    public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final String target = method == HttpRequest.HttpMethod.GET ? withQuery(route(url), params) : route(url);
        final long expiry = cacheExpiry;
        background(new Runnable() {
            public void run() {
                try {
                    String body = null;
                    boolean cacheable = method == HttpRequest.HttpMethod.GET && expiry > 0;
                    if (cacheable) {
                        synchronized (CACHE) {
                            Object[] hit = CACHE.get(target);
                            if (hit != null && (Long) hit[1] > System.currentTimeMillis()) {
                                body = (String) hit[0];
                            }
                        }
                    }
                    if (body == null) {
                        HttpURLConnection conn = open(target, method.name());
                        if (method != HttpRequest.HttpMethod.GET) {
                            writeBody(conn, params);
                        }
                        body = new String(readAll(check(conn)), "UTF-8");
                        if (cacheable) {
                            synchronized (CACHE) {
                                CACHE.put(target, new Object[]{body, System.currentTimeMillis() + expiry});
                            }
                        }
                    }
                    success(callBack, body);
                } catch (final HttpException e) {
                    failure(callBack, e);
                } catch (IOException e) {
                    failure(callBack, new HttpException(e.getMessage(), e));
                }
            }
        });
    }

    /** Saves the answer of a GET of url to the file target. */
    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        final String source = route(url);
        background(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = open(source, "GET");
                    InputStream in = check(conn);
                    final long total = conn.getContentLength();
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[64 * 1024];
                    long current = 0;
                    int n;
                    try {
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            final long done = current;
                            post(new Runnable() {
                                public void run() {
                                    callBack.onLoading(total, done, false);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    success(callBack, file);
                } catch (HttpException e) {
                    failure(callBack, e);
                } catch (IOException e) {
                    failure(callBack, new HttpException(e.getMessage(), e));
                }
            }
        });
    }

    /** Points url at the "share.server" setting when it is set. */
    static String route(String url) {
        String server = System.getProperty("share.server");
        int start = url.indexOf("://");
        if (server == null || server.isEmpty() || start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String rest = url.substring(end);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (rest.startsWith("/") ? rest : "/" + rest);
    }

    private static String withQuery(String url, RequestParams params) {
        if (params == null || params.getBodyParams().isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + formEncode(params.getBodyParams());
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    /** Percent-encodes the characters a URL may not carry as they are (spaces, Chinese text). */
    private static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 0x7e || c <= ' ' || c == '"' || c == '<' || c == '>') {
                for (byte b : String.valueOf(c).getBytes("UTF-8")) {
                    sb.append(String.format("%%%02X", b & 0xff));
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String formEncode(List<Object[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        conn.setDoOutput(true);
        boolean multipart = false;
        if (params != null) {
            for (Object[] p : params.getBodyParams()) {
                multipart |= p[1] instanceof File;
            }
        }
        if (!multipart) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params == null ? new byte[0] : formEncode(params.getBodyParams()).getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----share" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Object[] p : params.getBodyParams()) {
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
            if (p[1] instanceof File) {
                File file = (File) p[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                        .append(type == null ? "application/octet-stream" : type);
                out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                out.write(readAll(in));
            } else {
                out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
                out.write(p[1] == null ? new byte[0] : String.valueOf(p[1]).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    /** The answer's stream, or an HttpException for an error status. */
    private static InputStream check(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            String reason = conn.getResponseMessage();
            conn.disconnect();
            throw new HttpException(code + " " + reason, null);
        }
        return conn.getInputStream();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Each request gets its own new daemon thread with no limit on how many run at once, unlike
     * xUtils, which queues requests on a small shared pool.
     */
    private static void background(Runnable job) {
        Thread thread = new Thread(job, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
    }

    private static void post(Runnable job) {
        new Handler(Looper.getMainLooper()).post(job);
    }

    private static <T> void success(final RequestCallBack<T> callBack, final T result) {
        post(new Runnable() {
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void failure(final RequestCallBack<?> callBack, final HttpException e) {
        post(new Runnable() {
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
