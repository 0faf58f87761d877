/*
 * Shows the public-account profile of the logged-in owner. The account id comes from the launching
 * intent; the nickname and head image come from the first account that AccountDAO returns. Tapping
 * the photo row opens CapturePictureActivity and tapping the name row opens EditAccountActivity.
 * Both are started with request code 4455, and when either returns, onActivityResult reloads the
 * account from the database and redraws the name and image.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.db.AccountDAO;

import java.util.List;

public class AccountPhotoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIvPhoto;
    private ImageView mIvRight;
    private TextView mTvNickName;
    private TextView mTvAccountId;
    private LinearLayout mLLModifyPhoto;
    private LinearLayout mLLModifyName;
    private LinearLayout mLLBack;
    private TextView mTvMainInfo;
    private AccountInfoBean mCurrentAccountBean;
    private String mAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_photo);
        initView();
        getIntentData();
        initAccountId();
        initData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The id shown here is displayed as it arrives and is not used to choose the database
        // account loaded below.
        mAccountId = intent.getStringExtra("account_id");
        mTvAccountId.setText(mAccountId);
    }

    private void initAccountId() {
        // Takes the first account in the list. With a null or empty list, mCurrentAccountBean
        // keeps its previous value, which is null on first creation.
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    private void initData() {
        // Requires mCurrentAccountBean to be set by initAccountId.
        mTvNickName.setText(mCurrentAccountBean.getNickname());
        // The image address is a fixed base joined with the account's head value. The shared
        // ImageLoader loads it asynchronously into mIvPhoto using the activity's mOptionsStyle.
        String path = "http://images.example/" + mCurrentAccountBean.getHead();
        ImageLoader.getInstance().displayImage(path, mIvPhoto, mOptionsStyle, new SimpleImageLoadingListener() {
            // The start, failure, completion and progress callbacks are all empty, so the image
            // view shows only what the loader and its options put there.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });

    }

    private void initView() {
        mTvNickName = (TextView) findViewById(R.id.tv_nickname_value);
        mIvPhoto = (ImageView) findViewById(R.id.iv_accout_photo);
        mLLModifyPhoto = (LinearLayout) findViewById(R.id.ll_accout_photo);
        mLLModifyPhoto.setOnClickListener(this);
        mLLModifyName = (LinearLayout) findViewById(R.id.ll_accout_name);
        mLLModifyName.setOnClickListener(this);
        mTvAccountId = (TextView) findViewById(R.id.tv_account_id);
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvMainInfo.setText(mContext.getString(R.string.person_info));
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on request code 4455 whatever the resultCode is, so even leaving either child
        // screen with back re-reads the database. This re-query is how changes made there appear
        // here.
        if (requestCode == 4455) {
            initAccountId();
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_accout_photo:
                // The value 4455 is sent both as the flag extra and as the request code.
                Intent intent = new Intent(mContext, CapturePictureActivity.class);
                intent.putExtra("flag", 4455);
                startActivityForResult(intent, 4455);
                break;
            case R.id.ll_accout_name:
                Intent modifyIntent = new Intent(mContext, EditAccountActivity.class);
                // Passes the current nickname so the editor can show it. The result returns under
                // the same request code as the photo screen, so both share one reload path.
                modifyIntent.putExtra("nick_name", mCurrentAccountBean.getNickname());
                startActivityForResult(modifyIntent, 4455);
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
