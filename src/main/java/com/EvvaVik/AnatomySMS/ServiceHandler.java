/*
 * Fetches a URL's body as text in three variants that differ in how much they read and how failure
 * reaches the caller: as null, as an empty string, or as a thrown IOException. Line breaks are
 * never kept, because the multi-line readers join lines directly.
 */
package com.EvvaVik.AnatomySMS;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ServiceHandler {

    String response = null;
    public final static int GET = 1;
    public final static int POST = 2;

    public String getJsonStr(String url) {
        String jsonStr = null;
        try {
            URL requestUrl = new URL(url);
            URLConnection connection = requestUrl.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line is read, so the caller relies on the whole response being on one
            // line; any failure leaves jsonStr null.
            jsonStr = in.readLine();
            in.close();
        }
        catch(Exception e){e.printStackTrace();}

        return jsonStr;

    }

    public String getWholeJsonStr(String url) {

        StringBuilder result = new StringBuilder();

        try {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            InputStream in = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            // The read happens in the loop condition and the append in the update clause, so each
            // line is appended exactly once and the final null never is; lines are joined with no
            // separator.
            for (String line = null; (line = reader.readLine()) != null; result.append(line)) ;
            reader.close();

        } catch (Exception e) {
            e.getMessage();
            // Discards any partly read text, so a failed fetch yields an empty string rather than
            // a truncated body.
            result.setLength(0);
        }
        return result.toString();

    }


    public String getResponseText(String stringUrl) throws IOException {
        StringBuilder response  = new StringBuilder();

        URL url = new URL(stringUrl);
        HttpURLConnection httpconn = (HttpURLConnection)url.openConnection();
        // A non-200 status skips reading entirely and returns an empty string instead of throwing.
        if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()),8192);
            try {
                for (String strLine = null; (strLine = input.readLine()) != null; ) {
                    //Append server response in string
                    response .append(strLine);

                }
            } finally {
                input.close();
            }
        }

        return response.toString();
    }

}
