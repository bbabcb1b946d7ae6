package com.fenvidor.learn.learnenglish;

import android.app.Application;

import io.realm.Realm;

/**
 * Opens the Realm store once for the whole app, before any screen or the service uses it.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Realm must be initialised before any Realm instance is opened.
        Realm.init(this);
    }
}
