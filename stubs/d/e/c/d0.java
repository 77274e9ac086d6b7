// Stand-in for the IronSource SDK's instance: no ad is fetched. A load answers on the main looper, ready or
// loaded; an empty placement name answers the failure with error code 1; a shown interstitial opens and closes.
package d.e.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import d.e.c.b1.l;
import d.e.c.z0.b_2;
import d.e.c.z0.c_2;

public final class d0 {
    private static final d0 instance = new d0();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final c_2 f_3 = new c_2();
    public l interstitialListener;

    public static d0 r() {
        return instance;
    }

    public void loadInterstitial() {
        final l listener = interstitialListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }

    public void f(final String placementName) {
        final l listener = interstitialListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementName == null || placementName.trim().isEmpty()) {
                    listener.b(new b_2(1));
                    return;
                }
                listener.d();
                listener.e();
                listener.a();
            }
        });
    }

    public void a(final c0 banner, final String placementName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (banner.bannerListener == null) {
                    return;
                }
                if (placementName == null || placementName.trim().isEmpty()) {
                    banner.bannerListener.a(new b_2(1));
                } else {
                    banner.bannerListener.b();
                }
            }
        });
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }
}
