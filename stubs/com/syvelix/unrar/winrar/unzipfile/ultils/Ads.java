// Stand-in for the app's ad wrapper, since the ad service is not rebuilt here: no interstitial
// shows, and the banner reports onError, as a network with no ad would.
package com.syvelix.unrar.winrar.unzipfile.ultils;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Ads {

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }

    public static void f(Activity activity) {
    }

    public static void b(Activity activity, RelativeLayout layout, OnAdsListener listener) {
        listener.onError();
    }
}
