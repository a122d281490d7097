package com.lanrador.in.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL with an HTTP GET and parses the body. Each getter returns null when the server
 * can't be reached or the body is not JSON of the asked type.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url) {
        try {
            return new JSONObject(getBody(url));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONArray getJSONArrayFromUrl(String url) {
        try {
            return new JSONArray(getBody(url));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    String getBody(String url) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response = httpclient.execute(new HttpGet(url));
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF8"));
        StringBuilder body = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            body.append(line).append("\n");
        }
        reader.close();
        return body.toString();
    }
}
