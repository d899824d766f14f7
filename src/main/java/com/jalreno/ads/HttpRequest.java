package com.jalreno.ads;

import android.content.Context;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The sync methods block the caller; the async ones start a new Thread for each request.
 */
class HttpRequest {
    int timeoutMillis;

    public HttpRequest() {
        // 30000 ms applies to connect and to read separately, so one request can take about 60 s.
        this(30000);
    }

    public HttpRequest(int timeout) {
        timeoutMillis = timeout;
    }

    /**
     * Line breaks are dropped, e.g. "a\nb" gives "ab"; bytes are decoded with the platform default
     * charset.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));

        String result = "";
        String line;
        while ((line = in.readLine()) != null)
            result += line;

        in.close();
        return result;
    }

    /**
     * Sends HTTP POST request.
     *
     * @param context  - context used to obtain the API token.
     * @param urlStr - URL to request.
     * @param listener - receives the response or the error (may be null).
     * @param params   - POST params ('name'/'value' pairs in a single NameValuePair structure).
     * @return Server response (or empty string on failure).
     */
    String executePost(Context context, String urlStr, ResponseListener listener, NameValuePair... params) {
        // Stays empty unless a 200 or 401 body is read, so failure and an empty body look alike.
        String result = "";
        HttpURLConnection con = null;

        try {
            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            // Request properties must be set before getOutputStream connects; setting them
            // afterwards throws IllegalStateException.
            con.setRequestProperty("API-TOKEN", AdHelper.getApiToken(context));
            con.setReadTimeout(timeoutMillis);
            con.setConnectTimeout(timeoutMillis);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            // Getting the output stream opens the connection and starts the request.
            OutputStream out = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(buildQuery(params));
            writer.flush();
            writer.close();
            out.close();

            // Waits for the server reply to the body just written.
            int code = con.getResponseCode();
            switch (code) {
                case 200:
                    InputStream is = con.getInputStream();
                    result = readStream(is);

                    if (listener != null)
                        listener.onSuccess(result, code);
                    break;

                // getInputStream throws for error codes, so the 401 body comes from the error
                // stream and goes to onSuccess; listeners must check code.
                case 401: // Unauthorized
                    is = con.getErrorStream();
                    result = readStream(is);

                    if (listener != null)
                        listener.onSuccess(result, code);
                    break;

                // Every other status, including 201 and redirects not followed, goes to onError
                // and leaves the result empty.
                default:
                    // Some error occurs
                    if (listener != null)
                        listener.onError(new Throwable("Error: " + code));
                    break;
            }

        } catch (Exception e) {
            // Any failure, such as a bad URL or a timeout, reaches the listener and nothing is
            // rethrown.
            e.printStackTrace();

            if (listener != null)
                listener.onError(e);

        } finally {
            // Releases the connection on every path.
            if (con != null)
                con.disconnect();
        }

        return result;
    }

    /**
     * Only a status for which getInputStream succeeds reaches onSuccess; error statuses throw
     * there and go to onError.
     */
    String executeGet(String urlStr, ResponseListener listener) {
        // Allow network access on the calling thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy stays on the calling thread after this method returns.
        StrictMode.setThreadPolicy(policy);

        String result = "";
        HttpURLConnection con = null;

        try {
            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            // Unlike executePost, this header carries AdJalrenoManager.apiToken.
            con.setRequestProperty("API-TOKEN", AdJalrenoManager.apiToken);
            con.setReadTimeout(timeoutMillis);
            con.setConnectTimeout(timeoutMillis);

            InputStream is = con.getInputStream();
            result = readStream(is);

            if (listener != null)
                listener.onSuccess(result, con.getResponseCode());

        } catch (Throwable e) {
            // Catching Throwable sends errors as well as exceptions to the listener.
            if (listener != null)
                listener.onError(e);

        } finally {
            if (con != null)
                con.disconnect();
        }

        return result;
    }

    /**
     * Pairs with a null or empty key or value are skipped, e.g. (a,1),(b,""),(c,2) gives
     * "a=1&c=2"; encoding turns spaces into '+'.
     */
    private String buildQuery(NameValuePair... params) throws UnsupportedEncodingException {
        String query = "";
        boolean first = true;

        for (NameValuePair p : params) {
            if (p.key == null || p.value == null || p.key.isEmpty() || p.value.isEmpty())
                continue;

            // first controls the separator, so skipped pairs never leave a leading or doubled '&'.
            if (first)
                first = false;
            else
                query += "&";

            query += URLEncoder.encode(p.key, "UTF-8");
            query += "=";
            query += URLEncoder.encode(p.value, "UTF-8");
        }

        return query;
    }

    /**
     * Sends HTTP POST request.
     *
     * @param context  - context used to obtain the API token.
     * @param urlStr   - URL to request.
     * @param key      - name of the POST param.
     * @param value    - a value for the param.
     * @return Server response (or empty string on failure).
     */
    public String post(Context context, String urlStr, String key, String value) {
        // An empty key or value makes the body empty.
        return post(context, urlStr, new NameValuePair(key, value));
    }

    /**
     * Sends HTTP POST request.
     *
     * @param context  - context used to obtain the API token.
     * @param urlStr   - URL to request.
     * @param params   - POST params ('name'/'value' pairs in a single NameValuePair structure).
     * @return Server response (or empty string on failure).
     */
    public String post(Context context, String urlStr, NameValuePair... params) {
        // No listener, so a failure shows only as an empty result.
        return executePost(context, urlStr, null, params);
    }

    public String get(String urlStr) {
        // Blocks the calling thread and changes its StrictMode policy.
        return executeGet(urlStr, null);
    }

    /**
     * Sends POST request in a new thread.
     *
     * @param context  - context used to obtain the API token.
     * @param url      - URL to request.
     * @param listener - receives the response or the error (may be null).
     * @param params   - POST params ('name'/'value' pairs struct).
     */
    public Thread postAsync(final Context context, final String url, final ResponseListener listener, NameValuePair... params) {
        // Returns the started thread so the caller can join or inspect it.
        Thread thread = new Thread(new AdRequestWithParamsRunnable(this, context, url, listener, params));
        thread.start();
        return thread;
    }

    /**
     * Sends POST request in a new thread.
     *
     * @param context  - context used to obtain the API token.
     * @param urlStr   - URL to request.
     * @param listener - receives the response or the error (may be null).
     * @param key      - first POST param name
     * @param value    - first POST param value
     */
    public void postAsync(final Context context, final String urlStr, final ResponseListener listener, final String key, final String value) {
        // Unlike the varargs overload, the thread is not returned.
        Thread thread = new Thread(new AdRequestRunnable(this, context, urlStr, listener, key, value));
        thread.start();
    }

    /**
     * Sends GET request in a new thread.
     *
     * @param url      - URL to request.
     * @param listener - receives the response or the error (may be null).
     */
    public void getAsync(final String url, final ResponseListener listener) {
        // Each call starts a new thread; no pool is reused.
        Thread thread = new Thread(new AdLoadRunnable(this, url, listener));
        thread.start();
    }
}
