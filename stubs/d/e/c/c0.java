// Stand-in for the IronSource SDK's banner view: an empty layout that tells its listener how a load went.
package d.e.c;

import android.app.Activity;
import android.widget.FrameLayout;

import d.e.c.b1.b_2;

public class c0 extends FrameLayout {
    b_2 bannerListener;

    public c0(Activity activity, t size) {
        super(activity);
    }

    public void setBannerListener(b_2 bannerListener) {
        this.bannerListener = bannerListener;
    }
}
