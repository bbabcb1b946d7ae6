/*
 * Realm record for one imported word. It holds the word's text fields, its image and US audio as
 * raw bytes, and two parallel string lists in which arrCode at index i names the language of
 * arrTran at index i. DownloadZip creates each record with createObject and fills it inside a
 * write transaction.
 */
package com.fenvidor.learn.learnenglish.data;

import io.realm.RealmList;
import io.realm.RealmObject;

public class ItemEnglish extends RealmObject {
    private String data;
    private String mean;
    private String ex;
    private String type;
    private String proUS;
    private String proUK;
    private String category;
    /**
     * Raw bytes read from the unzipped folder.
     */
    private byte[] img;
    private byte[] audUS;
    /**
     * Translations, one per language, in the same order as arrCode.
     */
    private RealmList<String> arrTran;
    private RealmList<String> arrCode;

    public RealmList<String> getArrCode() {
        return arrCode;
    }

    public RealmList<String> getArrTran() {
        return arrTran;
    }

    /**
     * Creates the list on first use. Calls must pair with addCode so that both lists stay the same
     * length.
     */
    public void addTran(String tran){
        if(arrTran == null){
            arrTran = new RealmList<>();
        }
        arrTran.add(tran);
    }

    public void addCode(String code){
        if(arrCode == null){
            arrCode = new RealmList<>();
        }
        arrCode.add(code);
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

    public byte[] getImg() {
        return img;
    }

    public void setImg(byte[] img) {
        this.img = img;
    }

    public byte[] getAudUS() {
        return audUS;
    }

    public void setAudUS(byte[] audUS) {
        this.audUS = audUS;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
