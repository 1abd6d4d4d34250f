// Stand-in for the Facebook Audience Network SDK (not rebuilt here): a banner that shows a plain
// "Ad" placeholder as high as its AdSize. A load reports onAdLoaded later, on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private AdListener listener;

    /**
     * The placement id is ignored here, while the SDK uses it to request an ad.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        int height = Math.round(adSize.height * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports success here and never calls onError, onAdClicked or onLoggingImpression,
     * which the SDK calls on failures, taps and impressions.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoaded(AdView.this);
            }
        });
    }

    /**
     * Only drops the listener here, so a load already posted reports nothing; the SDK's destroy
     * also releases the ad.
     */
    public void destroy() {
        listener = null;
    }
}
