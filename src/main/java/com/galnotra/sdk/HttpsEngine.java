/*
 * Sends form-encoded and gzip-compressed POST requests and GET requests over HTTP(S), returning
 * either an HttpResponse or calling a ResponseCallback. Every path builds a URL, then funnels into
 * one of four workers (getWithRetries, postBody, getWithCallback, postBodyWithCallback). Each
 * worker checks for network info, opens the connection, applies the TLS settings for HTTPS, and
 * counts 200 and 206 as success. On any other status it retries by calling itself with one fewer
 * retry. onCreate builds the SSLContext and hostname verifier that every HTTPS connection shares,
 * so it must run before any HTTPS request. requestCount is shared by all requests and only numbers
 * log lines.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc :  https访问引擎
 */

public final class HttpsEngine  implements EventReporter {

    /**
     * Sequence number written to each "HttpsRequest received" log line. It is reset to 0 in
     * onCreate and incremented once per received status code, so every retry also takes a number.
     */
    private volatile long requestCount = 0;
    // 默认连接超时时间
    private static final int CONNECTION_TIMEOUT = 10000;
    // 默认读取超时时间
    private static final int SO_TIMEOUT = 10000;

    private static final String logTag = "HttpsEngine";
    /**
     * Stays null until onCreate runs. Every HTTPS connection takes its socket factory from here,
     * so an HTTPS request made before onCreate throws a NullPointerException rather than returning
     * null.
     */
    private  SSLContext sslContext = null;
    /**
     * Set in onCreate and installed on every HTTPS connection next to the socket factory.
     */
    private HostnameVerifier hostnameVerifier = null;

    private  HttpResponse postForm(final String domain, final int port, final String path,
                                        final Map<String, String> params) {
        return postHttps(domain, port, path, params, null);
    }

    /**
     * Same as postHttps, except that maxRetries is passed on to postBody. An empty domain or path,
     * or a URL that cannot be built, gives null without any request.
     */
    private  HttpResponse postFormWithRetries(final String domain, final int port,
            final String path, final Map<String, String> params, final Bundle extras,
            final int maxRetries) {
        HttpResponse httpResponse = null;
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            URL url = new URL("https", domain, port, path);
            // Uses the same encoder that tryGetWithQuery uses for query strings, and it becomes
            // the request body as is.
            String body = SdkConfig.hostConfig.encodeParams(params);
            httpResponse = postBody(url, body, extras, maxRetries, false);
        } catch (MalformedURLException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
        }
        return httpResponse;
    }

    /**
     * Makes a single GET attempt (maxRetries 0) to a full URL string. An http URL here skips the
     * TLS setup in getWithRetries.
     */
    private  HttpResponse getUrl(final String urlStr,
            final Bundle extras) {
        HttpResponse httpResponse = null;

        if (!TextUtils.isEmpty(urlStr)) {
            try {
                URL url = new URL(urlStr);
                httpResponse = getWithRetries(url, extras, 0);
            } catch (MalformedURLException ex) {
                SdkLogger.warn(logTag, "warning:", ex);
            }
        }

        return httpResponse;
    }

    /**
     * Posts once to the configured domain on port 443 and passes extras through to the
     * HttpResponse.
     */
    private  HttpResponse postDefaultHost(final String path, final Map<String, String> params,
            final Bundle extras) {
        String domain = SdkConfig.hostConfig.getDomain();
        SdkConfig.hostConfig.getIp();
        return postHttps(domain, 443, path, params, extras);
    }

    /**
     * Like postFormWithRetries, but takes a complete URL string instead of domain, port and path
     * parts.
     */
    private  HttpResponse postWithRetries(final String urlStr, final Map<String, String> params,
            final Bundle extras, final int maxRetries) {
        HttpResponse httpResponse = null;
        if (TextUtils.isEmpty(urlStr)) {
            return httpResponse;
        }

        try {
            URL url = new URL(urlStr);
            String body = SdkConfig.hostConfig.encodeParams(params);
            httpResponse = postBody(url, body, extras, maxRetries, false);
        } catch (MalformedURLException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
        }

        return httpResponse;
    }

    /**
     * Makes a blocking GET with up to maxRetries extra attempts, each retry being a recursive
     * call. Example: maxRetries 2 with the server answering 500 every time makes three requests
     * and returns HttpResponse(500, null body). An IOException ends the call with null and no
     * retry, even when retries remain.
     */
    private  HttpResponse getWithRetries(final URL url, final Bundle extras,
            final int maxRetries) {
        HttpResponse httpResponse = null;
        // A negative retry count is treated like a missing URL: null comes back and nothing is
        // sent.
        if (url == null || maxRetries < 0) {
            return httpResponse;
        }
        // When DeviceUtils reports no network info, null is returned before any connection is
        // opened.
        if (DeviceUtils.getNetworkInfo(LilithSdkRuntime.getInstance().getContext()) == null) {
            return httpResponse;
        }
        long beginTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // Only HTTPS connections get the shared SSL socket factory and hostname verifier;
            // plain http connections skip this block.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            conn.connect();
            int responseCode = conn.getResponseCode();
            long elapsedTime = System.currentTimeMillis() - beginTime;
            // The post-increment logs the old value, so the first request after onCreate is logged
            // as seq=0.
            SdkLogger.info(logTag, "HttpsRequest received, seq=" + (requestCount++) + ",responseCode=" + responseCode + ",interval=" + elapsedTime);
            // Only 200 and 206 count as success and have their body read. Every other code,
            // including redirects that reach this point, goes to the retry path.
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_PARTIAL) {
                String body = readStream(conn.getInputStream());
                httpResponse = new HttpResponse(responseCode, body, extras);
            } else {
                logFailure(url, responseCode);
                if (maxRetries > 0) {
                    // The return runs the finally block only after the recursive attempt
                    // completes, so this attempt's connection stays open until all retries have
                    // finished.
                    return getWithRetries(url, extras, maxRetries - 1);
                } else {
                    httpResponse = new HttpResponse(responseCode, null, extras);
                }
            }
        } catch (IOException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
            // Setting this to null means callers cannot tell a network error from a missing URL or
            // absent network; all three give null.
            httpResponse = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return httpResponse;
    }

    /**
     * POST counterpart of getWithRetries with the same retry, null and logging rules. When gzip is
     * true the body is compressed through writeGzipBody instead of being written as plain text.
     */
    private  HttpResponse postBody(final URL url, final String body,
            final Bundle extras, final int maxRetries, boolean gzip) {
        HttpResponse httpResponse = null;
        if (url == null || maxRetries < 0) {
            return httpResponse;
        }
        if (DeviceUtils.getNetworkInfo(LilithSdkRuntime.getInstance().getContext()) == null) {
            return httpResponse;
        }

        long beginTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }

            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            // Must be set before getOutputStream, which HttpURLConnection otherwise rejects for
            // sending a request body.
            conn.setDoOutput(true);
            // getOutputStream already opens the connection. The writer closes this stream, so the
            // whole body has been sent before the response code is requested.
            OutputStream out = conn.getOutputStream();
            if(gzip){
                writeGzipBody(body, out);
            }else{
                writeBody(body, out);
            }
            // The connection is already open from getOutputStream, so this call has no further
            // effect.
            conn.connect();

            int responseCode = conn.getResponseCode();
            long elapsedTime = System.currentTimeMillis() - beginTime;
            SdkLogger.info(logTag, "HttpsRequest received, seq=" + (requestCount++) + ",responseCode=" + responseCode + ",interval=" + elapsedTime);
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_PARTIAL) {
                String reBody = readStream(conn.getInputStream());
                httpResponse = new HttpResponse(responseCode, reBody, extras);
            } else {
                logFailure(url, responseCode);
                if (maxRetries > 0) {
                    // The retry sends the same body string again, and compresses it again when
                    // gzip is set.
                    return postBody(url, body, extras, maxRetries - 1, gzip);
                } else {
                    httpResponse = new HttpResponse(responseCode, null, extras);
                }
            }
        } catch (IOException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
            httpResponse = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return httpResponse;
    }

    /**
     * Reads the whole stream line by line with the platform default charset and joins the lines
     * with no separator. For example, "a\nb\n" becomes "ab". It returns null for a null stream or
     * a read error, and closes the reader in both cases.
     */
    private static String readStream(final InputStream inputStream) {
        if (inputStream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            StringBuilder response = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                return response.toString();
            } catch (IOException ex) {
                SdkLogger.debug(logTag, "warning:", ex);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                    SdkLogger.debug(logTag, "warning:", ex);
                }
            }
        }
        return null;
    }

    /**
     * Does a blocking DNS lookup of the URL's host at the time of failure and returns its textual
     * IP. It returns null for a null URL or an unknown host.
     */
    private static String resolveHostAddress(final URL url) {
        if (url != null) {
            String host = url.getHost();
            try {
                InetAddress inetAddress = InetAddress.getByName(host);
                return inetAddress.getHostAddress();
            } catch (UnknownHostException ex) {
                SdkLogger.debug(logTag, "warning:", ex);
            }
        }
        return null;
    }

    /**
     * An empty or null body writes nothing, so the POST goes out with no body. Closing the writer
     * also closes the connection's output stream.
     */
    private static void writeBody(final String content, final OutputStream outputStream) {
        if (TextUtils.isEmpty(content) || outputStream == null) {
            return;
        }

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outputStream));
        try {
            out.write(content);
            out.flush();
        } catch (IOException ex) {
            SdkLogger.debug(logTag, "warning:", ex);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                SdkLogger.debug(logTag, "warning:", ex);
            }
        }
    }

    /**
     * Logs the failed status code together with a JSON property "ip" holding the resolved host
     * address, or an empty string when lookup fails. This means each failure may trigger a DNS
     * query.
     */
    private  void logFailure(final URL url, int responseCode) {
        if (url != null) {
            JSONObject props = new JSONObject();
            try {
                String ipAddr = resolveHostAddress(url);
                props.put("ip", ipAddr == null ? "" : ipAddr);
            } catch (JSONException ex) {
                SdkLogger.debug(logTag, "warning:", ex);
            }

            SdkLogger.infoWithProps(logTag, url.getProtocol() + " request to " + url.getHost() + " failed, responseCode = "
                    + responseCode, props);
        }
    }

    /**
     * Makes a single attempt with no extras; the boolean result and callback rules come from
     * tryPostForm.
     */
    private  boolean postFormWithCallback(final String domain, final int port,
                                               final String path, final Map<String, String> params,
                                               final ResponseCallback callback) {
        return tryPostForm(domain, port, path, params, null, callback);
    }

    /**
     * Posts once to the configured domain on port 443 with no extras passed to the callback.
     */
    private  boolean postDefaultHostWithCallback(final String path,
                                                      final Map<String, String> params,
                                                      final ResponseCallback callback) {
        String domain = SdkConfig.hostConfig.getDomain();
        SdkConfig.hostConfig.getIp();
        return tryPostForm(domain, 443, path, params, null, callback);
    }
    /**
     * Callback form of getWithRetries. It returns true whenever the server answered with some
     * status code, and false for a null URL, a negative retry count, no network info or an
     * IOException. onSuccess or onFailure is called only on the final attempt.
     */
    private  boolean getWithCallback(final URL url, final Bundle extras,
            final ResponseCallback callback, final int maxRetries) {

        // These early exits return false without calling the callback, unlike the no-network case
        // below.
        if (url == null || maxRetries < 0) {
            return false;
        }

        if (DeviceUtils.getNetworkInfo(LilithSdkRuntime.getInstance().getContext()) == null) {
            if (callback != null) {
                callback.onFailure(extras);
            }
            return false;
        }

        long beginTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            conn.connect();

            int responseCode = conn.getResponseCode();
            long elapsedTime = System.currentTimeMillis() - beginTime;
            SdkLogger.info(logTag, "HttpsRequest received, seq=" + (requestCount++) + ",responseCode=" + responseCode + ",interval=" + elapsedTime);
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // The response body is only read when there is a callback to receive it.
                if (callback != null) {
                    String body = readStream(conn.getInputStream());
                    callback.onSuccess(body, extras);
                }
            } else {
                logFailure(url, responseCode);
                if (maxRetries > 0) {
                    // A retry that fails with an IOException makes the whole call return false,
                    // even though earlier attempts got responses.
                    return getWithCallback(url, extras, callback, maxRetries - 1);
                } else {
                    logFailure(url, responseCode);
                    if (callback != null) {
                        callback.onFailure(extras);
                    }
                }
            }
        } catch (IOException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
            if (callback != null) {
                callback.onFailure(extras);
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // True means a response code was received, whether or not it was 200/206.
        return true;
    }

    /**
     * Callback form of postBody with the same true/false meaning as getWithCallback. Unlike the
     * GET version, it logs the failure only on the last attempt, not on every failed attempt.
     */
    private  boolean postBodyWithCallback(final URL url, final String body,
            final Bundle extras, final ResponseCallback callback, final int maxRetries, boolean gzip) {
        if (url == null || maxRetries < 0) {
            return false;
        }
        if (DeviceUtils.getNetworkInfo(LilithSdkRuntime.getInstance().getContext()) == null) {
            if (callback != null) {
                callback.onFailure(extras);
            }
            return false;
        }

        long beginTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();

            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(SO_TIMEOUT);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            if(gzip){
            	writeGzipBody(body, out);
            }else{
            	writeBody(body, out);
            }
            conn.connect();

            int responseCode = conn.getResponseCode();
            long elapsedTime = System.currentTimeMillis() - beginTime;
            SdkLogger.info(logTag, "HttpsRequest received, seq=" + (requestCount++) + ",responseCode=" + responseCode + ",interval=" + elapsedTime);
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_PARTIAL) {
                if (callback != null) {
                    String reBody = readStream(conn.getInputStream());
                    callback.onSuccess(reBody, extras);
                }
            } else {
                // Once no retries are left, a non-success code ends with onFailure and a true
                // result, because the server did answer.
                if (maxRetries <= 0) {
                    logFailure(url, responseCode);
                    if (callback != null) {
                        callback.onFailure(extras);
                    }
                    return true;
                }
                return postBodyWithCallback(url, body, extras, callback, maxRetries - 1, gzip);
            }
        } catch (IOException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
            if (callback != null) {
                callback.onFailure(extras);
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return true;
    }
    
    /**
     * Gzip-compresses the body straight into the connection stream. Closing the writer finishes
     * the GZIPOutputStream and writes the gzip trailer, so the body is complete only after close.
     * Empty content writes nothing, not even a gzip header.
     */
    private static void writeGzipBody(final String content, final OutputStream outputStream) {
        if (TextUtils.isEmpty(content) || outputStream == null) {
            return;
        }

        BufferedWriter out = null;
        try {
        	// Built inside the try because the GZIPOutputStream constructor writes the gzip header
        	// and can throw IOException.
        	out = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(outputStream)));
            out.write(content);
            out.flush();
        } catch (IOException ex) {
            SdkLogger.debug(logTag, "warning:", ex);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                SdkLogger.debug(logTag, "warning:", ex);
            }
        }
    }

    /**
     * Builds an https URL and makes a single callback POST (retries 0). A URL that cannot be built
     * calls onFailure and returns false. An empty domain or path returns false without calling the
     * callback.
     */
    private  boolean tryPostForm(final String domain, final int port,
                                      final String path, final Map<String, String> params,
                                      final Bundle extras, final ResponseCallback callback) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(path)) {
            return false;
        }

        boolean ret;
        try {
            URL url = new URL("https", domain, port, path);
            String body = SdkConfig.hostConfig.encodeParams(params);
            ret = postBodyWithCallback(url, body, extras, callback, 0, false);
        } catch (MalformedURLException ex) {
            SdkLogger.debug(logTag, "warning:", ex);
            if (callback != null) {
                callback.onFailure(extras);
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Sends the encoded params as a query string on a single callback GET. Example: path "/a" with
     * params encoding to "x=1" requests "/a?x=1"; an empty encoding leaves the path unchanged.
     */
    private  boolean tryGetWithQuery(final String domain, final int port,
            final String path, final Map<String, String> params,
            final Bundle extras, final ResponseCallback callback) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(path)) {
            return false;
        }

        // Stays false if the URL cannot be built, after onFailure has been called.
        boolean retVal = false;
        String queryStr = SdkConfig.hostConfig.encodeParams(params);
        String pathWithQ = path;
        if (!TextUtils.isEmpty(queryStr)) {
            pathWithQ = path + "?" + queryStr;
        }

        try {
            URL url = new URL("https", domain, port, pathWithQ);
            retVal = getWithCallback(url, extras, callback, 0);
        } catch (MalformedURLException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
            if (callback != null) {
                callback.onFailure(extras);
            }
        }

        return retVal;
    }
    /**
     * Interprets a JSON response body. A top-level "error" object turns into code and message, and
     * its absence means code 0. The parsed JSONObject stays available through getJson.
     */
    public static final class ApiResponse {
        private String body;
        public int code;
        public String message;
        public JSONObject json;

        private ApiResponse(final String body) {
            this.body = body;
        }

        /**
         * Trace: {"error":{"code":1001,"message":"bad"}} gives code 1001 and message "bad".
         * {"result":1} gives code 0 and a null message. Text that is not JSON gives code -1 with
         * json left null.
         */
        public static final ApiResponse parse(final String body) {
            ApiResponse response = new ApiResponse(body);

            try {
                response.json = new JSONObject(response.getBody());
                // Any body without an "error" key counts as code 0, whatever else it holds.
                if (response.json.has("error")) {
                    response.code = -1;
                    response.message = null;

                    // If "error" is not an object this throws JSONException, so the catch sets
                    // code -1 while json keeps the parsed body.
                    JSONObject error = response.json.getJSONObject("error");
                    if (error != null && error.has("code")) {
                        // An error with a code but no message keeps its code and a null message.
                        response.code = error.getInt("code");
                        response.message = error.optString("message", null);
                    }
                } else {
                    response.code = 0;
                    response.message = null;
                }
            } catch (JSONException ex) {
                SdkLogger.debug(logTag, "warning:", ex);
                response.code = -1;
                response.message = null;
            }
            return response;
        }

        private String getBody() {
            return body;
        }

        public final int getCode() {
            return code;
        }

        public final String getMessage() {
            return message;
        }

        public final JSONObject getJson() {
            return json;
        }

        /**
         * Success needs parsed JSON, no message and code 0. An error without a "code" field leaves
         * code at -1 and so fails here.
         */
        public final boolean isSuccess() {
            return json != null && message == null && code == 0;
        }
    };

    /**
     * Result of one blocking request: the final status code, the body (read only for 200 and 206,
     * null otherwise) and the caller's extras Bundle handed back unchanged.
     */
    public static final class HttpResponse {
        public int code;
        private Bundle extras;
        public String body;

        public HttpResponse(int code, final String body, final Bundle extras) {
            this.code = code;
            this.body = body;
            this.extras = extras;
        }

        private  void setCode(final int code) {
            this.code = code;
        }

        private  void setExtras(final Bundle extras) {
            this.extras = extras;
        }

        private  void setBody(final String body) {
            this.body = body;
        }

        /**
         * Same success rule the request workers use: only 200 and 206.
         */
        private  boolean isSuccess() {
            return code == HttpURLConnection.HTTP_OK ||
                    code == HttpURLConnection.HTTP_PARTIAL;
        }

        private  Bundle getExtras() {
            return extras;
        }

        public final int getCode() {
            return code;
        }

        public final String getBody() {
            return body;
        }
    }

    public final HttpResponse postHttps(String domain, final int port, String path,
                                   final Map<String, String> params, final Bundle extras) {

        HttpResponse httpResponse = null;
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(path)) {
            return httpResponse;
        }

        try {
            URL url = new URL("https", domain, port, path);
            String body = SdkConfig.hostConfig.encodeParams(params);
            httpResponse = postBody(url, body, extras, 0, false);
        } catch (MalformedURLException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
        }
        return httpResponse;
    }

    /**
     * 用gzip压缩并上传
     * */
    public final HttpResponse postGzip(final String urlStr,
                                           final String gzipStr, final Bundle extras,
                                           final int maxRetries,final boolean retry) {
        // The gzip-compressed form of the given string is sent to any full URL, http or https,
        // through postBody with gzip set.
        HttpResponse httpResponse = null;
        if (TextUtils.isEmpty(urlStr)) {
            return httpResponse;
        }

        try {
            URL url = new URL(urlStr);
            // Without the retry flag a single POST is made.
            httpResponse = postBody(url, gzipStr, extras, retry ? maxRetries : 0, true);
        } catch (MalformedURLException ex) {
            SdkLogger.warn(logTag, "warning:", ex);
        }

        return httpResponse;
    }

    /**
     * Makes a single POST to the configured domain on port 443 with no extras.
     */
    public final HttpResponse postDefault(final String path, final Map<String, String> params) {
        String domain = SdkConfig.hostConfig.getDomain();
        SdkConfig.hostConfig.getIp();

        return postHttps(domain, 443, path, params, null);
    }
    public final boolean postHttpLocal(String domain, final int port, String path,
                                       final Map<String, String> params, final Bundle extras,
                                       final ResponseCallback callback) {

        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(path)) {
            return false;
        }

        boolean ret;
        try {
            // Uses plain HTTP, so the TLS setup from onCreate is not applied.
            URL url = new URL("http", domain, port, path);
            String body = SdkConfig.hostConfig.encodeParams(params);
            // A single attempt is made.
            ret = postBodyWithCallback(url, body, extras, callback, 0, false);
        } catch (MalformedURLException ex) {
            SdkLogger.debug(logTag, "warning:", ex);
            if (callback != null) {
                callback.onFailure(extras);
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Unlike postDefaultHostWithCallback, this passes the caller's extras through to the callback.
     */
    public final boolean postDefaultWithCallback(final String path,
            final Map<String, String> params, final Bundle extras, final ResponseCallback callback) {
        String domain = SdkConfig.hostConfig.getDomain();
        SdkConfig.hostConfig.getIp();
        return tryPostForm(domain, 443, path, params, extras, callback);
    }

    /**
     * Callbacks run on the calling thread while the request blocks. A request that passes the
     * argument checks ends in one onSuccess or one onFailure. An empty domain or path, a null URL
     * or a negative retry count end with neither.
     */
    public static interface ResponseCallback {
        void onFailure(final Bundle extras);

        void onSuccess(final String body, final Bundle extras);
    }

    /**
     * Resets the log sequence and builds the TLS context shared by every HTTPS connection. Both
     * security exceptions are rethrown as LilithSDKException, so a failed setup stops creation
     * instead of leaving sslContext null.
     */
    @Override
    public final void onCreate() {
        requestCount = 0;
        try {
            // 使用系统默认的证书与主机名校验
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            throw new LilithSDKException("HttpsEngine create failed!", e);
        } catch (KeyManagementException e) {
            throw new LilithSDKException("HttpsEngine create failed!", e);
        }
    }

    /**
     * Nothing is released here; the SSL context and counter stay as they are until the next
     * onCreate.
     */
    @Override
    public final void onDestroy() {

    }
}
