/*
 * Checks that MyService posts an ongoing foreground notification and fills it with the word that
 * the screen-on card shows, and that it plays that word's sound on an "action_sound" command. The
 * service is created once and kept, so the notification read after screen-on is a later update
 * from the same service.
 */
package com.fenvidor.learn.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvidor.learn.learnenglish.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    @Test
    public void theNotificationFollowsTheWordCardThatScreenOnOpens() throws Exception {
        Words.add("river", "a stream", new byte[]{1}, new byte[]{5}, "vi", "dòng sông");
        // word is a static field, so it is cleared here so that the first notification shows an
        // empty word.
        MyService.word = null;
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("", text(notification, R.id.tv_word));

        Host.screenOn();
        Host.follow(ShowActivity.class);
        Host.idleUntil(() -> true);
        notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("river", text(notification, R.id.tv_word));
        assertEquals("a stream", text(notification, R.id.tv_meaning));

        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of whatever player the service makes, and
        // registerSound gives that player a sound file it can start.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Host.registerSound();
        service.withIntent(new Intent(Host.app(), MyService.class).setAction("action_sound")).startCommand(0, 2);
        assertNotNull(player[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    private static String text(Notification notification, int id) {
        // The RemoteViews are inflated into a throwaway FrameLayout parent so that the text of a
        // single view can be read.
        View view = notification.contentView.apply(Host.app(), new FrameLayout(Host.app()));
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
