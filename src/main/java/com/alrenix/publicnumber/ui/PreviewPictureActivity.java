/*
 * Full-screen image viewer: a ViewPager with a FragmentStatePagerAdapter builds one
 * ImageDetailFragment for each list entry, passing its file path together with the shared path
 * type. The starting page comes from the intent, and a text indicator follows the current page,
 * updated in onPageSelected.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.framgment.ImageDetailFragment;

import java.util.List;

/**
 * 图片预览：左右滑动浏览"imgList"中的图片，从"image_index"开始；
 * "type"为图片路径类型（0本地文件，1完整网址，其他为图片服务器上的路径）。单击图片关闭。
 * support-v4的Fragment需要FragmentActivity，故不继承BaseActivity。
 */
public class PreviewPictureActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private TextView mTvIndicator;
    private List<MediaInfo> mImgList;
    /**
     * One type applies to every image in the list; it is 0 when the extra is absent.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        getIntentData();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void getIntentData() {
        mImgList = (List<MediaInfo>) getIntent().getSerializableExtra("imgList");
        mType = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mTvIndicator = (TextView) findViewById(R.id.indicator);
        mPager.setAdapter(new ImagePagerAdapter());
        mPager.setOnPageChangeListener(this);
        int index = getIntent().getIntExtra("image_index", 0);
        mPager.setCurrentItem(index);
        // The indicator is set directly because selecting the starting page, for example index 0
        // on a fresh adapter, need not call onPageSelected.
        setIndicator(index);
    }

    private void setIndicator(int position) {
        // 例如 "2/5"
        mTvIndicator.setText((position + 1) + "/" + mImgList.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built whenever one is requested; FragmentStatePagerAdapter keeps
            // only pages near the current one alive and saves the state of the others.
            return ImageDetailFragment.newInstance(mImgList.get(position).getFilePath(), mType);
        }
    }
}
