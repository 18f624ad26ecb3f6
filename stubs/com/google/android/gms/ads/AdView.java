// Stand-in for the ad SDK's banner view (no ad service is reached here): a plain view that the
// layouts can hold and that takes the app's ad requests, showing no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
