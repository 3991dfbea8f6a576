/*
 * Activity that only shows the activity_next layout; the splash screen moves to it through next()
 * and delay().
 */
package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class NextActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);
    }
}
