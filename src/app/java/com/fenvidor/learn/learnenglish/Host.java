package com.fenvidor.learn.learnenglish;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fenvidor.learn.learnenglish.data.LoadData;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.LocalServer;

/**
 * The host's part that a device would do for the app under Robolectric: the stand-in servers,
 * a user's permission grants, the activity manager (Robolectric only records startActivity) and
 * the main looper's time.
 */
public class Host {

    /** Starts the word-pack and translator stand-in on root and points the app's settings at it. */
    public static LocalServer startServer(File root) throws IOException {
        // The server serves the files under root, so a link such as YOUR_SHARE_ID/pack1.zip
        // resolves inside it.
        LocalServer server = new LocalServer(root);
        // Classes that read the setting when first loaded take it from this property; the field
        // below covers LoadData if it is loaded already.
        System.setProperty("learnenglish.start", server.getUrl());
        // LoadData may already be loaded in this sandbox, having read the setting before.
        LoadData.START = server.getUrl();
        server.proxyHttp();
        return server;
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** As a user tapping Allow for the storage permissions and the overlay permission. */
    public static void grantPermissions() {
        // Both storage permissions are granted together, since PerActivity waits for all three
        // grants.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The device locks and its screen turns on, as the lock-screen card expects. */
    public static void screenOn() {
        // The keyguard is locked before the screen-on broadcast, so the receiver sees a locked
        // device.
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    /** Lets Robolectric's media player take the file that the app plays a word's sound from. */
    public static void registerSound() {
        File sound = new File(OtherUtils.getStoreSD(app()), "sound.mp3");
        // The 500 ms duration means playback started here reaches its end after 500 ms of looper
        // time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(sound)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Runs the main looper, letting worker threads and the network go on, until done holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This is a wall-clock limit of 20 s, because worker threads and sockets run in real time,
        // not in the looper's time.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so a supplier that already holds returns
        // without running the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Each round moves the main looper's clock 25 ms so delayed posts fire, then sleeps 10
            // ms of real time so worker threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(10);
        }
    }

    /** Waits for the app to start an activity of the given class and opens it. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> cls) throws InterruptedException {
        // This is a one-slot array because the lambda can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Each call removes the intent from Robolectric's queue, so activities of other
            // classes started in the meantime are dropped.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(cls.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        // The intent the app sent is passed on, so the activity sees its extras and action.
        return Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** Draws a view as the screen would and saves it as a PNG under target/screens. */
    public static File screenshot(View view, String name) throws IOException {
        // The view is sized to the whole screen width; its height may stay below the screen
        // height.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, ...) is needed because createBitmap rejects a height of zero when the view
        // measures empty.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, which is normally the project root under
        // Maven.
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
