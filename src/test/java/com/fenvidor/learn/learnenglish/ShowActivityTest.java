/*
 * Tests the word-card screen, which each test builds after saving a chosen country and locking the
 * device with its screen on, against words placed in the store with Words.add. The tests cover
 * which translation is picked, the meaning, image and banner settings, the sound, next, info and
 * end buttons, and an empty store.
 */
package com.fenvidor.learn.learnenglish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.learn.learnenglish.utils.MyShare;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    /**
     * The country is saved before the activity is built, since the assertions run right after
     * setup and depend on it.
     */
    private static ShowActivity show(String country) {
        MyShare.putCountry(Host.app(), country);
        Host.screenOn();
        return Robolectric.buildActivity(ShowActivity.class).setup().get();
    }

    private static String text(ShowActivity show, int id) {
        return ((TextView) show.findViewById(id)).getText().toString();
    }

    @Test
    public void aStoredWordShowsWithTheChosenTranslationMeaningAndImage() {
        // Of the two translations, the one under the saved code "vi" is shown; a non-empty image
        // makes im_show visible, and a user without premium gets one view in the banner container.
        Words.add("apple", "a fruit", new byte[]{1}, new byte[]{2}, "fr", "pomme", "vi", "quả táo");
        ShowActivity show = show("vi");
        assertEquals("apple", text(show, R.id.tv_word));
        assertEquals("quả táo", text(show, R.id.tv_tran));
        assertEquals("a fruit", text(show, R.id.tv_meaning));
        assertEquals(View.VISIBLE, show.findViewById(R.id.im_show).getVisibility());
        assertEquals(1, ((LinearLayout) show.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void englishMeaningAndImageSettingsHideTheirLinesAndPremiumTheBanner() {
        Words.add("apple", "a fruit", new byte[]{1}, new byte[]{2}, "vi", "quả táo");
        MyShare.putShowMean(Host.app(), false);
        MyShare.putShowImg(Host.app(), false);
        MyShare.putPremium(Host.app(), true);
        // Country "en" hides the translation line by itself, while the two settings hide the
        // meaning and image lines and premium leaves the banner empty.
        ShowActivity show = show("en");
        assertEquals(View.GONE, show.findViewById(R.id.tv_tran).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.tv_meaning).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.im_show).getVisibility());
        assertEquals(0, ((LinearLayout) show.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void buttonsPlayTheWordShowTheNextOneOpenMainAndEnd() throws Exception {
        Words.add("apple", "a fruit", null, new byte[]{7, 7}, "vi", "quả táo");
        Words.add("river", "a stream", null, new byte[]{7, 7}, "vi", "dòng sông");
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Host.registerSound();
        MyShare.putShowImg(Host.app(), false);
        ShowActivity show = show("vi");

        // Tapping sound writes the word's audio bytes to sound.mp3 in the store folder and plays
        // it; with the 500 ms length that registerSound gives, 600 ms of idling lets the sound
        // finish, and END shows the player was released.
        show.findViewById(R.id.im_sound).performClick();
        File sound = new File(OtherUtils.getStoreSD(show), "sound.mp3");
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(sound.toPath()));
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());

        // Each of the ten taps on next must land on one of the two stored words; their order is
        // not checked.
        for (int i = 0; i < 10; i++) {
            show.findViewById(R.id.im_next).performClick();
            assertTrue(Arrays.asList("apple", "river").contains(text(show, R.id.tv_word)));
        }

        show.findViewById(R.id.im_info).performClick();
        assertTrue(show.isFinishing());
        Host.follow(MainActivity.class);

        show = show("vi");
        show.findViewById(R.id.im_end).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void anEmptyStoreClosesTheScreen() {
        // With no words stored, the card finishes during setup.
        assertTrue(show("vi").isFinishing());
    }
}
