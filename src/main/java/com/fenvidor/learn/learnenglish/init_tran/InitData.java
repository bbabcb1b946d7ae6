/*
 * Turns bundled vocabulary assets into JSON text files through OtherUtils.generateNoteOnSD.
 * getListCountry reads every line of every file in each folder under assets/tran. It then writes
 * one file per folder, named after the category part of the folder name. getList instead parses
 * each entry of assets/tran as a JSON array of ItemData and tags each item with a category chosen
 * by the entry's position. It writes all the items together as ielts.txt. A read failure on a
 * single file is ignored, but a failure while listing assets is printed and ends the method.
 */
package com.fenvidor.learn.learnenglish.init_tran;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class InitData {
    public static void getListCountry(Context context) {
        getMau(context);

        try {
            String[] folders = context.getAssets().list("tran");
            for (String folder : folders) {
                ArrayList<String> list = new ArrayList<>();
                // Takes the text between the first and last underscore, e.g. "03_Health_en" gives
                // "Health". A name needs two underscores: with fewer, the start index passes the
                // end index and substring throws.
                String cat = folder.substring(folder.indexOf("_") + 1, folder.lastIndexOf("_"));
                String[] files = context.getAssets().list("tran/" + folder);
                for (String file : files) {
                    BufferedReader input = null;
                    try {
                        input = new BufferedReader(new InputStreamReader(context.getAssets().open("tran/" + folder + "/" + file)));
                        String line;
                        while ((line = input.readLine()) != null) {
                            list.add(line.replace("\n", ""));
                        }
                    } catch (IOException ignored) {
                    } finally {
                        try {
                            if (input != null)
                                input.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                Gson gson = new Gson();
                String jsonList = gson.toJson(list);
                // Each folder becomes one flat JSON array of strings, and folders with the same
                // category produce the same file name.
                OtherUtils.generateNoteOnSD(context, cat + ".txt", jsonList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void getList(Context context) {
        String[] category = new String[]{
                "Growing up",
                "Health",
                "Science, Engineering",
                "Information Technology",
                "Modern World",
                "Environment",
                "Living in the City",
                "Tourism, Discovery",
                "Job, Business",
                "Through the Ages",
                "The Natural World",
                "Communication Skills",
                "Energy, Resources",
                "The Culture, Art",
                "Lifestyle",
                "Education",
                "Design and Construction",
                "The Media",
                "The Law"
        };
        ArrayList<ItemData> list = new ArrayList<>();

        try {
            String[] files = context.getAssets().list("tran");
            // The category comes from position: entry i gets category[i], so the first listed
            // entry gets "Growing up". A twentieth entry would index past the 19 names and throw
            // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
            for (int i = 0; i < files.length; i++) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader input = null;
                try {
                    input = new BufferedReader(new InputStreamReader(context.getAssets().open("tran/" + files[i])));
                    String line;
                    while ((line = input.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        if (input != null)
                            input.close();
                    } catch (IOException e) {
                    }
                }
                Type listType = new TypeToken<ArrayList<ItemData>>() {
                }.getType();
                // An empty or unreadable file parses to null and is skipped.
                ArrayList<ItemData> items = new Gson().fromJson(stringBuilder.toString(), listType);
                // A skipped entry still uses up its index, so later entries keep their positional
                // category.
                if (items == null) continue;
                for (ItemData itemData : items) {
                    itemData.setCategory(category[i]);
                }
                list.addAll(items);
            }
            Gson gson = new Gson();
            String jsonList = gson.toJson(list);
            // All tagged items from every entry go into one array in a single output file.
            OtherUtils.generateNoteOnSD(context, "ielts.txt", jsonList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole vi.txt asset as one string and parses it into ItemTran entries. A missing or
     * empty asset leaves the text empty, and Gson then returns null rather than an empty list.
     */
    private static ArrayList<ItemTran> getMau(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader input = null;
        try {
            input = new BufferedReader(new InputStreamReader(context.getAssets().open("vi.txt")));

            String line;

            while ((line = input.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
        } finally {

            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
            }
        }
        Type listType = new TypeToken<ArrayList<ItemTran>>() {
        }.getType();
        return new Gson().fromJson(stringBuilder.toString(), listType);
    }

}
