/*
 * Static helpers for the app: opening the store page, permission checks, loading an asset bitmap,
 * choosing an app-specific external directory, writing and reading text, playing audio from bytes,
 * and converting files and bytes to byte arrays and bitmaps. playAudioFromByte and
 * generateNoteOnSD both write into the directory chosen by getStoreSD. MyService uses
 * playAudioFromByte for its sound button and byteToBitmap for the notification image. The I/O
 * helpers catch their exceptions and return null or a placeholder, or do nothing, instead of
 * throwing.
 */
package com.fenvidor.learn.learnenglish.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class OtherUtils {

    public static void ratePkg(Context context, String packageName) {
        // Opens the app's page through a market URI; if no app handles it, the error is only
        // logged. NEW_TASK lets a non-activity context start it.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean checkOverlayPermission(Context context) {
        boolean retVal = true;
        // Checks the overlay permission, which exists from API 23; earlier versions return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.canDrawOverlays(context);
        }
        return retVal;
    }

    public static boolean checkPer(Context context, String per) {
        // True only when the permission is currently granted.
        if (ActivityCompat.checkSelfPermission(context,
                per)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(strName)) {
            // Returns null if the asset is missing or cannot be decoded.
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * On Q and later this uses the app's external files directory, falling back to a fixed path
     * when that is unavailable. On older builds it builds a path under the shared external storage
     * root, e.g. for package a.b, "<root>/Android/data/a.b".
     */
    public static String getStoreSD(Context context) {
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                path = file.getAbsolutePath();
            } else
                path = "/storage/emulated/0/Android/data/" + context.getPackageName();
        } else {
            path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
        }
        return path;
    }

    /**
     * Creates the storage directory if needed. FileWriter opened without append overwrites any
     * file of the same name.
     */
    public static void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            File root = new File(getStoreSD(context));
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, sFileName);
            FileWriter writer = new FileWriter(file);
            writer.append(sBody);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike MyTranslate's reader, an empty body returns "" here, not null. Line breaks are
     * dropped, and any exception gives null.
     */
    public static String loadStringFromUrl(String url) {
        String str;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            URL nUrl = new URL(url);
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(nUrl.openStream()))) {
                while ((str = bufferedReader.readLine()) != null) {
                    stringBuilder.append(str);
                }
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the file's lines without separators; returns null on read errors.
     */
    public static String loadStringFromFile(String path) {
        String str;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            return null;
        }
    }

    public static void playAudioFromByte(Context context, byte[] bytes) {
        try {
            String path = OtherUtils.getStoreSD(context);
            File dir = new File(path);
            if (!dir.exists())
                dir.mkdirs();
            // The fixed name means each call overwrites the previous clip, and all calls share one
            // file.
            File file = new File(path + "/sound.mp3");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();

            // A new MediaPlayer is created on each call and released when the clip ends.
            MediaPlayer mp = new MediaPlayer();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.setDataSource(context, Uri.fromFile(file));
            // prepare() is synchronous, so it blocks the calling thread until the clip is ready.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole file through a 1024-byte buffer. On failure it returns a one-byte array
     * rather than null, so a failed read looks like length 1.
     */
    public static byte[] readBytes(String pathUri) {
        File file = new File(pathUri);
        try (InputStream inputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            // this is storage overwritten on each iteration with bytes
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            // we need to know how may bytes were read to write them to the byteBuffer
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            return new byte[1];
        }
    }


    public static Bitmap byteToBitmap(byte[] bytes) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
