/*
 * Holds one deal's seven strings, all set once by the constructor; id and url have no getter.
 */
package com.lanrador.in.models;

public class ModelDeals {

    /**
     * Stored exactly as passed, with no null or format checks.
     */
    String id, title, description, image, url, merchant_logo, data_json;

    public ModelDeals(String id, String title, String description, String image, String url, String merchant_logo, String data_json) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.url = url;
        this.merchant_logo = merchant_logo;
        this.data_json = data_json;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public String getData_json() {
        return data_json;
    }
}
