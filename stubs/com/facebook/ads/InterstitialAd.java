// Stand-in for the Facebook Audience Network SDK (not rebuilt here): a full-screen ad shown as a
// plain "Ad" dialog that the user dismisses. A load reports onAdLoaded later, on the main thread.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;

    /**
     * The placement id is ignored here, while the SDK uses it to request the ad.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports success here, with no network, and never calls onError.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    /**
     * Shows even if no ad has loaded and returns nothing, unlike the SDK, whose show returns a
     * boolean telling whether it displayed. onInterstitialDisplayed fires at once, and
     * onInterstitialDismissed fires only from the dialog's dismiss listener.
     */
    public void show() {
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        if (listener != null) listener.onInterstitialDismissed(InterstitialAd.this);
                    }
                }).show();
        if (listener != null) listener.onInterstitialDisplayed(this);
    }

    /**
     * Only drops the listener here, so a pending load or an open dialog reports nothing after
     * this.
     */
    public void destroy() {
        listener = null;
    }
}
