/*
 * Stand-in for the Facebook Audience Network ads SDK (com.facebook.ads), which is not served here.
 * There is no ad network: a banner is an empty view that loads nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
