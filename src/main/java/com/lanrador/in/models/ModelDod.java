/*
 * Holds six text values for one item, all set at once by the constructor and each read or replaced
 * later through its own getter and setter, with no checks, so null or empty strings pass through
 * unchanged.
 */
package com.lanrador.in.models;

public class ModelDod {


    /**
     * Package-private, so classes in the same package can read or change these fields directly
     * without going through the setters.
     */
    String title, description, image, merchant_logo, url, data_json;

    /**
     * All six parameters are Strings, so passing them in the wrong order still compiles.
     */
    public ModelDod(String title, String description, String image, String merchant_logo, String url, String data_json) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.merchant_logo = merchant_logo;
        this.url = url;
        this.data_json = data_json;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public void setMerchant_logo(String merchant_logo) {
        this.merchant_logo = merchant_logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored string as given; nothing in this class parses or checks it as JSON.
     */
    public String getData_json() {
        return data_json;
    }

    public void setData_json(String data_json) {
        this.data_json = data_json;
    }
}
