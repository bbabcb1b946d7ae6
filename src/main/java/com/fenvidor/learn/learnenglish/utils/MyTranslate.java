/*
 * Translates an English word through a web translation service in two network steps. First it
 * fetches a page and cuts an app id out of it; then it requests a translation from English into
 * the language stored under MyShare.getCountry. tran runs both steps on a new thread and posts the
 * result back to the main looper, where the callback runs. Any failure along the way reaches the
 * callback as null.
 */
package com.fenvidor.learn.learnenglish.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class MyTranslate {


    //translate
    public static final String ACTION = "http://api.microsofttranslator.com/v2/ajax.svc/Translate?appId=";
    public static final String ACTION_END = "*&text=";
    public static final String ACTION_VI = "&from=en&to=vi";
    public static final String DETECT = "http://api.microsofttranslator.com/v2/ajax.svc/Detect?appId=";
    public static final String APP_ID = "http://www.microsofttranslator.com/ajax/v2/toolkit.ashx";

    /**
     * Response lines are joined with their line breaks dropped. Both an exception and an empty
     * body return null, so callers cannot tell them apart.
     */
    private static String getStringFromUrl(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            URL nUrl = new URL(url);
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(nUrl.openStream()))) {
                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    stringBuilder.append(str);
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (stringBuilder.length() > 0)
            return stringBuilder.toString();
        else return null;
    }

    public static String getAppId() {
        String appId = getStringFromUrl(APP_ID);
        if (appId != null) {
            try {
                // The start is seven characters past the first "appId", skipping the name and the
                // two characters after it. If the end marker is absent, indexOf returns -1,
                // substring throws, and the method returns null.
                appId = appId.substring(appId.indexOf("appId") + 7, appId.indexOf("\\x2a"));
            } catch (Exception e) {
                return null;
            }
            return appId;
        } else
            return null;
    }

    public static String getCountry(String appId, String text) {
        // Returns the raw detection response, with the text URI-encoded.
        return getStringFromUrl(DETECT + appId + ACTION_END + Uri.encode(text));
    }

    public static String translate(String appId, String text, String country) {
        // The source language is fixed to English, and the country argument is used as the target
        // language code.
        return getStringFromUrl(ACTION + appId + ACTION_END + Uri.encode(text) + "&from=en&to=" + country);
    }

    public static void tran(final Context context, final String word, final TranResult tranResult) {
        // Bound to the main looper, so onTranDone always runs on the UI thread even though the
        // work runs on a background thread.
        final Handler handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String translate = (String) msg.obj;
                tranResult.onTranDone(translate);
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if any step throws, so the callback then receives null.
                String tran = null;
                try {
                    String appId = getAppId();
                    tran = translate(appId, word, MyShare.getCountry(context));
                } catch (Exception ignored) {
                }
                Message message = new Message();
                message.what = 1;
                message.obj = tran;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Receives the raw translation response, or null on failure.
     */
    public interface TranResult {
        void onTranDone(String trans);
    }

}
