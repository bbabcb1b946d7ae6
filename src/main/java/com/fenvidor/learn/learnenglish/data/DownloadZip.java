/*
 * Downloads a zip of word data with Ion and unpacks it on a background thread into a folder named
 * after the current time. It then stores each word in the default Realm with its translations,
 * audio bytes and image bytes. Progress comes in two halves: the download reports 0–50 through
 * Ion's callback on the UI thread, and the import reports 50–100 through a Handler on the main
 * looper. That Handler also turns message 1 into error and message 2 into done. The import sends 1
 * when a check fails or an IOException or JsonParseException is caught, and sends 2 after a full
 * import.
 */
package com.fenvidor.learn.learnenglish.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import io.realm.Realm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadZip {
    public void download(final Activity context, String link, final DownloadResult downloadResult) {
        // Codes: 4 carries an Integer percent, 1 is failure, and anything else counts as
        // completion. All three callbacks run on the main thread.
        final Handler handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 4) {
                    downloadResult.progress((int) msg.obj);
                } else if (msg.what == 1) {
                    downloadResult.error();
                } else {
                    downloadResult.done();
                }
                return true;
            }
        });
        final String root = OtherUtils.getStoreSD(context);
        File dir = new File(root);
        //mkdir
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp names both the zip file and the folder it is unpacked into.
        final String name = System.currentTimeMillis() + "";
        final String localPath = root + "/" + name + ".zip";
        Ion.with(context)
                .load(link)
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(final long downloaded, final long total) {
                        // The download fills the first half of the scale, e.g. 3 MB of 6 MB gives
                        // 25.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // total is zero or negative when the server gives no length.
                                if (total > 0) downloadResult.progress((int) (downloaded * 50 / total));
                            }
                        });
                    }
                })
                .write(new File(localPath))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // A failed download reports an error and never reaches onUnzip.
                        if (e != null) {
                            handler.sendEmptyMessage(1);
                        } else {
                            onUnzip(context, file, name, handler);
                        }
                    }
                });
    }

    private void onUnzip(final Context context, final File fileZip, final String name, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same name as the zip, so the folder sits beside it under getStoreSD.
                String destinationPath = OtherUtils.getStoreSD(context) + "/" + name;
                //mkdir
                File destinationFile = new File(destinationPath);
                if (!destinationFile.exists()) {
                    destinationFile.mkdirs();
                }
                try {
                    // Initiate ZipInputStream which is to be used for unzipping
                    try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(fileZip))) {

                        ZipEntry zipEntry = zipInputStream.getNextEntry();

                        while (zipEntry != null) {
                            String filePath = destinationPath + File.separator + zipEntry.getName();
                            // skip entries that would land outside the destination folder
                            if (!new File(filePath).getCanonicalPath().startsWith(destinationFile.getCanonicalPath() + File.separator)) {
                                zipInputStream.closeEntry();
                                zipEntry = zipInputStream.getNextEntry();
                                continue;
                            }
                            if (!zipEntry.isDirectory()) // if the entry is a file, extract it
                            {
                                extractFile(zipInputStream, filePath);
                            } else   // if the entry is a directory, make the directory
                            {
                                File f = new File(filePath);
                                f.mkdir();
                            }
                            zipInputStream.closeEntry();
                            zipEntry = zipInputStream.getNextEntry();
                        }//while
                    }//close zip
                    // Reached only after every entry has been read, so an IOException during
                    // unzipping leaves the zip on disk.
                    fileZip.delete();
                    // get the word list
                    String text = OtherUtils.loadStringFromFile(destinationPath + "/ielts.txt");
                    Type listType = new TypeToken<ArrayList<ItemOnline>>() {
                    }.getType();
                    ArrayList<ItemOnline> list = new Gson().fromJson(text, listType);
                    // An empty or unparsable-to-list result fails the whole import before anything
                    // is written to Realm.
                    if (list == null || list.size() == 0) {
                        handler.sendEmptyMessage(1);
                        return;
                    }

                    // get the translation lists
                    String[] strings = new File(destinationPath + "/tran").list();
                    if (strings == null || strings.length == 0) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    ArrayList<ArrayList<String>> listTran = new ArrayList<>();
                    for (int i = 0; i < strings.length; i++) {
                        String textTran = OtherUtils.loadStringFromFile(destinationPath + "/tran/" + strings[i]);
                        Type listTypeTran = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        ArrayList<String> arr = new Gson().fromJson(textTran, listTypeTran);
                        // Each list must be as long as the word list, and its name hold a dot.
                        if (arr == null || arr.size() < list.size() || !strings[i].contains(".")) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        listTran.add(arr);
                    }
                    //save to database
                    Realm realm = Realm.getDefaultInstance();
                    for (int i = 0; i < list.size(); i++) {
                        realm.beginTransaction();
                        ItemEnglish iEng = realm.createObject(ItemEnglish.class);
                        iEng.setData(list.get(i).getData());
                        iEng.setCategory(list.get(i).getCategory());
                        iEng.setEx(list.get(i).getEx());
                        iEng.setMean(list.get(i).getMean());
                        iEng.setProUS(list.get(i).getProUS());
                        iEng.setProUK(list.get(i).getProUK());
                        iEng.setType(list.get(i).getType());
                        // One code and one translation per file, in the order File.list returned,
                        // so arrCode and arrTran line up index by index for every word.
                        for (int j = 0; j < strings.length; j++) {
                            // File name before the first dot is the language code, e.g. "fr.txt"
                            // gives "fr".
                            iEng.addCode(strings[j].substring(0, strings[j].indexOf(".")));
                            iEng.addTran(listTran.get(j).get(i));
                        }
                        // The media paths are appended to the folder path with no separator, so
                        // the paths in the list must begin with one.
                        byte[] audData = OtherUtils.readBytes(destinationPath + list.get(i).getAudUS());
                        byte[] imgData = OtherUtils.readBytes(destinationPath + list.get(i).getImg());

                        iEng.setAudUS(audData);
                        iEng.setImg(imgData);
                        realm.commitTransaction();
                        // Progress is sent for the first word and every tenth after it.
                        if (i % 10 == 0) {
                            // e.g. i = 510 of 1022 words gives 74.
                            int percent = i * 50 / list.size() + 50;
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = percent;
                            handler.sendMessage(msg);
                        }
                    }
                    realm.close();
                    //delete folder
                    destinationFile.delete();

                } catch (IOException | JsonParseException e) {
                    // JsonParseException: a list that is not valid JSON.
                    handler.sendEmptyMessage(1);
                    return;
                }
                // Reached only when no check failed and no caught exception occurred.
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * Copies the current entry in 4096-byte chunks until read returns -1 at the entry's end.
     */
    private void extractFile(ZipInputStream zipInputStream, String output) throws IOException {
        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                new FileOutputStream(output))) {
            byte[] bytesIn = new byte[4096];
            int read;
            while ((read = zipInputStream.read(bytesIn)) != -1) {
                bufferedOutputStream.write(bytesIn, 0, read);
            }
        }
    }

    /**
     * Blocks the calling thread for the network fetch. An IOException gives null, and so does a
     * stream BitmapFactory cannot decode.
     */
    private Bitmap getBitmapFromURL(String urlImg) {
        try {
            URL url = new URL(urlImg);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to path/nameImg and creates parent folders as
     * needed. Any exception shows an "Error" toast.
     */
    private void saveImageJpg(Context context, String path, String nameImg, Bitmap bitmap) {
        String fullPath = path + "/" + nameImg;
        File file = new File(path, nameImg);
        if (file.getParentFile() != null) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        try {
            if (!file.exists()) file.createNewFile();
            FileOutputStream out = new FileOutputStream(fullPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * done and error end a run, and progress receives 0–100 across both the download and the
     * import.
     */
    public interface DownloadResult {
        void done();

        void progress(int percent);

        void error();
    }
}
