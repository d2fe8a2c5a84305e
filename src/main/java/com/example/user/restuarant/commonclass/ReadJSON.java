/*
 * Makes HTTP calls through HttpURLConnection. getHttpGet and getHttpPost both go through request.
 * request sends a JSON body only when one is given, then reads the whole reply as UTF-8 text.
 */
package com.example.user.restuarant.commonclass;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the web service. Each returns the reply's body; a call that fails returns "",
 * which the callers' JSON parsing rejects.
 */
public class ReadJSON {

    public String getHttpGet(String url) {
        return request(url, null);
    }

    public String getHttpPost(String url, JSONObject json) {
        return request(url, json.toString());
    }

    private String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A null body means a plain GET. Setting doOutput switches the connection to POST.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Codes of 400 and above are read from the error stream, so a 404 still returns the
            // server's body. getErrorStream may give null, and the loop then yields an empty
            // reply.
            InputStream in = conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Copies the reply in 4096-byte chunks until read returns -1.
            for (int n; in != null && (n = in.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a refused connection, returns "" instead of throwing.
            return "";
        } finally {
            // Runs on every path, including the return from the catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
