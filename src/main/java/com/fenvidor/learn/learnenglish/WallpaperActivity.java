/*
 * Offers eight bundled wallpapers in a grid; tapping one saves its file name through
 * MyShare.putWallpaper and closes, and ShowActivity later loads "wallpaper/" plus that name.
 */
package com.fenvidor.learn.learnenglish;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvidor.learn.learnenglish.adapter.AdapterWallpaper;
import com.fenvidor.learn.learnenglish.utils.MyShare;

import java.util.ArrayList;

public class WallpaperActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ArrayList<String> arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        arr = new ArrayList<>();

        // i from 1 to 8 builds "im1.jpg" through "im8.jpg".
        for (int i = 1; i < 9; i++) {
            arr.add("im" + i + ".jpg");
        }


        GridView lv = findViewById(R.id.lv);

        lv.setAdapter(new AdapterWallpaper(this, R.layout.item_wallpaper, arr));
        lv.setOnItemClickListener(this);

    }

    public void onClickWallpaper(View v) {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the same list the adapter shows, so the tapped tile's name is
        // saved.
        MyShare.putWallpaper(WallpaperActivity.this, arr.get(i));
        finish();
    }
}
