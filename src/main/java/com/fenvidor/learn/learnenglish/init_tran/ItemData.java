/*
 * Holds one entry of the word list as plain string fields, which Gson maps to and from JSON by
 * field name. InitData.getList parses these entries from the assets, fills in category, and writes
 * the list back out.
 */
package com.fenvidor.learn.learnenglish.init_tran;

public class ItemData {
    /**
     * category is not a constructor argument. It stays null until setCategory, which
     * InitData.getList calls with a name picked by asset position.
     */
    private String category;
    /**
     * With Gson's default naming, each field name is also its JSON key, so renaming a field stops
     * it from reading files written before the rename.
     */
    private String data;
    private String mean;
    private String ex;
    private String type;
    private String proUS;
    private String proUK;
    private String img;
    private String audUS;
    private String audUK;

    /**
     * The class has no no-argument constructor, so Gson creates instances without running this one
     * when it parses. Any field absent from the JSON is then null.
     */
    public ItemData(String data, String mean, String ex, String type, String proUS, String proUK, String img, String audUS, String audUK) {
        this.data = data;
        this.mean = mean;
        this.ex = ex;
        this.type = type;
        this.proUS = proUS;
        this.proUK = proUK;
        this.img = img;
        this.audUS = audUS;
        this.audUK = audUK;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProUS() {
        return proUS;
    }

    public void setProUS(String proUS) {
        this.proUS = proUS;
    }

    public String getProUK() {
        return proUK;
    }

    public void setProUK(String proUK) {
        this.proUK = proUK;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAudUS() {
        return audUS;
    }

    public void setAudUS(String audUS) {
        this.audUS = audUS;
    }

    public String getAudUK() {
        return audUK;
    }

    public void setAudUK(String audUK) {
        this.audUK = audUK;
    }
}
