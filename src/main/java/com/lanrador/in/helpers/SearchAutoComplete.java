/*
 * Fetches search suggestions for a typed string with an HTTP GET and returns them as a list of
 * strings. The call blocks, so Android requires it to run off the main thread. Network errors
 * return an empty list, and JSON errors return whatever was parsed before the error.
 */
package com.lanrador.in.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class SearchAutoComplete {

    private static final String SUGGESTIONS_URL = "http://catalog.example/api/get_suggestions.php";

    public ArrayList<String> generateSearchResults(String searchStr) {

        ArrayList<String> resultList = new ArrayList<String>();

        StringBuilder jsonResults = new StringBuilder();
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // Encodes the query as UTF-8 form data, so "red shoes" is sent as q=red+shoes.
            HttpGet httpGet = new HttpGet(SUGGESTIONS_URL + "?q=" + URLEncoder.encode(searchStr, "utf8"));
            httpGet.addHeader("Key", "YOUR_APP_KEY");
            httpGet.addHeader("Token", "YOUR_API_TOKEN");
            HttpResponse response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream in = entity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in, "UTF8"), 8);
            String line;
            // Lines are joined back together with newlines, which the JSON parser treats as
            // whitespace.
            while ((line = reader.readLine()) != null) {
                jsonResults.append(line + "\n");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return resultList;
        } catch (IOException e) {
            e.printStackTrace();
            return resultList;
        } finally {
            // Runs after a successful read and also on the early returns, releasing the client's
            // connections either way.
            httpclient.getConnectionManager().shutdown();
        }

        try {

            System.out.println(jsonResults.toString());

            // The response is a plain JSON array of suggestion strings
            JSONArray suggestionsJsonArray = new JSONArray(jsonResults.toString());

            // Each element is read with getString; if element k fails, the first k suggestions are
            // kept because the catch falls through to the return.
            for (int i = 0; i < suggestionsJsonArray.length(); i++) {
                resultList.add(suggestionsJsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }
}
