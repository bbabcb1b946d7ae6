/*
 * Drives MainActivity under Robolectric, with a fresh activity built and resumed for each test by
 * the field initialiser. Taps go through performClick, so the real handlers run, and the tests
 * then read back Robolectric's records of started and stopped services and activities and of the
 * latest dialog. The translation and billing tests wait through Host.idleUntil for an asynchronous
 * answer to show, each within Host's 20-second limit.
 */
package com.fenvidor.learn.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.BillingClient;
import com.fenvidor.learn.learnenglish.dialog.StatusDialog;
import com.fenvidor.learn.learnenglish.service.MyService;
import com.fenvidor.learn.learnenglish.utils.MyData;
import com.fenvidor.learn.learnenglish.utils.MyShare;
import com.fenvidor.learn.learnenglish.utils.MyTranslate;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void sellNothing() {
        // Runs after every test and gives ownForTest no ids, whereas the owned-product test gives
        // it the premium id.
        BillingClient.ownForTest();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void settingsAreSavedAndTheLockScreenServiceFollows() {
        // Every switch is expected to start on, so each first tap turns its setting off; the
        // lock-screen tap must also leave a stopped-service record for MyService, and its second
        // tap a started one.
        click(R.id.sw_ena);
        assertFalse(MyShare.isEna(main));
        assertEquals(MyService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        click(R.id.sw_ena);
        assertTrue(MyShare.isEna(main));
        assertEquals(MyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        click(R.id.sw_mean);
        assertFalse(MyShare.isShowMean(main));
        click(R.id.sw_img);
        assertFalse(MyShare.isShowImg(main));
    }

    @Test
    public void aChosenLanguageIsSavedAndThenHighlighted() {
        MyShare.putCountry(main, "en");
        click(R.id.tv_language);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 of the country list is the entry whose part before the comma, "fr", gets
        // saved.
        list.performItemClick(null, 2, 2);
        assertEquals("fr", MyShare.getCountry(main));

        // The list is reopened because a fresh adapter reads the saved country; only the French
        // row gets the c_bt background, and English keeps another colour.
        click(R.id.tv_language);
        list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int highlight = main.getResources().getColor(R.color.c_bt);
        CardView french = (CardView) list.getAdapter().getView(2, null, list);
        CardView english = (CardView) list.getAdapter().getView(0, null, list);
        assertEquals(highlight, french.getCardBackgroundColor().getDefaultColor());
        assertEquals("fr,", ((TextView) french.findViewById(R.id.tv_code)).getText().toString());
        assertFalse(highlight == english.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void theWallpaperScreenSavesAChoice() throws Exception {
        click(R.id.tv_wallpaper);
        WallpaperActivity wallpaper = Host.follow(WallpaperActivity.class).get();
        GridView grid = wallpaper.findViewById(R.id.lv);
        assertEquals(8, grid.getAdapter().getCount());
        // Position 3 is the fourth picture, saved as "im4.jpg", and choosing it closes the
        // wallpaper screen.
        grid.performItemClick(null, 3, 3);
        assertEquals("im4.jpg", MyShare.getWallpaper(main));
        assertTrue(wallpaper.isFinishing());
    }

    @Test
    public void premiumStaysUnpaidAgainstTheStore() throws Exception {
        click(R.id.tv_premium);
        Host.idleUntil(() -> true);
        assertFalse(MyShare.getPremium(main));
    }

    @Test
    public void anOwnedProductIsRestoredFromCachedPurchasesAndBuyingShowsSuccess() throws Exception {
        // The premium id is owned before the activity is created, and only create is run, to show
        // that premium is restored from cached purchases without a purchase flow or resume.
        BillingClient.ownForTest(main.getString(R.string.id_pay));
        MainActivity owner = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(MyShare.getPremium(owner));

        owner.findViewById(R.id.tv_premium).performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StatusDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("Success!", title.getText().toString());
    }

    @Test
    public void statusDialogReportsEveryIdButTheTwoSuccesses() {
        List<Integer> reported = new ArrayList<>();
        // Ids 0 and 7 are the two successes and are not reported; the others, including unknown
        // ones such as 1993, come back in order, and every button tap must close its dialog.
        for (int id : new int[]{-1, 0, 4, 7, 1993, 3}) {
            Dialog dialog = new StatusDialog(main, id, reported::add);
            dialog.show();
            dialog.findViewById(R.id.tv_btn).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList(-1, 4, 1993, 3), reported);
    }

    @Test
    public void aTypedWordIsTranslatedAndEmptyInputDropped() throws Exception {
        LocalServer server = Host.startServer(new File("stubs/packs"));
        // With Vietnamese as the target, the served translator answers "garden" with "khu vườn",
        // while "zebra" gets no answer and so yields the "Cannot translate" text.
        MyShare.putCountry(main, "vi");
        TextView result = main.findViewById(R.id.tv_result);

        translate("");
        Host.idleUntil(() -> true);
        assertEquals("", result.getText().toString());

        translate("garden");
        Host.idleUntil(() -> result.getText().length() > 0);
        assertEquals("garden: khu vườn", result.getText().toString());

        translate("zebra");
        Host.idleUntil(() -> result.getText().toString().startsWith("Cannot"));
        // getCountry detects the language of a text, telling French from Vietnamese with the same
        // app id.
        assertEquals("fr", MyTranslate.getCountry(MyTranslate.getAppId(), "jardin"));
        assertEquals("vi", MyTranslate.getCountry(MyTranslate.getAppId(), "khu vườn"));
        server.stop();
    }

    private void translate(String word) {
        click(R.id.tv_translate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText(word);
        dialog.findViewById(R.id.tv_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getAppIdGivesNullOnAPageWithoutTheMarker() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            // The body "no id\n\n" is exactly seven bytes, matching the declared length.
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("no id\n\n".getBytes());
            exchange.close();
        });
        page.start();
        // These JVM-wide proxy properties send plain-HTTP connections made through java.net to
        // this page, whatever host they name, so getAppId reads a page that lacks the marker.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        assertNull(MyTranslate.getAppId());
        page.stop(0);
    }

    @Test
    public void rateAndPolicyOpenTheirPages() {
        click(R.id.tv_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        click(R.id.tv_policy);
        assertEquals(MyData.POLICY, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
