/*
 * Loads the photo named in the intent, shows it in a screen-wide square preview, and on save
 * writes the centred square crop as a new JPEG. onCreate reads the path and flag, initView decodes
 * and displays the bitmap, and onClick calls clipCover, which needs that bitmap. The new path
 * travels in mResultIntent; for an ordinary call the result is set and the screen closes at once,
 * while for the head case sendHead starts an upload and editorAccountPhotoSuccess later sets the
 * result and closes. The upload callbacks arrive through this activity, registered on the shared
 * web managers in sendHead.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.utils.PictureUtil;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截取封面：把"filePath"的照片取中间的正方形，缩放为640x640存入应用目录，
 * 以结果码4455、"filePath"返回新文件路径。方形预览即所截取的部分。
 * flag为4455（头像）时先把截图作为当前帐户的头像上传，存入帐户表后再返回。
 */
public class ClipPictureActivity extends BaseActivity implements View.OnClickListener,
        IAccountManger, IListenerNetWorkStatus {

    /** 封面边长 **/
    private static final int COVER_SIZE = 640;

    private ImageView mIvSrcPic;
    private LinearLayout mLLCancel;
    private LinearLayout mLLSave;
    private String mFilePath;
    private Bitmap mBitmap;
    /**
     * Holds -1 when the caller passes no flag, which takes the ordinary, non-upload path.
     */
    private int mFlag;
    /**
     * Created on save and read again by sendHead and the upload callback, so it must exist before
     * either runs.
     */
    private Intent mResultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        mFilePath = getIntent().getStringExtra("filePath");
        mFlag = getIntent().getIntExtra("flag", -1);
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
        // The first decode reads only the image size, so no pixels are allocated for it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // For a 4000x3000 photo: 4000/2 = 2000 is at least 1280, so sampleSize becomes 2; 4000/4 =
        // 1000 is not, so it stops and the bitmap decodes at 2000x1500. Photos whose long side is
        // under 2560 decode at full size.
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
        // For 2000x1500 the square is 1500 wide, starting at x 250 and y 0; the offsets are halves
        // of the spare length on each side.
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - size) / 2,
                (mBitmap.getHeight() - size) / 2, size, size);
        Bitmap cover = Bitmap.createScaledBitmap(square, COVER_SIZE, COVER_SIZE, true);
        // The time in milliseconds in the name keeps each save from overwriting an earlier cover.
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
                        mResultIntent = new Intent();
                        mResultIntent.putExtra("filePath", clipCover());
                        if (mFlag == 4455) {
                            // Returning here skips finish, so the screen stays open until
                            // editorAccountPhotoSuccess closes it.
                            sendHead();
                            return;
                        }
                        setResult(4455, mResultIntent);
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

    /**
     * 把截图上传为当前帐户的头像
     */
    private void sendHead() {
        // Both managers are shared, so registering this activity routes their callbacks here.
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        // The token comes from the row with isLogin 1 and the account id from the first account
        // AccountDAO returns for the user.
        WebAccountManager.getInstance(mContext).editerAccountPhoto(mContext,
                UserDAO.getInstance(mContext).selectUserByIsLogin(1).getWanjiaToken(),
                AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getId(),
                new File(mResultIntent.getStringExtra("filePath")));
    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {
        // 成功时新头像存入帐户表，无论成败都返回截图
        if (bean.getRet() == 0) {
            AccountInfoBean account = new AccountInfoBean();
            account.setHead(bean.getData());
            // The update receives an account with only the head set.
            AccountDAO.getInstance(mContext).updateAccountByUserId(account);
        }
        setResult(4455, mResultIntent);
        finish();
    }

    @Override
    public void startNetWorkRequest(String requestData) {
        // Shown when the shared manager reports a request start, and dismissed in
        // endNetWorkRequest.
        CommonDialog.getInstance(mContext).showDialog(mContext,
                mContext.getString(R.string.upload_photo), 2, new Handler());
    }

    @Override
    public void endNetWorkRequest(String requestData) {
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void netWorkError(String requestData) {
    }

    @Override
    public void loginAction(UserComponment bean) {
    }

    @Override
    public void pwdModifySuccess() {
    }

    @Override
    public void findPwdWordSuccess() {
    }

    @Override
    public void registerSuccess(UserComponment bean) {
    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {
    }

    @Override
    public void modifyPhotoSuccess() {
    }

    @Override
    public void touristSuccess() {
    }

    @Override
    public void loginOutSuccess() {
    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {
    }

    @Override
    public UserInfo viewAcount(AccountComponment bean) {
        return null;
    }

    @Override
    public void isExitUserName(ResultBean bean) {
    }

    @Override
    public void uploadHead(ResultBean resultBean) {
    }
}
