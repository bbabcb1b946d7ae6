/*
 * Stores user settings in one private preferences file, with a typed getter and setter for each
 * key. Every setter writes through apply(), so the change is visible at once in memory and saved
 * to disk in the background. Every getter supplies its own default when the key has never been
 * written.
 */
package com.fenvidor.learn.learnenglish.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyShare {

    private static SharedPreferences getShare(Context context) {
        // Each call looks the file up by the same name, so all methods share one store.
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static void putVersion(Context context, int code) {
        getShare(context).edit().putInt("version", code).apply();
    }

    public static int getVersion(Context context) {
        // Returns 0 until a version has been stored.
        return getShare(context).getInt("version", 0);
    }

    public static void putEna(Context context, boolean ena) {
        getShare(context).edit().putBoolean("ena", ena).apply();
    }

    public static boolean isEna(Context context) {
        // Enabled by default, as are show_mean and show_img.
        return getShare(context).getBoolean("ena", true);
    }

    public static void putShowMean(Context context, boolean ena) {
        getShare(context).edit().putBoolean("show_mean", ena).apply();
    }

    public static boolean isShowMean(Context context) {
        return getShare(context).getBoolean("show_mean", true);
    }

    public static void putShowImg(Context context, boolean ena) {
        getShare(context).edit().putBoolean("show_img", ena).apply();
    }

    public static boolean isShowImg(Context context) {
        return getShare(context).getBoolean("show_img", true);
    }
    public static void putPremium(Context context, boolean premium) {
        getShare(context).edit().putBoolean("premium", premium).apply();
    }

    public static boolean getPremium(Context context) {
        // Defaults to false, unlike the other boolean settings.
        return getShare(context).getBoolean("premium", false);
    }

    public static void putCountry(Context context, String country) {
        getShare(context).edit().putString("country", country).apply();
    }

    public static String getCountry(Context context) {
        // MyTranslate appends this value as the target language, so until it is set the
        // translation request has an empty target.
        return getShare(context).getString("country", "");
    }

    public static void putWallpaper(Context context, String wallpaper) {
        getShare(context).edit().putString("wallpaper", wallpaper).apply();
    }

    public static String getWallpaper(Context context) {
        // Falls back to a fixed asset file name when no wallpaper has been chosen.
        return getShare(context).getString("wallpaper", "im2.jpg");
    }

}
