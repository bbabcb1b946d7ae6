package com.fenvidor.learn.learnenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.learn.learnenglish.service.MyService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.LocalServer;

/**
 * Starts the app as a person would, in Robolectric, its host here: from the launcher through the
 * permission screen, the word-pack download and the main screen to the word card that the service
 * opens at screen-on. Saves a picture of each screen and prints where.
 * Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(RunApp.class);
        // Only failures print a trace; the exit code below also reports them.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Robolectric leaves threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The stubs/packs path is relative to the working directory.
        LocalServer server = Host.startServer(new File("stubs/packs"));
        System.out.println("word-pack and translator stand-in at " + server.getUrl());

        // No permission is granted yet, so the splash screen sends the user on to PerActivity.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();

        ActivityController<PerActivity> per = Host.follow(PerActivity.class);
        shot(per.get(), "1-permissions");
        per.get().findViewById(R.id.tv_per).performClick();
        // The user allows both and comes back from the overlay settings.
        Host.grantPermissions();
        // Pausing and resuming stands for the return from settings; PerActivity's onResume then
        // finds all three grants.
        per.pause().resume();

        SplashActivity splash = Host.follow(SplashActivity.class).get();
        TextView status = splash.findViewById(R.id.tv_status);
        // The status text is empty until the download step reports, so waiting on it shows
        // progress on the splash picture.
        Host.idleUntil(() -> status.getText().length() > 0);
        shot(splash, "2-splash");

        MainActivity main = Host.follow(MainActivity.class).get();
        // The lock screen is on by default, so the splash screen started the service.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class,
                shadowOf(Host.app()).getNextStartedService()).create().startCommand(0, 1);
        shot(main, "3-main");

        Host.screenOn();
        ShowActivity show = Host.follow(ShowActivity.class).get();
        shot(show, "4-show");
        Host.idleUntil(() -> true);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The RemoteViews are inflated into a FrameLayout parent, so their layout parameters apply
        // as in the notification shade.
        System.out.println("screen: " + Host.screenshot(
                notification.contentView.apply(Host.app(), new FrameLayout(Host.app())), "5-notification"));
        server.stop();
    }

    private static void shot(Activity activity, String name) throws Exception {
        System.out.println("screen: " + Host.screenshot(activity.getWindow().getDecorView(), name));
    }
}
