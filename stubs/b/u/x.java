// Stand-in for the IronSource SDK's static entry points, under the names the app's code uses:
// a(Activity, String, b0[]) starts it, a(l) sets the interstitial listener, c() loads an interstitial.
package b.u;

import android.app.Activity;

import d.e.c.b0;
import d.e.c.b1.l;
import d.e.c.d0;

public final class x {

    public static void a(Activity activity, String appKey, b0[] adUnits) {
        d0.r().f_3.a(d.e.c.z0.c_2.a_2.API, "init(" + appKey + ")", 1);
    }

    public static void a(l listener) {
        d0.r().interstitialListener = listener;
    }

    public static void c() {
        d0.r().loadInterstitial();
    }
}
