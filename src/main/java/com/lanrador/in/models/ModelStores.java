/*
 * Holds a store's title, link and merchant_logo as strings, set once in the constructor and read
 * through getters.
 */
package com.lanrador.in.models;

public class ModelStores {

    String title, link, merchant_logo;

    public ModelStores(String title, String link, String merchant_logo) {
        this.title = title;
        this.link = link;
        this.merchant_logo = merchant_logo;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }
}
