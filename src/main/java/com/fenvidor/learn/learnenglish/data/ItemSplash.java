package com.fenvidor.learn.learnenglish.data;

/**
 * Gson target for one entry of the version list: a content version and the share link of its zip.
 */
public class ItemSplash {
    /**
     * Gson fills these fields by name, for example from
     * {"version":2,"link":"YOUR_SHARE_ID/pack2.zip?dl=1"}.
     */
    private int version;
    private String link;

    public int getVersion() {
        return version;
    }

    public String getLink() {
        return link;
    }
}
