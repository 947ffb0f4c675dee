// Stand-in for the ad library's banner view (com.google.android.gms.ads.AdView). No ad service is
// rebuilt: the view stays empty and answers every load with "no fill" on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** The error code the ad library uses for "no ad to show". */
    static final int ERROR_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Reports "no fill" to the listener set when the answer runs, a second later on the main thread. */
    public void loadAd(AdRequest request) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_NO_FILL);
                }
            }
        }, 1000);
    }
}
