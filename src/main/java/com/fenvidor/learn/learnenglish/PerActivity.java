/*
 * Permission screen: a tap asks for both storage permissions and, if overlays are not yet allowed,
 * also opens the system overlay settings for this package. No permission-result callback is used;
 * instead, every return to the screen re-checks all three grants in onResume and only then hands
 * over to the splash screen.
 */
package com.fenvidor.learn.learnenglish;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fenvidor.learn.learnenglish.utils.OtherUtils;

/**
 * Asks for the storage permissions and the overlay permission; once both are held it goes back to
 * the splash screen.
 */
public class PerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per);
    }

    public void onClickPer(View v) {
        // Request code 1 is never read back; the grants are checked in onResume instead.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        if (!OtherUtils.checkOverlayPermission(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (OtherUtils.checkOverlayPermission(this)
                && OtherUtils.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && OtherUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startActivity(new Intent(this, SplashActivity.class));
            // Finishing keeps this screen out of the back stack once all the grants are held.
            finish();
        }
    }
}
