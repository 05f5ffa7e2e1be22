/*
 * Fetches a URL's response body as a UTF-8 string with a plain HttpURLConnection GET, logging and
 * returning null on any failure.
 */
package com.zalmetec.utils;

import android.util.Log;

import com.custom.api.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONfunctions {

    /**
     * The body of an HTTP GET of url, or null when it cannot be fetched.
     */
    public static String getJSONfromURL(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is buffered before decoding, so a multibyte character split across
            // reads still decodes correctly.
            Utils.copyFile(in, out);
            in.close();
            connection.disconnect();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("JSONfunctions", "Error fetching " + url, e);
            return null;
        }
    }
}
