/*
 * Holds one result's eleven strings, all set once by the constructor. discount and features have
 * no getter, so code outside this package cannot read them.
 */
package com.lanrador.in.models;

public class ModelResult {

    /**
     * price and discount are kept as text as given, so sorting or arithmetic on them needs parsing
     * first.
     */
    String price, title, url, merchant_logo, img, discount, cod, emi, description, features, spec;

    public ModelResult(String price, String title, String url, String merchant_logo, String img, String discount, String cod, String emi, String description, String features, String spec) {
        this.price = price;
        this.title = title;
        this.url = url;
        this.merchant_logo = merchant_logo;
        this.img = img;
        this.discount = discount;
        this.cod = cod;
        this.emi = emi;
        this.description = description;
        this.features = features;
        this.spec = spec;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public String getImg() {
        return img;
    }

    public String getCod() {
        return cod;
    }

    public String getEmi() {
        return emi;
    }

    public String getDescription() {
        return description;
    }

    public String getSpec() {
        return spec;
    }
}
