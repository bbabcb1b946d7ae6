/*
 * Shows one randomly chosen stored word over the lock screen, on the saved wallpaper with a clock,
 * plus its translation, meaning and picture as the user's settings allow. onCreate opens a Realm
 * and queries every word, then sets up the views. After that, showRandomWord picks an entry and
 * update fills the views. update also copies the word into MyService's static fields before
 * broadcasting ACTION_NEXT. The Next button repeats the pick, and onDestroy releases the Realm and
 * the banner ad.
 */
package com.fenvidor.learn.learnenglish;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fenvidor.learn.learnenglish.data.ItemEnglish;
import com.fenvidor.learn.learnenglish.service.MyService;
import com.fenvidor.learn.learnenglish.utils.MyData;
import com.fenvidor.learn.learnenglish.utils.MyShare;
import com.fenvidor.learn.learnenglish.utils.OtherUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Random;

public class ShowActivity extends AppCompatActivity {

    /**
     * A live query result tied to realm, so it is usable only until onDestroy closes that Realm.
     */
    private RealmResults<ItemEnglish> arrEnglish;
    private Realm realm;
    /**
     * The word on screen; the sound button reads it, and showRandomWord finishes the activity
     * rather than leave it unset.
     */
    private ItemEnglish itemEnglish;
    private TextView tvWord;
    private TextView tvTran;
    private TextView tvMeaning;
    private ImageView im;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

        // Show over the lock screen and turn the screen on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // With a null callback the result is not reported; on a secured keyguard the
                // system asks the user to unlock.
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            // Before API 27 the same three effects come from window flags, FLAG_DISMISS_KEYGUARD
            // taking the place of requestDismissKeyguard.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        realm = Realm.getDefaultInstance();
        arrEnglish = this.realm.where(ItemEnglish.class).findAll();
        // initView must run before showRandomWord, because update reads the visibility that
        // initView sets on the text and image views.
        initView();
        showRandomWord();
        initAds();
    }


    private void initAds(){
        // Check premium
        if (MyShare.getPremium(this)) return;

        // Reached only without premium; premium leaves adView null, which onDestroy checks before
        // calling destroy.
        adView = new AdView(this, getString(R.string.face_bn),  AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(adView);

        adView.loadAd();
    }

    private void showRandomWord() {
        if (arrEnglish.isEmpty()) {
            finish();
            return;
        }
        // nextInt(size) yields 0 to size-1, so 500 words give an index from 0 to 499; the empty
        // check above matters because nextInt(0) throws IllegalArgumentException.
        itemEnglish = arrEnglish.get(new Random().nextInt(arrEnglish.size()));
        if (itemEnglish == null) {
            finish();
            return;
        }
        update();
    }

    private void initView() {
        TextClock tvClock = findViewById(R.id.tv_clock);
        Typeface typeface = Typeface.createFromAsset(
                getAssets(),
                "fonts/Nunito-ExtraBold.ttf");
        tvClock.setTypeface(typeface);


        ImageView imBg = findViewById(R.id.im_bg);
        // The stored name is joined to the folder, so "im3.jpg" saved by WallpaperActivity loads
        // "wallpaper/im3.jpg".
        imBg.setImageBitmap(OtherUtils.getBitmapFromAsset(
                this,
                "wallpaper/" + MyShare.getWallpaper(this)));


        tvWord = findViewById(R.id.tv_word);
        tvTran = findViewById(R.id.tv_tran);

        // Country code "en" hides the translation row, and update then skips the lookup because it
        // checks this visibility.
        if (MyShare.getCountry(this).equals("en")) {
            tvTran.setVisibility(View.GONE);
        }
        tvMeaning = findViewById(R.id.tv_meaning);

        if (!MyShare.isShowMean(this)) {
            tvMeaning.setVisibility(View.GONE);
        }

        im = findViewById(R.id.im_show);

        if (!MyShare.isShowImg(this)) {
            im.setVisibility(View.GONE);
        }


    }

    private void update() {
        tvWord.setText(itemEnglish.getData());

        // arrCode and arrTran are parallel lists; the first code equal to the country picks the
        // translation at the same index, so codes ["vi", "fr"] with country "fr" show
        // arrTran.get(1). No match leaves the text empty, as does a null list.
        if (tvTran.getVisibility() == View.VISIBLE) {
            String country = MyShare.getCountry(this);
            tvTran.setText("");
            try {
                for (int i = 0; i < itemEnglish.getArrCode().size(); i++) {
                    String codeTemp = itemEnglish.getArrCode().get(i);
                    if (codeTemp != null) {
                        if (codeTemp.equals(country)) {
                            tvTran.setText(itemEnglish.getArrTran().get(i));
                            break;
                        }
                    }
                }
            } catch (NullPointerException e) {
                tvTran.setText("");
            }
        }

        // Meaning and image go by the preference again, not by view visibility, so they match
        // initView only while the settings stay unchanged.
        if (MyShare.isShowMean(this)) {
            tvMeaning.setText(itemEnglish.getMean());
        }

        if (MyShare.isShowImg(this)) {
            im.setImageBitmap(OtherUtils.byteToBitmap(itemEnglish.getImg()));
        }

        // The notification shows the same word; ACTION_NEXT tells MyService to redraw it.
        MyService.word = itemEnglish.getData();
        // The service's tran field receives the meaning, not the translation chosen above.
        MyService.tran = itemEnglish.getMean();
        MyService.img = itemEnglish.getImg();
        MyService.sound = itemEnglish.getAudUS();
        // The fields are set before the broadcast, so a receiver that reads them sees this word.
        sendBroadcast(new Intent(MyData.ACTION_NEXT));
    }

    /**
     * Info opens MainActivity and closes this screen, End just closes it, and Next picks again
     * independently, so the same word can come up twice.
     */
    public void onClickShow(View v) {
        switch (v.getId()) {
            case R.id.im_sound:
                OtherUtils.playAudioFromByte(this, itemEnglish.getAudUS());
                break;
            case R.id.im_info:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.im_end:
                finish();
                break;
            case R.id.im_next:
                showRandomWord();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the Realm also ends the use of arrEnglish and itemEnglish.
        if (realm != null) {
            realm.close();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
