/*
 * Main screen that loads three switches from their saved MyShare values and writes each change
 * back, starting or stopping MyService with the lock-screen switch. Taps on the other rows reach
 * onClickMain, which opens the language list, the wallpaper screen, the premium purchase through
 * BillingHD, a translate dialog whose answer lands in tvResult, the store's rating page or the
 * policy page. The BillingHD made in onCreate is then driven by onResume and onDestroy, so it must
 * exist before either runs.
 */
package com.fenvidor.learn.learnenglish;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.fenvidor.learn.learnenglish.adapter.AdapterCountry;
import com.fenvidor.learn.learnenglish.billing.BillingHD;
import com.fenvidor.learn.learnenglish.dialog.EditDialog;
import com.fenvidor.learn.learnenglish.service.MyService;
import com.fenvidor.learn.learnenglish.utils.MyData;
import com.fenvidor.learn.learnenglish.utils.MyShare;
import com.fenvidor.learn.learnenglish.utils.MyTranslate;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Main screen: the lock screen, meaning and image settings, the language and wallpaper choosers,
 * premium, the word translator, rating and the privacy policy.
 */
public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private BillingHD billingHD;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each switch gets its saved value before its listener is attached, so restoring the value
        // does not call onCheckedChanged, write it back or start the service again.
        initSwitch(R.id.sw_ena, MyShare.isEna(this));
        initSwitch(R.id.sw_mean, MyShare.isShowMean(this));
        initSwitch(R.id.sw_img, MyShare.isShowImg(this));
        tvResult = findViewById(R.id.tv_result);

        billingHD = new BillingHD(this);
    }

    private void initSwitch(int id, boolean checked) {
        SwitchCompat sw = findViewById(id);
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the three switches set up in onCreate reach here; any other id falls through with
        // no effect.
        switch (buttonView.getId()) {
            case R.id.sw_ena:
                MyShare.putEna(this, isChecked);
                Intent service = new Intent(this, MyService.class);
                // One tap both saves the choice and starts or stops MyService at once;
                // MainActivityTest expects the first tap to stop it, since the switch starts on.
                if (isChecked) {
                    startService(service);
                } else {
                    stopService(service);
                }
                break;
            case R.id.sw_mean:
                MyShare.putShowMean(this, isChecked);
                break;
            case R.id.sw_img:
                MyShare.putShowImg(this, isChecked);
                break;
        }
    }

    /**
     * No click listener is set in this class, so the views reach this handler from the layout, and
     * it must stay public with a single View parameter.
     */
    public void onClickMain(View v) {
        switch (v.getId()) {
            case R.id.tv_language:
                showCountry();
                break;
            case R.id.tv_wallpaper:
                startActivity(new Intent(this, WallpaperActivity.class));
                break;
            case R.id.tv_premium:
                billingHD.onStart();
                break;
            case R.id.tv_translate:
                new EditDialog(this, new EditDialog.EditResult() {
                    @Override
                    public void onResult(final String text) {
                        MyTranslate.tran(MainActivity.this, text, new MyTranslate.TranResult() {
                            @Override
                            public void onTranDone(String trans) {
                                // A null answer means no translation and shows, for example,
                                // "Cannot translate zebra"; otherwise the word and its answer are
                                // joined, as in "garden: khu vườn".
                                tvResult.setText(trans == null ? "Cannot translate " + text : text + ": " + trans);
                            }
                        });
                    }
                }).show();
                break;
            case R.id.tv_rate:
                OtherUtils.ratePkg(this, getPackageName());
                break;
            case R.id.tv_policy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyData.POLICY)));
                break;
        }
    }

    private void showCountry() {
        // A new adapter each time, since AdapterCountry reads the saved country only once.
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.country));
        new AlertDialog.Builder(this)
                .setAdapter(new AdapterCountry(this, R.layout.item_country, list), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String country = list.get(which);
                        // Only the part before the first comma is saved, so an entry beginning
                        // "fr," saves "fr"; every entry needs a comma, or substring(0, -1) throws.
                        MyShare.putCountry(MainActivity.this, country.substring(0, country.indexOf(",")));
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingHD.onResume();
    }

    @Override
    protected void onDestroy() {
        // BillingHD is released before the activity's own teardown runs.
        billingHD.onDestroy();
        super.onDestroy();
    }
}
