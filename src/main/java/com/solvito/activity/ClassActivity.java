/*
 * Activity that only shows the class_activity layout.
 */
package com.solvito.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvito.R;

public class ClassActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_activity);
    }
}
