/*
 * Tests the start-up flow, in which the splash screen reads a version list, new_link.txt, from the
 * served share folder and downloads each pack newer than the saved version. It imports the pack's
 * words into the store and opens MainActivity, or else shows a download error, a No Internet
 * dialog or the permission screen. Each test serves a temporary copy of the sample packs so that
 * it can add or break files, and the server is stopped after each test.
 */
package com.fenvidor.learn.learnenglish;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.TextView;

import com.fenvidor.learn.learnenglish.custom.ProgressLearn;
import com.fenvidor.learn.learnenglish.data.ItemEnglish;
import com.fenvidor.learn.learnenglish.utils.MyShare;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Sample folder holding pack1.zip, pack2.zip and a version list; links in a list start with
     * this folder's name, since the server is rooted one level above it.
     */
    private static final File PACKS = new File("stubs/packs/YOUR_SHARE_ID");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;
    private File share;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Serves a folder that holds the given version list, if any, and the sample packs. */
    private void serve(String list) throws IOException {
        // The copy keeps the sample folder's name, so links written for the sample list still
        // resolve under the temporary root.
        share = tmp.newFolder("YOUR_SHARE_ID");
        for (String pack : new String[]{"pack1.zip", "pack2.zip"}) {
            Files.copy(new File(PACKS, pack).toPath(), new File(share, pack).toPath());
        }
        if (list != null) {
            Files.write(new File(share, "new_link.txt").toPath(), list.getBytes(StandardCharsets.UTF_8));
        }
        server = Host.startServer(tmp.getRoot());
    }

    private static SplashActivity launch() {
        // Permissions are granted first; without them the splash screen finishes and opens the
        // permission screen instead.
        Host.grantPermissions();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void startUpImportsEveryNewerPackInVersionOrderThenOpensMain() throws Exception {
        // The store must end with pack1's three words followed by pack2's three, in that order,
        // and with version 2 saved.
        serve(new String(Files.readAllBytes(new File(PACKS, "new_link.txt").toPath()), StandardCharsets.UTF_8));
        launch();
        Host.follow(MainActivity.class);

        List<String> data = new ArrayList<>();
        for (ItemEnglish word : Words.all()) {
            data.add(word.getData());
        }
        assertEquals(Arrays.asList("apple", "book", "river", "garden", "music", "window"), data);
        ItemEnglish garden = Words.all().get(3);
        assertEquals("a piece of land where flowers or vegetables grow", garden.getMean());
        assertEquals("Lifestyle", garden.getCategory());
        // Translations are paired with language codes by position, so each one is looked up
        // through the index of its code.
        int vi = garden.getArrCode().indexOf("vi");
        int fr = garden.getArrCode().indexOf("fr");
        assertEquals("khu vườn", garden.getArrTran().get(vi));
        assertEquals("jardin", garden.getArrTran().get(fr));
        try (ZipFile zip = new ZipFile(new File(PACKS, "pack2.zip"))) {
            assertArrayEquals(read(zip, "img/garden.png"), garden.getImg());
            assertArrayEquals(read(zip, "audio/garden.wav"), garden.getAudUS());
        }
        assertEquals(2, MyShare.getVersion(Host.app()));
    }

    private static byte[] read(ZipFile zip, String name) throws IOException {
        return zip.getInputStream(zip.getEntry(name)).readAllBytes();
    }

    @Test
    public void withoutVersionListStoredWordsStartTheApp() throws Exception {
        serve(null);
        Words.add("apple", "a fruit", new byte[1], new byte[1]);
        launch();
        Host.follow(MainActivity.class);
    }

    @Test
    public void withoutVersionListAnEmptyStoreShowsNoInternetWhoseButtonRetries() throws Exception {
        // With no list and nothing stored there is nothing to start with, so the dialog appears;
        // the list is then added to the served folder, and the dialog's button must retry the
        // whole download.
        serve(null);
        launch();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Internet", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        Files.copy(new File(PACKS, "new_link.txt").toPath(), new File(share, "new_link.txt").toPath());
        dialog.findViewById(R.id.tv_btn).performClick();
        Host.follow(MainActivity.class);
        assertEquals(6, Words.all().size());
    }

    @Test
    public void aPackThatFailsToDownloadKeepsTheVersionThenOffersARetryOrStartsWithStoredWords() throws Exception {
        // Version 1 is saved and version 2 is offered from a zip that is not served, so the
        // failure must keep version 1 and a dialog follows; once a word is stored, a new launch
        // starts the app from the store.
        serve("[{\"version\":2,\"link\":\"YOUR_SHARE_ID/missing.zip?dl=1\"}]");
        MyShare.putVersion(Host.app(), 1);
        assertDownError(launch());
        assertEquals(1, MyShare.getVersion(Host.app()));
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Words.add("apple", "a fruit", new byte[1], new byte[1]);
        launch();
        Host.follow(MainActivity.class);
    }

    @Test
    public void aPackWithoutWordsReportsAnErrorAndNoEntryLeavesItsFolder() throws Exception {
        serve("[{\"version\":1,\"link\":\"YOUR_SHARE_ID/empty.zip?dl=1\"}]");
        // The pack lists no words and carries an entry named ../escape.txt, which must not be
        // unpacked outside the store folder.
        pack("empty.zip", "ielts.txt", "[]", "../escape.txt", "");
        SplashActivity splash = launch();
        assertDownError(splash);
        assertFalse(new File(OtherUtils.getStoreSD(splash), "escape.txt").exists());
        assertEquals(0, Words.all().size());
        assertEquals(0, MyShare.getVersion(Host.app()));
    }

    @Test
    public void aPackWithABrokenListOrTranslationReportsAnErrorAndLeavesTheStoreForTheNextPack() throws Exception {
        serve("[{\"version\":1,\"link\":\"YOUR_SHARE_ID/bad.zip?dl=1\"}]");
        String words = "[{\"data\":\"apple\"},{\"data\":\"book\"}]";
        // Three broken packs: a cut-off word list, a translation file without the .txt ending, and
        // a translation list shorter than the word list; each must fail and leave no word behind.
        String[][] packs = {
                {"ielts.txt", "[{\"data\":", "tran/", "", "tran/vi.txt", "[\"a\",\"b\"]"},
                {"ielts.txt", words, "tran/", "", "tran/vi", "[\"quả táo\",\"sách\"]"},
                {"ielts.txt", words, "tran/", "", "tran/vi.txt", "[\"quả táo\"]"}};
        for (String[] entries : packs) {
            pack("bad.zip", entries);
            assertDownError(launch());
            assertEquals(0, Words.all().size());
        }
        assertEquals(0, MyShare.getVersion(Host.app()));

        // Serving pack1 under the same name shows that the failed attempts left nothing in the way
        // of a good import.
        Files.copy(new File(PACKS, "pack1.zip").toPath(), new File(share, "bad.zip").toPath(), REPLACE_EXISTING);
        launch();
        Host.follow(MainActivity.class);
        assertEquals(3, Words.all().size());
    }

    /** Writes a pack of the given entries, a name and its text each, into the served folder. */
    private void pack(String name, String... nameText) throws IOException {
        // The arguments alternate name and text, so an odd count would run past the array; a name
        // ending in "/" with empty text makes a folder entry.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(share, name)))) {
            for (int i = 0; i < nameText.length; i += 2) {
                zip.putNextEntry(new ZipEntry(nameText[i]));
                zip.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theProgressColourCanBeSetBeforeTheBarIsFirstDrawn() {
        // Native graphics mode gives real pixels; the colour is set before any draw, and at
        // progress 100 the centre pixel must be drawn in it.
        ProgressLearn bar = new ProgressLearn(Host.app());
        bar.setColorProgress(Color.RED);
        bar.setProgress(100);
        bar.layout(0, 0, 100, 10);
        Bitmap bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(50, 5));
    }

    private static void assertDownError(SplashActivity splash) throws InterruptedException {
        TextView status = splash.findViewById(R.id.tv_status);
        String error = splash.getString(R.string.down_error);
        // Waits, within Host's 20-second limit, until the status line shows the download-error
        // text.
        Host.idleUntil(() -> error.equals(status.getText().toString()));
    }

    @Test
    public void withoutPermissionsThePermissionScreenOpensAndReturnsOnceGranted() throws Exception {
        // Without granted permissions, the splash screen finishes during setup and opens the
        // permission screen.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(splash.get().isFinishing());
        ActivityController<PerActivity> per = Host.follow(PerActivity.class);

        per.get().findViewById(R.id.tv_per).performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(per.get()).getLastRequestedPermission().requestedPermissions));
        // The overlay permission is not held yet, so the tap also opens the overlay settings for
        // this package.
        Intent overlay = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + Host.app().getPackageName(), overlay.getDataString());

        Host.grantPermissions();
        // Pausing and then resuming stands for the user coming back from the permission prompts,
        // which makes the screen re-check and return to the splash screen.
        per.pause().resume();
        assertTrue(per.get().isFinishing());
        Host.follow(SplashActivity.class);
    }
}
