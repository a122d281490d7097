/*
 * Holds one entry of three strings fixed by the constructor, each with a getter; points stays
 * text, so sums need parsing.
 */
package com.lanrador.in.models;

public class ModelRedeemHistory {

    String date, points, desc;

    public ModelRedeemHistory(String date, String points, String desc) {
        this.date = date;
        this.points = points;
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }

    public String getDesc() {
        return desc;
    }
}
