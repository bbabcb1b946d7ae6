/*
 * Startup screen: if the overlay or storage permissions are missing it hands over to PerActivity.
 * Otherwise a background thread sets a default country code from the device locale and loads the
 * version list with LoadData.init. That thread then posts a message whose handler runs
 * downloadResources on the main thread. downloadResources downloads each listed pack newer than
 * the stored version, one at a time, saving each version and looping back. When nothing newer
 * remains, an interstitial plays unless premium, then start launches MyService if enabled and
 * opens MainActivity. A failed list falls back to stored words or a retry dialog.
 */
package com.fenvidor.learn.learnenglish;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenvidor.learn.learnenglish.custom.ProgressLearn;
import com.fenvidor.learn.learnenglish.data.DownloadZip;
import com.fenvidor.learn.learnenglish.data.ItemEnglish;
import com.fenvidor.learn.learnenglish.data.ItemSplash;
import com.fenvidor.learn.learnenglish.data.LoadData;
import com.fenvidor.learn.learnenglish.dialog.StatusDialog;
import com.fenvidor.learn.learnenglish.service.MyService;
import com.fenvidor.learn.learnenglish.utils.MyShare;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import io.realm.Realm;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    private Realm realm;

    private Handler handler;

    /**
     * Step counter for runnable, from 1 up to 100.
     */
    private int count = 0;

    private InterstitialAd interstitialAd;


    private ArrayList<ItemSplash> arrSplash;

    private TextView tvStatus;

    private ProgressLearn progressLearn;

    /**
     * Version of the pack being downloaded; it is stored only in done(), so a failed download
     * leaves the stored version as it was and the same pack is newer on the next pass.
     */
    private int version = 0;

    /**
     * Each run adds one to count and reposts itself after 22 ms until count reaches 100, then
     * calls start; 100 steps take about 2.2 seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count++;
            progressLearn.setProgress(count);
            if (count < 100) {
                handler.postDelayed(this, 22);
            } else {
                start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without the overlay and storage permissions, the permission screen opens first
        // and this one closes.
        if (!OtherUtils.checkOverlayPermission(this)
                || !OtherUtils.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || !OtherUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startActivity(new Intent(this, PerActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);

        TextView tv = findViewById(R.id.tv_app);
        tvStatus = findViewById(R.id.tv_status);
        Typeface typeface = Typeface.createFromAsset(
                getAssets(),
                "fonts/Nunito-ExtraBold.ttf");
        tv.setTypeface(typeface);

        progressLearn = findViewById(R.id.pr_splash);


        // Animation
        YoYo.with(Techniques.FlipInX)
                .delay(100)
                .duration(1000)
                .playOn(findViewById(R.id.im_icon));

        realm = Realm.getDefaultInstance();

        // Any message runs downloadResources on the main looper, so the worker thread's result is
        // used on the thread that owns realm and the views, as Realm instances are confined to
        // their thread.
        handler = new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                downloadResources();
                return true;
            }
        });

        init();

    }

    private void init() {

        // Preferences, the locale and LoadData.init are handled off the main thread; the result
        // reaches the main thread only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String country = MyShare.getCountry(SplashActivity.this);
                if (country == null || country.isEmpty()) {
                    String language = getResources().getConfiguration().locale.getLanguage();
                    String cCode;
                    // Two-letter codes such as "vi" are kept; any other length, such as a
                    // three-letter ISO 639 code, falls back to "en".
                    if (language.length() == 2) {
                        cCode = language;
                    } else {
                        cCode = "en";
                    }
                    MyShare.putCountry(SplashActivity.this, cCode);
                }

                // Written here and read on the main thread after the message below; it may be
                // null.
                arrSplash = LoadData.init();

                handler.sendEmptyMessage(1);

            }
        }).start();
    }

    private void start() {

        // The service is started only when MyShare.isEna returns true.
        if (MyShare.isEna(this)) {
            startService(new Intent(this, MyService.class));
        }

        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void downloadResources() {
        // A null list means the version list, or a pack, could not be loaded. Stored words allow a
        // start without it; an empty store shows a dialog that cannot be cancelled, and its result
        // retries init.
        if (arrSplash == null) {
            //Check null on data
            if (realm.where(ItemEnglish.class).findAll().size() > 0) {
                start();
            } else {
                // Whatever result the dialog reports, init runs again, reloads the list and posts
                // back into this method.
                StatusDialog dialog = new StatusDialog(this, 1993, new StatusDialog.StatusResult() {
                    @Override
                    public void onResult(int result) {
                        init();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }

        } else {
            int versionNow = MyShare.getVersion(this);

            // List order decides: with stored version 2 and list versions [1, 3, 4], version 3 is
            // fetched, done saves 3 and calls back, then 4 follows, and with nothing newer the ad
            // step runs.
            for (int i = 0; i < arrSplash.size(); i++) {
                if (arrSplash.get(i).getVersion() > versionNow) {
                    this.version = arrSplash.get(i).getVersion();
                    // The list holds links relative to LoadData.START.
                    String link = LoadData.START + arrSplash.get(i).getLink();
                    startDownload(link);
                    return;
                }
            }
            initAds();
        }

    }

    private void startDownload(String url) {
        tvStatus.setText("Load version: " + version);
        new DownloadZip().download(this, url, new DownloadZip.DownloadResult() {
            @Override
            public void done() {
                // Saved before calling back, so the next pass skips this pack.
                MyShare.putVersion(SplashActivity.this, version);
                downloadResources();
            }

            @Override
            public void error() {
                tvStatus.setText(R.string.down_error);
                // Goes on as without a version list: stored words start the app, else a retry.
                arrSplash = null;
                downloadResources();
            }

            @Override
            public void progress(int progress) {
                progressLearn.setProgress(progress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (realm != null) {
            realm.close();
        }
        if (handler != null) {
            // Drops any pending runnable step, so start cannot run after the activity is gone.
            handler.removeCallbacks(runnable);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Premium goes straight to start; otherwise start waits for the ad to fail or be dismissed.
     */
    private void initAds() {

        if (MyShare.getPremium(this)) {
            start();
            return;
        }

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.face_fu));

        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                start();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it loads; the app moves on only in onInterstitialDismissed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                start();
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }
}
