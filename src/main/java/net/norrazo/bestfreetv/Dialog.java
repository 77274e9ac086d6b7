/*
 * Fills an activity from its intent extras: "title", "content" and "buttontext". It downloads the
 * "image" extra on a background thread and posts the decoded bitmap back to the UI thread. The
 * button opens the "uri" extra with ACTION_VIEW, limited to the trimmed "package0" extra when that
 * is not blank, and then finishes the activity.
 */
package net.norrazo.bestfreetv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class Dialog extends Activity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        final Intent payload = getIntent();
        imageView = findViewById(R.id.image);
        ((TextView) findViewById(R.id.title)).setText(payload.getStringExtra("title"));
        ((TextView) findViewById(R.id.content)).setText(payload.getStringExtra("content"));
        Button button = findViewById(R.id.button);
        button.setText(payload.getStringExtra("buttontext"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.getStringExtra("uri")));
                String packageName = payload.getStringExtra("package0");
                // A null, empty or whitespace-only package leaves the intent open to any app that
                // handles the URI.
                if (packageName != null && !packageName.trim().equals("")) {
                    intent.setPackage(packageName.trim());
                }
                startActivity(intent);
                finish();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network reads cannot run on the main thread, which is why this uses its own
                    // thread. Any failure, such as a missing extra or an unreachable URL, is only
                    // logged and the image stays empty.
                    InputStream in = new URL(payload.getStringExtra("image")).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the UI thread, so the decoded bitmap is set
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
