/*
 * Shows the shared AdManager.webInterstitialView full screen and controls when it may be closed.
 * Intent extras decide whether back is ignored, whether the close control is shown, and the length
 * of a countdown in seconds. Closing is allowed only once canClose is true, and every close path
 * finishes the activity and starts a new AdManager.InitAdsTask. The activity registers itself in
 * AdManager.adActivity on creation.
 */
package net.norrazo.bestfreetv;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdManager;

public class AdActivity extends Activity {
    /**
     * Created only when a countdown is requested; onDestroy cancels it so its callbacks stop after
     * the activity ends.
     */
    public CountDownTimer countDownTimer = null;
    /**
     * Gate shared by every close path; it is set at once when no countdown applies, otherwise when
     * the countdown ends.
     */
    public boolean canClose = false;
    public boolean backDisabled = false;
    public boolean showCloseButton = true;
    public int reverseTimer = 0;

    /**
     * Same as closeAd, except that nothing happens until canClose is true.
     */
    public void closeIfAllowed() {
        if(canClose) {
            finish();
            new AdManager.InitAdsTask().execute();
        }
    }

    public void closeAd() {
        finish();
        new AdManager.InitAdsTask().execute();
    }

    @Override
    public void onBackPressed() {
        // With back_disable set, back does nothing at all, even after the countdown; otherwise it
        // closes only once canClose is true.
        if(!backDisabled) {
            if(canClose) {
                finish();
                new AdManager.InitAdsTask().execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        backDisabled = getIntent().getBooleanExtra("back_disable", false);
        showCloseButton = getIntent().getBooleanExtra("close_button", true);
        reverseTimer = getIntent().getIntExtra("reverse_timer", 0);
        AdManager.adActivity = this;
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ad_activity);
        RelativeLayout myLayout = findViewById(R.id.my_layout);
        myLayout.removeAllViews();
        // A View can have only one parent, so the shared web view is detached from any earlier
        // layout before it is added here; addView would throw otherwise.
        if(AdManager.webInterstitialView.getParent() != null)
            ((ViewGroup) AdManager.webInterstitialView.getParent()).removeView(AdManager.webInterstitialView);
        myLayout.addView(AdManager.webInterstitialView);
        final RelativeLayout closeLayout = findViewById(R.id.close_layout);
        final ImageView closeIcon = findViewById(R.id.close_icon);
        final TextView closeText = findViewById(R.id.close_text);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canClose) {
                    finish();
                    new AdManager.InitAdsTask().execute();
                }
            }
        });
        // Initial state: the countdown text is shown and the close icon is hidden.
        closeIcon.setVisibility(View.INVISIBLE);
        closeText.setVisibility(View.VISIBLE);

        // Without a close control the ad can be left only by back, which then works at once unless
        // back_disable is set.
        if(!showCloseButton) {
            closeLayout.setVisibility(View.GONE);
            canClose = true;
        }
        else {
            if(reverseTimer != 0) {
                // Counts reverseTimer seconds in milliseconds, ticking each second. The +1 makes a
                // 3-second timer show 3, 2, 1 instead of the 2, 1, 0 that integer division alone
                // would give. On finish the icon replaces the text and closing is enabled.
                countDownTimer = new CountDownTimer(reverseTimer * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        closeText.setText("" + (millisUntilFinished / 1000 + 1));
                    }
                    @Override
                    public void onFinish() {
                        closeIcon.setVisibility(View.VISIBLE);
                        closeText.setVisibility(View.INVISIBLE);
                        canClose = true;
                    }
                };
                countDownTimer.start();
            }
            else {
                // A zero timer makes the close icon available immediately.
                canClose = true;
                closeIcon.setVisibility(View.VISIBLE);
                closeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if(countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
