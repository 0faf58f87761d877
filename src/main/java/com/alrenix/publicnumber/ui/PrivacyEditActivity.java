/*
 * Privacy editing screen whose onCreate only inflates the activity_privacy_editer layout.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.alrenix.publicnumber.R;

public class PrivacyEditActivity extends BaseActivity{


    private EditText mEtContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_editer);
    }

    private void initView(){

    }
}
