/*
 * Shared string constants; ACTION_NEXT is the broadcast that makes the notification service
 * redraw.
 */
package com.fenvidor.learn.learnenglish.utils;

public class MyData {


    public static final String POLICY = "https://policy.example/privacy";

    //ASSETS
    public static final String ASSETS = "file:///android_asset";

    public static final String ACTION_NEXT = "action_next";
}
