/*
 * Fills a list of country entries and highlights the one whose part before the first comma matches
 * the country stored through MyShare. Each entry is split at its first comma into a code label and
 * a name label. The stored country is read once, in the constructor, so a later change to it only
 * shows once a new adapter is built. Rows are recycled, and each row keeps its Holder in the
 * view's tag.
 */
package com.fenvidor.learn.learnenglish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenvidor.learn.learnenglish.R;
import com.fenvidor.learn.learnenglish.utils.MyShare;

import java.util.List;

public class AdapterCountry extends ArrayAdapter<String> {
    /**
     * Read once at construction and compared with the part of each item before its first comma.
     */
    private String country;

    public AdapterCountry(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        country = MyShare.getCountry(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the Holder from its tag, so the findViewById lookups run only
            // once per inflated row.
            holder = (Holder) convertView.getTag();
        }
        String item = getItem(position);
        if(item != null){
            // Both branches set all three colours, because a recycled row may still carry the
            // highlight from the item it showed before.
            if(item.substring(0,item.indexOf(",")).equals(country)) {
                holder.cv.setCardBackgroundColor(parent.getResources().getColor(R.color.c_bt));
                holder.tvCode.setTextColor(Color.WHITE);
                holder.tvCountry.setTextColor(Color.WHITE);
            } else {
                holder.cv.setCardBackgroundColor(Color.WHITE);
                holder.tvCode.setTextColor(Color.parseColor("#101010"));
                holder.tvCountry.setTextColor(Color.parseColor("#101010"));
            }
            // The code label keeps the comma and the name label gets a leading space, e.g.
            // "vi,Vietnam" shows "vi," and " Vietnam".
            holder.tvCode.setText(item.substring(0,item.indexOf(",")+1));
            holder.tvCountry.setText(" " + item.substring(item.indexOf(",")+1));
        }
        return convertView;
    }

    private class Holder {
        CardView cv;
        TextView tvCode;
        TextView tvCountry;

        public Holder(View view) {
            cv = view.findViewById(R.id.cv_country);
            tvCode = view.findViewById(R.id.tv_code);
            tvCountry = view.findViewById(R.id.tv_country);
        }
    }
}
