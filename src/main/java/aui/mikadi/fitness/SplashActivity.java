/*
 * Shows the splash layout, then after 2000 ms opens ScanActivity and finishes itself, so Back from
 * the scan screen does not return here.
 */
package aui.mikadi.fitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

public class SplashActivity extends Activity {
    String TAG = getClass().getSimpleName();
    Context context;
    private static final int STORAGE_REQUEST = 101;
    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initScreen();

    }

    private void initScreen() {
        context = SplashActivity.this;
        // Created on the main thread during onCreate, so the delayed Runnable runs there and can
        // start an activity.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ScanActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay has passed opens no ScanActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
