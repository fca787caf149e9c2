/*
 * Holds one edition entry: its code, display name and image URL, set one by one through setters.
 * The code and name can be read back; the image URL is only set.
 */
package com.sellator.models;

/**
 * One of a state's editions, from getecodebyscode.
 */
public class Editions {
    private String ecode, edesc, image_url;

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getEdesc() {
        return edesc;
    }

    public void setEdesc(String edesc) {
        this.edesc = edesc;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
