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

    /**
     * Returns only the first line of the response. Any exception (bad URL, network error) gives
     * null, so callers must check for null.
     */
    public String getJsonStr(String url) {
        String JsonStr = null;
        try {
            URL URLl = new URL(url);
            URLConnection tc = URLl.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));
            JsonStr = in.readLine();
            in.close();
        }
        catch(Exception e){e.printStackTrace();}

        return JsonStr;

    }

    /**
     * Joins all lines with no separator, so line breaks are lost. Never returns null: failure or
     * an empty body gives an empty string.
     */
    public String getJsonstr(String url) {

        StringBuilder result = new StringBuilder();

        try {
            URL URLl = new URL(url);
            HttpURLConnection tc = (HttpURLConnection) URLl.openConnection();
            InputStream in = new BufferedInputStream(tc.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            for (String JsonStr = null; (JsonStr = reader.readLine()) != null; result.append(JsonStr)) ;
            reader.close();

        } catch (Exception e) {
            e.getMessage();
            result.setLength(0);
        }
        return result.toString();

    }


    /**
     * Gives an empty string unless the status is 200. Connection and read errors propagate as
     * IOException.
     */
    public String getResponseText(String stringUrl) throws IOException {
        StringBuilder response  = new StringBuilder();

        URL url = new URL(stringUrl);
        HttpURLConnection httpconn = (HttpURLConnection)url.openConnection();
        if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            // Reads with an 8192-character buffer.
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
