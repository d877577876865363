/*
 * Full-screen splash that loads the lodeer drawable with Glide and opens MainActivity after 3.5 s
 * in the foreground. The timer is posted in onResume and removed in onPause, so leaving and
 * returning starts the full delay again.
 */
package com.bramerel.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.formal.photosuit.R;

public class SplasActivity extends AppCompatActivity {
    private Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        ImageView myImageView = findViewById(R.id.splimg);

        Glide.with(this).asDrawable().load(R.drawable.lodeer).into(myImageView);
    }

    private Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() || !isDestroyed()) {
                Intent i = new Intent(SplasActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a new 3500 ms delay. Removing it in onPause stops it from firing while
        // the screen is hidden and stops two delays from being queued.
        handler.postDelayed(navigateRunnable, 3500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(navigateRunnable);
    }
}
