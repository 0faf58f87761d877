/*
 * Shows a place name and its coordinates taken from the intent. The map button hands a geo URI to
 * whatever app on the device can display it, or shows a toast when none can.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

/**
 * 地图位置：显示帖子的地址和经纬度（"title"、"latitude"、"longitude"），
 * 点“地图”用手机上的地图应用打开该点
 */
public class LocationMapActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLLBack;
    private LinearLayout mLLMap;
    private TextView mTvTitle;
    private TextView mTvLocationPlace;
    private TextView mTvLocation;
    private double mLatitude;
    private double mLongitude;
    private String mPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra yields 0, so both the text and the map would use 0.0, 0.0.
        mLatitude = intent.getDoubleExtra("latitude", 0);
        mLongitude = intent.getDoubleExtra("longitude", 0);
        mPlace = intent.getStringExtra("title");
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLMap = (LinearLayout) findViewById(R.id.ll_map);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvLocationPlace = (TextView) findViewById(R.id.tv_location_place);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mLLBack.setOnClickListener(this);
        mLLMap.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.location_info));
        mTvLocationPlace.setText(mPlace);
        // Doubles are concatenated via Double.toString, so the text reads like 22.54, 114.05.
        mTvLocation.setText(mLatitude + ", " + mLongitude);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_map:
                // 例如 geo:22.54,114.05?q=22.54,114.05(福田区 车公庙)
                Uri uri = Uri.parse("geo:" + mLatitude + "," + mLongitude + "?q=" + mLatitude + ","
                        + mLongitude + "(" + Uri.encode(mPlace) + ")");
                // The place name was percent-encoded with Uri.encode so spaces, brackets or
                // Chinese characters in it do not break the query part.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles the URI; checking
                // first avoids the ActivityNotFoundException that startActivity would throw.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.location_error)).show();
                }
                break;
            default:
                break;
        }
    }
}
