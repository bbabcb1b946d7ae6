/*
 * Robolectric tests of InitData.getList and InitData.getListCountry. withAssets zips name and text
 * pairs under assets/ into a temporary file and loads it into a fresh AssetManager. It then wraps
 * the application context so that getAssets returns that manager. Each test runs one InitData
 * method with that context and parses the JSON file it writes, found through
 * OtherUtils.getStoreSD. ShadowChildAssets replaces the native asset listing, so a folder lists as
 * it would on a device.
 */
package com.fenvidor.learn.learnenglish.init_tran;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import androidx.test.core.app.ApplicationProvider;

import com.fenvidor.learn.learnenglish.utils.OtherUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InitDataTest.ShadowChildAssets.class)
public class InitDataTest {
    /**
     * JUnit deletes this folder, with the asset zip inside it, after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric lists the files in a zip's subfolders under a folder too; a device lists only its
     * children.
     */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class ShadowChildAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            List<String> children = new ArrayList<>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                if (!name.contains("/")) {
                    children.add(name);
                }
            }
            return children.toArray(new String[0]);
        }
    }

    /** A Context whose assets are the given files, as the bundle that the preparation reads. */
    private Context withAssets(String... nameText) throws Exception {
        File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            Set<String> folders = new HashSet<>();
            // nameText alternates an asset path and its content, so the arguments must come in
            // pairs.
            for (int i = 0; i < nameText.length; i += 2) {
                // Folder entries first, as a packaged app's assets have them.
                String name = nameText[i];
                // Walks each '/' in the name. For tran/x_Health_1/1.txt it adds assets/tran/ and
                // then assets/tran/x_Health_1/. The set skips a folder that an earlier file
                // already added, so two files in one folder give one folder entry.
                for (int end = name.indexOf('/'); end > 0; end = name.indexOf('/', end + 1)) {
                    if (folders.add(name.substring(0, end + 1))) {
                        zip.putNextEntry(new ZipEntry("assets/" + name.substring(0, end + 1)));
                    }
                }
                // putNextEntry closes the previous entry, so the write below goes into this file's
                // entry.
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden; every other call goes to the Robolectric application
        // context.
        return new ContextWrapper(ApplicationProvider.getApplicationContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /**
     * Reads the named file from the folder that OtherUtils.getStoreSD gives for the context.
     * Gson's getAsJsonArray throws IllegalStateException if the file's JSON is not an array.
     */
    private static JsonArray written(Context context, String name) {
        return JsonParser.parseString(OtherUtils.loadStringFromFile(OtherUtils.getStoreSD(context) + "/" + name))
                .getAsJsonArray();
    }

    /**
     * The two files give three words, merged in file order: baby from a.txt, then doctor and nurse
     * from b.txt, so index 2 is nurse. The category comes from the file's place: the first file's
     * word must carry "Growing up" and the second file's words "Health".
     */
    @Test
    public void getListMergesTheWordListsTaggedByTheirFilesPosition() throws Exception {
        Context context = withAssets(
                "tran/a.txt", "[{\"data\":\"baby\",\"mean\":\"a young child\"}]",
                "tran/b.txt", "[{\"data\":\"doctor\"},\n{\"data\":\"nurse\"}]");
        InitData.getList(context);
        JsonArray list = written(context, "ielts.txt");
        assertEquals(3, list.size());
        assertEquals("baby", list.get(0).getAsJsonObject().get("data").getAsString());
        assertEquals("a young child", list.get(0).getAsJsonObject().get("mean").getAsString());
        assertEquals("Growing up", list.get(0).getAsJsonObject().get("category").getAsString());
        assertEquals("nurse", list.get(2).getAsJsonObject().get("data").getAsString());
        assertEquals("Health", list.get(2).getAsJsonObject().get("category").getAsString());
    }

    /**
     * The expected output files are named by the part of the folder name between the underscores,
     * so Health.txt and The Law.txt, space included. The two Health files merge in file order:
     * doctor and nurse from 1.txt, then fever from 2.txt. 1.txt's trailing newline must add no
     * entry, which keeps the count at 3.
     */
    @Test
    public void getListCountryWritesOneListPerCategoryFolder() throws Exception {
        Context context = withAssets(
                "tran/x_Health_1/1.txt", "doctor\nnurse\n",
                "tran/x_Health_1/2.txt", "fever",
                "tran/y_The Law_2/1.txt", "judge");
        InitData.getListCountry(context);
        JsonArray health = written(context, "Health.txt");
        assertEquals(3, health.size());
        assertEquals("doctor", health.get(0).getAsString());
        assertEquals("fever", health.get(2).getAsString());
        // The Law folder's only file holds the single word judge.
        assertEquals("judge", written(context, "The Law.txt").get(0).getAsString());
    }
}
