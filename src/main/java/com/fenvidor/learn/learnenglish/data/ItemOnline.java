/*
 * Gson target for one entry in the downloaded word list. Gson fills the fields from JSON keys of
 * the same names, and only getters exist. DownloadZip copies the text fields into ItemEnglish as
 * they are, and reads img and audUS as file paths inside the unzipped folder.
 */
package com.fenvidor.learn.learnenglish.data;

public class ItemOnline {
    private String data;
    private String mean;
    private String ex;
    private String type;
    private String proUS;
    private String proUK;
    /**
     * Appended straight to the unzip folder path, so it must begin with a separator, like audUS.
     */
    private String img;
    private String audUS;
    private String category;

    public String getData() {
        return data;
    }

    public String getMean() {
        return mean;
    }

    public String getEx() {
        return ex;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getProUS() {
        return proUS;
    }

    public String getProUK() {
        return proUK;
    }

    public String getImg() {
        return img;
    }

    public String getAudUS() {
        return audUS;
    }

}
