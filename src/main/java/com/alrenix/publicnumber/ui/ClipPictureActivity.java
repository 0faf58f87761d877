package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.utils.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取封面：把"filePath"的照片取中间的正方形，缩放为640x640存入应用目录，
 * 以结果码4455、"filePath"返回新文件路径。方形预览即所截取的部分。
 */
public class ClipPictureActivity extends BaseActivity implements View.OnClickListener {

    /** 封面边长 **/
    private static final int COVER_SIZE = 640;

    private ImageView mIvSrcPic;
    private LinearLayout mLLCancel;
    private LinearLayout mLLSave;
    private String mFilePath;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        mFilePath = getIntent().getStringExtra("filePath");
        initView();
    }

    private void initView() {
        mIvSrcPic = (ImageView) findViewById(R.id.src_pic);
        mLLCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        mLLSave = (LinearLayout) findViewById(R.id.ll_save);
        mLLCancel.setOnClickListener(this);
        mLLSave.setOnClickListener(this);
        // 预览为屏宽的正方形，centerCrop显示的正是中间的正方形
        ViewGroup.LayoutParams params = mIvSrcPic.getLayoutParams();
        params.height = getResources().getDisplayMetrics().widthPixels;
        mIvSrcPic.setLayoutParams(params);
        mBitmap = decodeBitmap(mFilePath);
        mIvSrcPic.setImageBitmap(mBitmap);
    }

    /**
     * 按2的倍数缩小（长边不低于1280）再解码，避免大图占满内存
     */
    private Bitmap decodeBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= 1280) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 取中间正方形并缩放为封面，返回保存的文件路径
     */
    private String clipCover() throws IOException {
        int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - size) / 2,
                (mBitmap.getHeight() - size) / 2, size, size);
        Bitmap cover = Bitmap.createScaledBitmap(square, COVER_SIZE, COVER_SIZE, true);
        File file = new File(PictureUtil.getWanjiaDir(mContext), "cover_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                // 照片无法解码或保存失败时按取消处理，不返回路径
                if (mBitmap != null) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("filePath", clipCover());
                        setResult(4455, intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }
}
