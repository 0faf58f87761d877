/*
 * Privacy settings screen whose onCreate only inflates the activity_privacy_set layout.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;

import com.alrenix.publicnumber.R;

public class PrivacyPreviewActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_set);
    }
}
