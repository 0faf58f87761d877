/*
 * Picture editing screen. It reads the media list passed in the "fileList" extra, shows a row of
 * effect entries in a horizontal scroller, and uses a radio group to switch between that effect
 * row and a text input.
 */
package com.alrenix.publicnumber.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.PictureEffectAdapter;
import com.alrenix.publicnumber.bean.EffectBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class PictureEditorActivity extends BaseActivity{



    private EditText mEtContent;
    private RadioGroup mRbGroup;
    private WJHorizontalScrollView mWJHorizontal;
    private List<EffectBean> mEffectPictureInfo =new ArrayList<EffectBean>();
    private List<MediaInfo> mMediaList;
    private ViewPager mViewPager;
    private PictureEffectAdapter mPictureAdapter;
    /**
     * Display options for the image loader: the launcher icon is shown while loading and for empty
     * or failed sources, images are cached in memory and on disk, EXIF orientation is honoured,
     * and RGB_565 decoding is used.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // getIntentData runs before initData, which reads mMediaList, and initView runs before it
        // because the effect adapter is attached to mWJHorizontal.
        getIntentData();
        initView();
        initData();
    }

    private void initView(){
        mEtContent = (EditText) findViewById(R.id.et_input_picture);
        mRbGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mWJHorizontal = (WJHorizontalScrollView) findViewById(R.id.hs_picture_effect);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        // The rb_progress_pic button shows the effect row and hides the text input; any other
        // checked button does the reverse, so only one of the two is visible.
        mRbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId== R.id.rb_progress_pic){
                    mEtContent.setVisibility(View.GONE);
                    mWJHorizontal.setVisibility(View.VISIBLE);
                }else{
                    mEtContent.setVisibility(View.VISIBLE);
                    mWJHorizontal.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // Fills five placeholder effects, all with the same fixed label.
        for(int i=0;i<5;i++) {
            EffectBean effect = new EffectBean();
            effect.setText("正常");
            mEffectPictureInfo.add(effect);
        }
        mPictureAdapter = new PictureEffectAdapter(mContext, mEffectPictureInfo);
        mWJHorizontal.setAdapter(mPictureAdapter);

        // Collects each media file path in order; a missing "fileList" extra leaves the list
        // empty.
        List<String> pictureList = new ArrayList<String>();
        if(mMediaList!=null) {
            for (int i = 0; i < mMediaList.size(); i++) {
                pictureList.add(mMediaList.get(i).getFilePath());
            }
        }
    }

    private void getIntentData(){
        // Unchecked cast of the serializable extra; it is null when the intent has no "fileList".
        mMediaList = (List<MediaInfo>) getIntent().getSerializableExtra("fileList");
    }
}
