/*
 * Lists the first-level categories to publish under. onCreate registers this screen with the
 * shared WebNativeLife manager and then requests the category list. The reply arrives in
 * getNativeType, which hands the categories to ReleaseSelectAdapter; the screen's own click
 * handling covers only back.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.ReleaseSelectAdapter;
import com.alrenix.publicnumber.bean.MarketComponment;
import com.alrenix.publicnumber.impl.INativeManager;
import com.alrenix.publicnumber.webmamager.WebNativeLife;

/**
 * 选择发布类型：一级分类各占一行，行内为其子分类，点子分类进入对应的发布界面
 */
public class ReleaseSelectActivity extends BaseActivity implements View.OnClickListener, INativeManager {

    private LinearLayout mLLBack;
    private TextView mTvTitle;
    private ListView mLvReleaseSelect;
    private ReleaseSelectAdapter mReleaseSelectAdapter;

    /** 一级分类 **/
    private String mNativeUrlType = "http://api.example/category/list?pid=0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_select);
        initView();
        // The listener is set before the request starts so that the reply can reach getNativeType.
        WebNativeLife.getInstance(mContext).setmNativeManager(this);
        WebNativeLife.getInstance(mContext).requestNativeLifeType(mContext, mNativeUrlType);
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLvReleaseSelect = (ListView) findViewById(R.id.lv_blog_select);
        mLLBack.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.release));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void getNativeType(MarketComponment marketComponment) {
        // A new adapter is built on each reply, replacing whatever list was shown before.
        mReleaseSelectAdapter = new ReleaseSelectAdapter(mContext, marketComponment.getMarketBeanList());
        mLvReleaseSelect.setAdapter(mReleaseSelectAdapter);
    }

    /**
     * Not used by this screen; only the category-type reply is handled.
     */
    @Override
    public void getNativeDataByType(MarketComponment marketComponment) {

    }
}
