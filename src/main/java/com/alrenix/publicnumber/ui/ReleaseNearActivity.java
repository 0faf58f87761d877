/*
 * Publishes a nearby post made of text, the photos passed in "fileList" and the location held in
 * App. Pressing publish with text and no photos submits at once. With photos, one upload starts
 * for each photo, and uploadFileSuccess collects the returned addresses. The post is submitted
 * only when the count of collected addresses equals the photo count. The post request goes through
 * WebManager, whose start, end and error hooks show and dismiss the "releasing" dialog. A
 * successful reply closes the screen.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFileUploadListener;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.webmamager.WebFileManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 发布附近动态：照片选择界面（flag 4）带来的"fileList"加上一段文字和当前位置。
 * 发表时逐张上传照片，全部上传完后提交动态，成功后关闭。
 */
public class ReleaseNearActivity extends BaseActivity implements View.OnClickListener,
        IFileUploadListener, IListenerNetWorkStatus {

    /**
     * Endpoint that the finished post is sent to in commit2Web.
     */
    private String mReleaseUrl = "http://app.sample-portal.example/status/publish";

    private LinearLayout mLLBack;
    private LinearLayout mLLRelease;
    private TextView mTvTitle;
    private TextView mTvRelease;
    private TextView mTvLocationPlace;
    private EditText mEtReleaseBlog;
    private GridView mGvPicture;
    /**
     * Comes from the "fileList" extra. The same list backs the thumbnail grid, the expected upload
     * count and the order of addresses in the post.
     */
    private List<MediaInfo> mPictureList;
    /** 已上传照片的路径和服务器返回的地址 **/
    private HashMap<String, String> mUploadUrls = new HashMap<String, String>();
    private String mContent;
    private User mUser;
    private AccountInfoBean mCurrentAccount;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_near_blog);
        mPictureList = (List<MediaInfo>) getIntent().getSerializableExtra("fileList");
        // The user returned by selectUserByIsLogin(1) supplies the token and user id sent with the
        // post.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        List<AccountInfoBean> accountList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // Only the first account in the list is used. When the list is empty, mCurrentAccount
        // stays null.
        if (accountList != null && accountList.size() > 0) {
            mCurrentAccount = accountList.get(0);
        }
        initView();
        // Both listeners are set here so that upload results and the post request's progress hooks
        // come back to this screen.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebFileManager.getInstance(mContext).setmIFileUploadListener(this);
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLRelease = (LinearLayout) findViewById(R.id.ll_release);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvRelease = (TextView) findViewById(R.id.tv_release);
        mTvLocationPlace = (TextView) findViewById(R.id.tv_location_place);
        mEtReleaseBlog = (EditText) findViewById(R.id.et_release_blog);
        mGvPicture = (GridView) findViewById(R.id.gv_near);
        mLLBack.setOnClickListener(this);
        mLLRelease.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.release_blog));
        mTvRelease.setText(mContext.getString(R.string.release));
        mTvLocationPlace.setText(getPlace());
        mGvPicture.setAdapter(new PictureAdapter());
    }

    /**
     * 当前位置：城市加区，例如“深圳市南山区”
     */
    private String getPlace() {
        String region = App.getInstance().mRegion;
        // Joins the city and the region with nothing between them. A null region adds nothing, so
        // only the city is shown.
        return App.getInstance().mCity + (region == null ? "" : region);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_release:
                // Trimmed before the check, so text made only of whitespace counts as empty.
                mContent = mEtReleaseBlog.getText().toString().trim();
                if (TextUtils.isEmpty(mContent)) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.weibo_upload_content)).show();
                } else if (mPictureList.size() == 0) {
                    commit2Web();
                } else {
                    // Cleared so that a later press, for example after a failed upload, counts
                    // only uploads from that press. Each press uploads every photo again.
                    mUploadUrls.clear();
                    for (MediaInfo info : mPictureList) {
                        // Each call only starts an upload. Results arrive one by one in
                        // uploadFileSuccess, keyed by filekey.
                        WebFileManager.getInstance(mContext).upload("status", info.getFilePath());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 每张照片上传成功后记下地址，全部上传完即提交
     */
    @Override
    public void uploadFileSuccess(ResultBean result, String filekey) {
        // A failed upload is not recorded. The count can then never reach the photo count, so
        // nothing is submitted until publish is pressed again.
        if (result.getRet() != 0) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.upload_fail)).show();
            return;
        }
        mUploadUrls.put(filekey, result.getData());
        // For example, with three photos the third successful reply makes the map size 3 and
        // triggers the submit. Because the map is keyed by path, two uploads reporting the same
        // key count once.
        if (mUploadUrls.size() == mPictureList.size()) {
            commit2Web();
        }
    }

    /**
     * 提交动态，照片地址按选择的顺序以逗号连接放在"url"中
     */
    private void commit2Web() {
        // Builds the comma list in selection order, not upload-completion order. For photos a and
        // b it gives "urlA,urlB", with no trailing comma.
        StringBuilder urls = new StringBuilder();
        for (MediaInfo info : mPictureList) {
            if (urls.length() > 0) {
                urls.append(",");
            }
            urls.append(mUploadUrls.get(info.getFilePath()));
        }
        RequestParams params = new RequestParams();
        params.put("token", mUser.getWanjiaToken());
        params.put("userId", String.valueOf(mUser.getId()));
        params.put("accountId", mCurrentAccount.getId());
        params.put("title", mContent);
        params.put("province", App.getInstance().mProvince);
        params.put("city", App.getInstance().mCity);
        params.put("district", App.getInstance().mRegion);
        params.put("latitude", String.valueOf(App.getInstance().mLatitude));
        params.put("longitude", String.valueOf(App.getInstance().mLongitude));
        params.put("url", urls.toString());
        // The "releaseNear" tag and the ResultBean class are passed along with the params. The
        // callback receives the parsed bean and its ret code.
        WebManager.getInstance(mContext).request(true, mReleaseUrl, params, "releaseNear", ResultBean.class,
                new WebManager.IWebResult<ResultBean>() {
                    @Override
                    public void onResult(ResultBean bean, int ret) {
                        // ret 0 closes the screen. Any other code shows the server's message from
                        // the bean.
                        if (ret == 0) {
                            WindowsToast.makeText(mContext, mContext.getString(R.string.release_success)).show();
                            finish();
                        } else {
                            WindowsToast.makeText(mContext, bean.getMsg()).show();
                        }
                    }
                });
    }

    @Override
    public void startNetWorkRequest(String message) {
        // Shown while the post request runs and closed by endNetWorkRequest or netWorkError. The
        // handler adds nothing beyond default message handling.
        CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.releasing), 2, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public void endNetWorkRequest(String message) {
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void netWorkError(String message) {
        // The dialog is dismissed here as well, so a failed request does not leave it on screen.
        CommonDialog.getInstance(mContext).dismissDialog();
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
    }

    /**
     * 所选照片的缩略图
     */
    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid has exactly one cell per selected photo.
            return mPictureList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPictureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no recycled view is offered; a recycled cell just gets a new
                // image below.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false);
            }
            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            ImageLoader.getInstance().displayImage("file://" + mPictureList.get(position).getFilePath(), ivPhoto);
            return convertView;
        }
    }
}
