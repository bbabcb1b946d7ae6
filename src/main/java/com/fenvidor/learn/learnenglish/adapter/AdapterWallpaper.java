/*
 * Shows wallpaper thumbnails named by the list items. Ion loads each image from MyData.ASSETS
 * under "/wallpaper/", with bg_main shown until the bitmap arrives. A card's size is set only when
 * its Holder is built for a newly inflated row, and it comes from the screen width, so recycled
 * rows keep the size they already have.
 */
package com.fenvidor.learn.learnenglish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.koushikdutta.ion.Ion;
import com.fenvidor.learn.learnenglish.R;
import com.fenvidor.learn.learnenglish.utils.MyData;

import java.util.List;

public class AdapterWallpaper extends ArrayAdapter<String> {
    public AdapterWallpaper(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String name = getItem(position);
        // A null item starts no load, so a recycled row keeps whatever image it already had.
        if(name != null){
            Ion.with(parent.getContext()).load(MyData.ASSETS + "/wallpaper/" + name).withBitmap().placeholder(R.drawable.bg_main).intoImageView(holder.im);
        }

        return convertView;
    }

    private class Holder {
        ImageView im;

        public Holder(View view) {
            im = view.findViewById(R.id.im_item_wallpaper);
            CardView cardView = view.findViewById(R.id.cv_wallpaper);
            // Screen width minus four paddings is halved, e.g. 1080 px with 16 px padding gives
            // 1016, then a width of 508.
            float availableWidth = view.getResources().getDisplayMetrics().widthPixels - view.getResources().getDimension(R.dimen.padding)*4;
            int width = (int) (availableWidth/2);
            // Multiplying before dividing keeps more precision in integer math: 508 * 1443 / 760
            // gives 964.
            int height = width * 1443/760;
            // The cast requires the card's parent in item_wallpaper to be a LinearLayout, or it
            // throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.weight = width;
            layoutParams.height = height;
            cardView.setLayoutParams(layoutParams);
        }
    }
}
