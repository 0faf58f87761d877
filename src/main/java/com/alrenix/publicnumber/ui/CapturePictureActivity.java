/*
 * Lets the user pick images from a grid of device pictures or take a new photo, and hands the
 * result back to the calling screen. onCreate reads the "flag" extra before building views,
 * because the complete button, the adapter and the camera request code all depend on it. The
 * adapter reports checked items through onItemCheckListener and camera taps through getPhoto. Flag
 * 2 returns a "fileList" result with code 1002, flag 4 forwards the selection to
 * ReleaseNearActivity, and camera shots for other flags go through ClipPictureActivity before the
 * path returns with code 4455. mCurrentPhotoPath is set by createImageFile before the camera
 * starts and read again in onActivityResult.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.ReleasePhotoSelectAdapter;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.impl.IOnItemClickListener;
import com.alrenix.publicnumber.media.MediaUtils;
import com.alrenix.publicnumber.utils.PictureUtil;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CapturePictureActivity extends BaseActivity implements View.OnClickListener, IOnItemClickListener, ReleasePhotoSelectAdapter.IGetPhoto {

    private GridView mGvPhoto;
    private TextView mTvMainInfo;
    private ImageView mIvComplete;
    private LinearLayout mLLBack;
    /**
     * Filled with device images by MediaUtils.getImageFolderList in initData and shown by the grid
     * adapter.
     */
    private ArrayList<MediaInfo> mPictureInfoList = new ArrayList<MediaInfo>();
    /**
     * Rebuilt on each complete press; in the camera path for request code 2 the new photo is
     * appended to whatever it already holds.
     */
    private List<MediaInfo> mMediaInfoSelectList = new ArrayList<MediaInfo>();
    private ReleasePhotoSelectAdapter mReleasePictureAdapter;
    /**
     * Replaced wholesale by the list the adapter passes to onItemCheckListener; only items whose
     * isSelect is true are returned.
     */
    private List<MediaInfo> mMediaInfoList = new ArrayList<MediaInfo>();
    public String name;
    /**
     * -1 when the caller sets no "flag" extra; it decides the complete button's visibility, what
     * complete does and which camera request code is used.
     */
    private int mFlag;
    /**
     * Set by createImageFile just before the camera starts; after the result it is added to the
     * gallery, returned, cropped or deleted.
     */
    private String mCurrentPhotoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Must run before initView and initData, which both read mFlag.
        getIntentData();
        initView();
        initData();
    }

    private void initView() {
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvComplete = (ImageView) findViewById(R.id.iv_complete);
        mTvMainInfo.setText(mContext.getString(R.string.photo_select));
        mIvComplete.setOnClickListener(this);
        mLLBack.setOnClickListener(this);
        mGvPhoto = (GridView) findViewById(R.id.gridView);
        // With flag 4455 the complete button is hidden, so the complete branch of onClick cannot
        // be reached from this screen.
        if (4455 == mFlag){
            mIvComplete.setVisibility(View.GONE);
            return;
        }
        mIvComplete.setVisibility(View.VISIBLE);
    }

    private void getIntentData() {
        mFlag = getIntent().getIntExtra("flag", -1);
    }

    private void initData() {
        MediaUtils.getImageFolderList(mContext, mPictureInfoList);
        mReleasePictureAdapter = new ReleasePhotoSelectAdapter(mContext, mPictureInfoList, mOptionsStyle, this, mFlag);
        mGvPhoto.setAdapter(mReleasePictureAdapter);
        // The adapter already receives this activity as its item listener in the constructor; this
        // adds the camera-tap callback that leads to takePhoto.
        mReleasePictureAdapter.setmIGetPhoto(this);
        mGvPhoto.setOnItemClickListener(mReleasePictureAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_complete:
                switch (mFlag) {
                    case 2:
                        mMediaInfoSelectList = new ArrayList<MediaInfo>();
                        // mMediaInfoList holds what the adapter last passed to onItemCheckListener;
                        // pressing complete before any check returns an empty list.
                        for (int i = 0; i < mMediaInfoList.size(); i++) {
                            MediaInfo bean = mMediaInfoList.get(i);
                            if (bean.isSelect()) {
                                mMediaInfoSelectList.add(bean);
                            }
                        }
                        // Example: with 11 checked items a toast is shown, the screen stays open
                        // and nothing is returned; 10 or fewer pass.
                        if (mMediaInfoSelectList.size() > 10) {
                            WindowsToast.makeText(mContext, mContext.getString(R.string.more_ten)).show();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("fileList", (Serializable) mMediaInfoSelectList);
                        setResult(1002, intent);
                        finish();
                        break;
                    case 4:
                        mMediaInfoSelectList = new ArrayList<MediaInfo>();
                        for (int i = 0; i < mMediaInfoList.size(); i++) {
                            MediaInfo bean = mMediaInfoList.get(i);
                            if (bean.isSelect()) {
                                mMediaInfoSelectList.add(bean);
                            }
                        }
                        Intent locationIntent = new Intent(mContext, ReleaseNearActivity.class);
                        locationIntent.putExtra("fileList", (Serializable) mMediaInfoSelectList);
                        locationIntent.putExtra("flag", 0);
                        // The answer arrives in onActivityResult under request code 1106 and
                        // closes this screen as well.
                        startActivityForResult(locationIntent, 1106);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1101 from any child screen is ignored, leaving this screen open.
        if (resultCode == 1101) {
            return;
        }

        // 4455 is the request code used for ClipPictureActivity; a null reply still ends with code
        // 4455 but without a "filePath".
        if (requestCode == 4455) {
            if (data == null) {
                setResult(4455);
                finish();
                return;
            }
            Intent intent = new Intent();
            String filePath = data.getStringExtra("filePath");
            intent.putExtra("filePath", filePath);
            setResult(4455, intent);
            finish();
            return;
        } else if (requestCode == 1106) {
            // Any reply from ReleaseNearActivity other than 1101 closes this screen with code
            // 1106.
            setResult(1106);
            finish();
            return;
        } else {// 接收拍照
            if (resultCode == RESULT_OK) {
                PictureUtil.galleryAddPic(this, mCurrentPhotoPath);
                // Request code 2 comes from takePhoto when mFlag is 2; the photo is wrapped as a
                // type-0 MediaInfo in the same "fileList" shape the picker returns.
                if (requestCode == 2) {
                    Intent intent = new Intent();
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setFilePath(mCurrentPhotoPath);
                    mediaInfo.setType(0);
                    mMediaInfoSelectList.add(mediaInfo);
                    intent.putExtra("fileList", (Serializable) mMediaInfoSelectList);
                    setResult(1002, intent);
                    finish();
                } else if (requestCode == 9) {// 截图封面
                    // Other flags send the shot to ClipPictureActivity, passing the flag on; its
                    // reply comes back under 4455.
                    Intent intent = new Intent(mContext, ClipPictureActivity.class);
                    intent.putExtra("filePath", mCurrentPhotoPath);
                    intent.putExtra("flag", mFlag);
                    startActivityForResult(intent, 4455);
                }
            } else {
                // A cancelled or failed capture leaves only the empty file named by
                // createImageFile, so it is deleted here.
                PictureUtil.deleteTempFile(mCurrentPhotoPath);
            }
        }
    }

    //接收Adapter传来的选中图片
    @Override
    public void onItemCheckListener(List<MediaInfo> listMedia) {
        mMediaInfoList = listMedia;
    }

    //创建图片存储路径
    private File createImageFile() throws IOException {
        // Second-level timestamp, so two captures within the same second get the same file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = format.format(new Date());
        String imageFileName = "sheqing_" + timeStamp + ".jpg";
        File image = new File(PictureUtil.getWanjiaDir(mContext), imageFileName);
        // Stored before the camera launches because the capture result carries no path back.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    //Intent拍照片
    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
            // a thumbnail in the result.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
            if (mFlag == 2) {
                startActivityForResult(takePictureIntent, 2);
            } else {
                startActivityForResult(takePictureIntent, 9);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //接收Adapter传来的拍照事件
    @Override
    public void getPhoto() {
        takePhoto();
    }
}
