/*
 * Downloads a text file from the word-pack host and parses it with Gson as a JSON array of
 * ItemSplash entries. It returns the entries sorted by version, lowest first. The URL is START
 * plus ENGLISH_LINK, so setting learnenglish.start before init runs changes the host.
 */
package com.fenvidor.learn.learnenglish.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoadData {
    /**
     * Base address of the word-pack host: the setting learnenglish.start, by default the share host.
     */
    public static String START = System.getProperty("learnenglish.start", "https://dl.dropboxusercontent.com/s/");
    public static final String ENGLISH_LINK = "YOUR_SHARE_ID/new_link.txt?dl=0";

    public static ArrayList<ItemSplash> init() {
        String linkEnglish = OtherUtils.loadStringFromUrl(START + ENGLISH_LINK);
        // Callers get either null or a non-empty list: a null or empty download ends here, and an
        // empty parsed array ends below.
        if (linkEnglish == null || linkEnglish.isEmpty()) {
            return null;
        }
        Type type = new TypeToken<ArrayList<ItemSplash>>() {
        }.getType();
        ArrayList<ItemSplash> list = new Gson().fromJson(linkEnglish, type);
        if (list == null || list.size() == 0) {
            return null;
        }
        Collections.sort(list, new Comparator<ItemSplash>() {
            @Override
            public int compare(ItemSplash o1, ItemSplash o2) {
                // Gives ascending order: versions 5 and 2 give 3, so version 2 sorts first.
                return o1.getVersion() - o2.getVersion();
            }
        });
        return list;
    }
}
