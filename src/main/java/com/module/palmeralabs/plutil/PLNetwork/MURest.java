package com.module.palmeralabs.plutil.PLNetwork;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking REST calls that answer a JSON object. Call them off the main thread.
 */
public class MURest {
    public static final String GET = "GET";

    /** error[0] when the server could not be reached or the connection broke. */
    public static final int ERROR_CONNECTION = -1;
    /** error[0] when the body is not a JSON object. */
    public static final int ERROR_JSON = -2;

    private static final int TIMEOUT_MS = 15000;

    /**
     * Sends params in the query string and parses the answer.
     *
     * @param error one-element holder: 0 on success, else ERROR_CONNECTION, ERROR_JSON or the
     *              HTTP status of an error answer
     * @return the answer as a JSON object, or null on any failure
     */
    public static JSONObject callRestJson(String url, Map<String, String> params, String method, int[] error) {
        error[0] = 0;
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            if (query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                error[0] = status;
                return null;
            }
            return new JSONObject(read(connection.getInputStream()));
        } catch (IOException e) {
            error[0] = ERROR_CONNECTION;
        } catch (JSONException e) {
            error[0] = ERROR_JSON;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
