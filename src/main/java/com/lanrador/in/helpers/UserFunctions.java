/*
 * Builds request URLs for the app's server endpoints and returns the JSON that JSONParser produces
 * from each reply. Each method joins the base URL, an endpoint path and its query parameters, then
 * makes one blocking call. Endpoints that reply with a single object use getJSONFromUrl, and list
 * endpoints use getJSONArrayFromUrl. Nothing is kept between calls.
 */
package com.lanrador.in.helpers;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFunctions {

    private JSONParser jsonParser;
    private JSONParserPost jsonParserPost;

    /**
     * The endpoint paths below are appended to this base, while registerGCM and installAPP are
     * full URLs used on their own.
     */
    private static String allBaseURL = "http://catalog.example/api/";

    static String getDashboard = "get_dashboard.php";
    static String getDod = "get_dod.php";
    static String getTrending = "get_trending.php";
    static String getDeals = "get_deals.php";
    static String getShowcase = "get_showcase.php";
    static String getStores = "get_stores.php";
    static String getCashback = "get_cashback.php";
    static String getRedeem = "get_redeem.php";
    /**
     * Already ends in "?q=", so getSearchQuery appends the encoded query directly and then
     * "&eid=".
     */
    static String getSearchQuery = "get_products.php?q=";

    static String registerGCM = "http://catalog.example/app/gcm/gcm_update.php?";
    static String installAPP = "http://catalog.example/app/callbacks/install.php?";

    public UserFunctions() {
        jsonParser = new JSONParser();
        jsonParserPost = new JSONParserPost();
    }


    /**
     * Synchronously fetches the dashboard JSON object from the server
     */
    public JSONObject getDashBoard(String eid) {

        // Only query arguments pass through Uri.encode (so "a b" is sent as "a%20b"); eid is
        // concatenated exactly as given.
        return jsonParser.getJSONFromUrl(allBaseURL + getDashboard + "?eid=" + eid);
    }

    public JSONArray getDod(String eid) {

        return jsonParser.getJSONArrayFromUrl(allBaseURL + getDod + "?eid=" + eid);
    }

    public JSONArray getDodDetails(String query, String eid) {

        // Uses the same endpoint as getDod; the extra id parameter asks for one item's details
        // instead of the whole list.
        return jsonParser.getJSONArrayFromUrl(allBaseURL + getDod + "?id=" + Uri.encode(query) + "&eid=" + eid);
    }

    public JSONArray getTrending(String eid) {

        return jsonParser.getJSONArrayFromUrl(allBaseURL + getTrending + "?eid=" + eid);
    }

    public JSONArray getDeals(String eid) {

        return jsonParser.getJSONArrayFromUrl(allBaseURL + getDeals + "?eid=" + eid);
    }

    public JSONArray getDealsDetail(String query, String eid) {

        System.out.println("Link hit::" + allBaseURL + getDeals + "?id=" + Uri.encode(query) + "&eid=" + eid);

        // Same endpoint as getDeals, with an id parameter added to request a single deal.
        return jsonParser.getJSONArrayFromUrl(allBaseURL + getDeals + "?id=" + Uri.encode(query) + "&eid=" + eid);
    }

    public JSONArray getShowcase(String eid) {

        return jsonParser.getJSONArrayFromUrl(allBaseURL + getShowcase + "?eid=" + eid);
    }

    public JSONArray getStores(String eid) {

        return jsonParser.getJSONArrayFromUrl(allBaseURL + getStores + "?eid=" + eid);
    }

    public JSONObject getCashback(String eid) {

        return jsonParser.getJSONFromUrl(allBaseURL + getCashback + "?eid=" + eid);
    }

    public JSONArray getRedeem(String eid) {

        return jsonParser.getJSONArrayFromUrl(allBaseURL + getRedeem + "?eid=" + eid);
    }

    public JSONObject getSearchQuery(String query, String eid) {

        return jsonParser.getJSONFromUrl(allBaseURL + getSearchQuery + Uri.encode(query) + "&eid=" + eid);
    }

    /**
     * The caller supplies everything after the "?", including parameter names, because registerGCM
     * already ends in "?".
     */
    public JSONObject registerGCM(String query) {

        return jsonParser.getJSONFromUrl(registerGCM + query);
    }

    public JSONObject installAPP(String query) {

        return jsonParser.getJSONFromUrl(installAPP + query);
    }

}
