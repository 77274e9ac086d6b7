package net.norrazo.bestfreetv;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import b.u.x;

import d.e.c.b0;
import d.e.c.b1.l;
import d.e.c.d0;
import d.e.c.z0.b_2;

import app.ads.AdManager;

public class Ads2 extends Activity {

    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("extra").equals("mode1") || getIntent().getStringExtra("extra").equals("mode3")) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("extra").equals("mode1") || getIntent().getStringExtra("extra").equals("mode2")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else if (getIntent().getStringExtra("extra").equals("mode3") || getIntent().getStringExtra("extra").equals("mode4")) {
            setTheme(R.style.Theme_AppCompat_Light_Dialog);
            setContentView(R.layout.activity_dlg);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.0f;
            params.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.getWindow().setAttributes(params);
        }
        if(getIntent().getStringExtra("type").equals("iron_source")) {
            AdManager.loadConfig();
            x.a(this, getIntent().getStringExtra("app_key"), new b0[]{b0.INTERSTITIAL});
            x.a(new l() {
                @Override
                public void a(b_2 error) {
                    if (AdManager.unusedText.equals("all")) {
                        AdManager.sendInstallHit("ironsource_failed");
                    }
                    finish();
                }

                @Override
                public void b(b_2 error) {
                    finish();
                }

                @Override
                public void c() {
                    String placementName = getIntent().getStringExtra("placement_name");
                    d0.r().f(placementName);
                    if (AdManager.unusedText.equals("all")) {
                        AdManager.sendInstallHit("ironsource_success");
                    }
                    finish();
                }

                @Override
                public void d() {
                    finish();
                }

                @Override
                public void e() {
                    finish();
                }

                @Override
                public void b() {
                    AdManager.sendClickHit(getIntent().getStringExtra("placement_name"), "Pop", "", "ironsource");
                }

                @Override
                public void a() {
                    finish();
                }
            });
            x.c();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        d0.r().a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        d0.r().b(this);
    }
}
