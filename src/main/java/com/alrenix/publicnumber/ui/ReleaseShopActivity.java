/*
 * Drives the screen for composing a shop or office rental listing. It collects area, rent, floors,
 * decoration level, region, building location, description, contact details, pictures and videos.
 * It then either saves the listing as a local draft or validates it and posts it to the server.
 * mReleaseHouserBean is the shared record: child-screen results, the AMap reverse-geocode callback
 * and getUserInputData all write into it, and encapsulationParams reads it. Pictures are
 * compressed on a worker thread right after being picked, then uploaded one by one. Upload
 * callbacks, matched on the compressed path, set each picture's URL and load flag. Publishing runs
 * onClick, validDataCheck, releaseBlog2Web, uploadFileList, then encapsulationParams and
 * commit2Web, either at once or later from uploadFileSuccess.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.HSVPictureAdapter;
import com.alrenix.publicnumber.adapter.HSVVideoAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.RegionBean;
import com.alrenix.publicnumber.bean.ReleaseHourseBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.HourseDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFileUploadListener;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.utils.FormatVerify;
import com.alrenix.publicnumber.utils.PictureUtil;
import com.alrenix.publicnumber.webmamager.WebFileManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.spinner.AbstractSpinerAdapter;
import com.alrenix.publicnumber.widget.spinner.CustemSpinerAdapter;
import com.alrenix.publicnumber.widget.spinner.SpinerPopWindow;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WJPopupWindow;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 发布商铺写字楼页面
 */
public class ReleaseShopActivity extends BaseActivity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener,HSVPictureAdapter.IPictureHorizontalDelete,HSVVideoAdapter.IVideoHorizontalDelete, GeocodeSearch.OnGeocodeSearchListener ,IListenerNetWorkStatus,IFileUploadListener{
    private ImageView mIvBack;//返回按钮
    private LinearLayout mLLPublish;//发布按钮
    private WJHorizontalScrollView mHVSPicture;//图片展示
    private WJHorizontalScrollView mHVSVideo;//视频展示
    private HSVVideoAdapter mHSVVideoAdapter;//视频适配器
    private HSVPictureAdapter mHSVPictureAdapter;//图片适配器
    private ImageView mIvVideo;//录像按钮
    private ImageView mIvPicture;//拍照按钮
    private LinearLayout mLLQuYu;//区域
    private TextView mTvQuYu;//区域
    private LinearLayout mLLSave;//保存草稿
    private EditText mEtMianji;//面积
    private EditText mEtZujin;//租金
    private TextView mTvRleaseTitle;//发布标题
    private TextView mTvDescription;//填写详细描述
    private LinearLayout mRLDescription;//详细描述布局
    private EditText mEtContact;//联系人
    private EditText mEtMobile;//手机号码
    /**
     * Assigned nowhere in the shown code.
     */
    private WJPopupWindow mWJPopWindowView;
    private EditText mEtFloor;
    private EditText mEtTotalFloor;
    private LinearLayout mLLLouPan;//楼盘
    private TextView mTvLouPan;//楼盘
    private View mDecorateView;//装修
    private TextView mTvTitle;//标题
    private ImageView mIvRight ;
    private LinearLayout mLLBack;
    private RadioGroup mRbGroup;
    private UserDAO mUserDAO ;
    private User mUser;
    /**
     * The listing being built. initBasicData creates it new or loads it from a draft.
     * onActivityResult, onRegeocodeSearched and getUserInputData then fill it. The draft save
     * stores it, and encapsulationParams reads it.
     */
    private ReleaseHourseBean mReleaseHouserBean;
    /**
     * Rebuilt by encapsulationParams on each publish and posted by commit2Web.
     */
    private RequestParams mParamsList;
    // 已上传视频和视频缩略图的地址，按本地路径
    private Map<String, String> mUploadUrls = new HashMap<String, String>();
    /**
     * Only the first entry is used, and only for its id, which becomes the bean's accountId.
     */
    private List<AccountInfoBean> mAccountList;
    private AccountDAO mAccountDAO ;
    /**
     * The last place returned by the location picker (result code 1006). Its title, snippet and
     * coordinates are copied into the bean.
     */
    private PoiItem mPoiItem; 
    /**
     * The chosen decoration option. It stays null until the user picks one; validDataCheck blocks
     * publishing while it is null, and encapsulationParams sends its id as ctype.
     */
    private FilterBean mDecorateBean;
    /**
     * The row the decoration spinner was opened from. setSelect writes the chosen text into its
     * tv_value child.
     */
    private View mCurrentPlaceView;
    /**
     * Decoration options with 1-based ids. They are appended once in onCreate and shown by every
     * spinner popup.
     */
    private List<FilterBean> mFilterList = new ArrayList<FilterBean>();
    /**
     * Upload callbacks update each picture's upload URL and load flag, finding the picture by its
     * compressed file path.
     */
    private List<MediaInfo> mPictureList = new ArrayList<MediaInfo>();//图片列表
    private List<MediaInfo> mVideoList = new ArrayList<MediaInfo>();//视频列表
    /**
     * Read from the intent, where -1 means absent, or replaced by a draft's category. The value 14
     * selects the office option list.
     */
    private int mCategory ;//发布种类
    /**
     * -1 when the intent has no draft id, which means a new listing.
     */
    private int mCaoGaoId ;//草稿id
    /**
     * Created in onCreate. Its reverse-geocode answers arrive in onRegeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;
    private SpinerPopWindow mSpinerPopWindow;
    private CustemSpinerAdapter mSpinnerAdapter;
    /**
     * 显示spinner下拉框
     * 
     * @param v
     */

    private void showSpinWindow(View v) {
        // A fresh adapter and popup are built on every open over mFilterList. The choice comes
        // back through onItemClick because this activity is the item listener.
        mSpinnerAdapter = new CustemSpinerAdapter(this);
        mSpinnerAdapter.refreshData(mFilterList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mSpinnerAdapter);
        mSpinerPopWindow.setItemListener(this);
        // The popup takes the clicked row's width, and showAsDropDown places it just below that
        // row.
        mSpinerPopWindow.setWidth(v.getWidth());
        mSpinerPopWindow.showAsDropDown(v);
    }
    
    /**
     * 通过经纬度获取地址名字
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks the AMap geocoder for the address within 200 meters of the point. The call returns
        // at once and the answer reaches onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_shop);
        // Must run first. mCaoGaoId decides whether initBasicData loads a draft, and mCategory
        // decides which decoration list initDecorateFilter builds.
        getIntentData();//获取分类类型
        initView();//初始化控件
        // Creates or loads mReleaseHouserBean, which initBuinessAccount writes into next. For a
        // draft it also replaces mCategory before initDecorateFilter reads it.
        initBasicData();//初始化基本信息
        initBuinessAccount();//初始化商家服务信息
        initDecorateFilter();//初始化装修程度选项
        // Only created here. getAddress needs it and is reached only from onActivityResult, which
        // runs after onCreate.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Registers this activity on the shared managers, so endNetWorkRequest, netWorkError and
        // uploadFileSuccess receive the results of uploads started here.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebFileManager.getInstance(mContext).setmIFileUploadListener(this);
    }
    
    
    /**
     * 校验数据情况
     * @param releaseHouserBean
     */
    private boolean validDataCheck(ReleaseHourseBean releaseHouserBean) {
        // Failures accumulate in isValid instead of returning early, so one call can show several
        // toasts. For example, no pictures plus an empty rent shows pic_invalide, then
        // price_invalide from the second chain.
        boolean isValid = true;
        if(mPictureList.size() == 0){
            WindowsToast.makeText(mContext, mContext.getString(R.string.pic_invalide)).show();
            isValid = false;
        }else{
            // Region is filled by the region picker or by reverse geocoding. Address is filled
            // only by the location picker result, so a missing building choice shows loupan_empty.
            if(releaseHouserBean.getDistrict() == null||releaseHouserBean.getDistrict().equals("")){
                WindowsToast.makeText(mContext, mContext.getString(R.string.region_empty)).show();
                isValid = false;
              }else if(releaseHouserBean.getAddress() == null||releaseHouserBean.getAddress().equals("")){
                  WindowsToast.makeText(mContext, mContext.getString(R.string.loupan_empty)).show();
                  isValid = false;
              }else if(mEtZujin.getText().toString().trim().equals("")){
                  WindowsToast.makeText(mContext, mContext.getString(R.string.price_empty)).show();
                  isValid = false;
              }else if(checkNumber(mEtZujin.getText().toString().trim()) && Integer.valueOf(mEtZujin.getText().toString().trim()) ==0){
                  WindowsToast.makeText(mContext, mContext.getString(R.string.price_zero)).show();
                  isValid = false;
              }
        }
        // Runs whether or not the picture group above failed. Rent "12a" shows price_invalide
        // here.
        if(!checkNumber(mEtZujin.getText().toString().trim())){
            WindowsToast.makeText(mContext, mContext.getString(R.string.price_invalide)).show();
            isValid = false;
        }else if(mEtMianji.getText().toString().equals("")){
            WindowsToast.makeText(mContext, mContext.getString(R.string.mianji_empty)).show();
            isValid = false;
        }else if(!checkNumber(mEtMianji.getText().toString().trim()) || Integer.valueOf(mEtMianji.getText().toString().trim()) ==0){
            WindowsToast.makeText(mContext, mContext.getString(R.string.mianji_invalide)).show();
            isValid = false;
        }else if(mEtFloor.getText().toString().equals("" )){
            WindowsToast.makeText(mContext, mContext.getString(R.string.louceng_empty)).show();
            isValid = false;
        }else if(checkNumber(mEtFloor.getText().toString()) && Integer.valueOf(mEtFloor.getText().toString()) ==0){
            WindowsToast.makeText(mContext, mContext.getString(R.string.louceng_zero)).show();
            isValid = false;
        }else if(!checkNumber(mEtFloor.getText().toString())){
            WindowsToast.makeText(mContext, mContext.getString(R.string.louceng_empty)).show();
            isValid = false;
        }else if(mEtTotalFloor.getText().toString().equals("")){
            WindowsToast.makeText(mContext, mContext.getString(R.string.total_floor_empty)).show();
            isValid = false;
        }else if(checkNumber(mEtTotalFloor.getText().toString()) && Integer.valueOf(mEtTotalFloor.getText().toString()) ==0){
            WindowsToast.makeText(mContext, mContext.getString(R.string.total_floor_zero)).show();
            isValid = false;
        }else if(!checkNumber(mEtTotalFloor.getText().toString())){
            WindowsToast.makeText(mContext, mContext.getString(R.string.total_floor_invalide)).show();
            isValid = false;
        }else if(Integer.valueOf(mEtTotalFloor.getText().toString()) ==0){
            WindowsToast.makeText(mContext, mContext.getString(R.string.total_floor_zero)).show();
            isValid = false;
        }else if(mDecorateBean == null){
              WindowsToast.makeText(mContext, mContext.getString(R.string.type_empty)).show();
              isValid = false;
        }else if(Integer.valueOf(mEtTotalFloor.getText().toString().trim()) < Integer.valueOf(mEtFloor.getText().toString().trim())){
                  WindowsToast.makeText(mContext, mContext.getString(R.string.floor_total_floor)).show();
                  isValid = false;
        }else if(mEtContact.getText().toString().trim().equals("")){
            WindowsToast.makeText(mContext, mContext.getString(R.string.contact_empty)).show();
            isValid = false;
        }else if(!mEtMobile.getText().toString().equals("")){
            if(!FormatVerify.isPhone(mEtMobile.getText().toString().trim())){
                WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
                isValid = false;
            }
        }
        // Load flags as this class sets them: 0 means still uploading, 1 (uploaded) or 2 (failed)
        // is set in endNetWorkRequest, and 2 in netWorkError. Publishing is blocked while any
        // picture is still at 0.
        for(int i =0;i<mPictureList.size();i++){
            MediaInfo info = mPictureList.get(i);
            if(info.getLoadFlag() ==0){//上传文件中
                isValid = false;
                WindowsToast.makeText(mContext, mContext.getString(R.string.exist_upload_file)).show();
                break;
            }
        }
        return isValid;
    }

    /**
     * 判断是否全部是数字
     * @return
     */
    private boolean checkNumber(String text) {
        // String.matches needs the whole text to match. "" and "12 " fail, and "007" passes. Any
        // length of digits passes, including text too long for an int, which the Integer.valueOf
        // callers then parse.
        return text.matches("[0-9]+");
    }
    /**
     * 初始化装修程度过滤器
     */
    private void initDecorateFilter() {
        String[] decorate = null;
        Resources res = getResources();
        // Any category other than 14, including -1, gets the shop_release list.
        if(mCategory == 14){//写字楼
            decorate =  res.getStringArray(R.array.office_building);
        }else{
            decorate =  res.getStringArray(R.array.shop_release);
        }
        for(int i=0;i<decorate.length;i++){
            FilterBean bean = new FilterBean();
            // Ids are 1-based positions, so the third option gets id 3.
            bean.setId(i+1);
            bean.setDetail(decorate[i]);
            mFilterList.add(bean);
        }
    }

    /**
     * 初始化视频和图片信息
     * 
     */
    private void initMediaData() {
        //初始化视频相关信息
        mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList, mOptionsStyle);
        mHSVVideoAdapter.setmIVideoHorizontalDelete(this);
        mHVSVideo.setAdapter(mHSVVideoAdapter);
        mHVSVideo.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
            
            @Override
            public void onClick(View view, int pos) {
                Intent intent = new Intent(mContext,VideoPlayerActivity.class);
                // The player receives the video's local file path, not an uploaded address.
                intent.putExtra("path", mVideoList.get(pos).getFilePath());
                startActivity(intent);
            }
        });
        //初始化图片相关信息
        mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList, mOptionsStyle);
        mHSVPictureAdapter.setmIPictureDelete(this);
        mHSVPictureAdapter.setIsUpload(1);
        mHVSPicture.setAdapter(mHSVPictureAdapter);
        mHVSPicture.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
            
            @Override
            public void onClick(View view, int pos) {
                Intent intent = new Intent(mContext,PreviewPictureActivity.class);
                // The whole picture list is passed as a Serializable extra, with image_index
                // choosing which picture the preview opens on.
                intent.putExtra("imgList", (Serializable)mPictureList);
                intent.putExtra("image_index", pos);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    
    }
    
    /**
     * 填写描述内容
     */
    private void initDescrption() {
        // Called after a draft loads and after the description screen returns with result code
        // 1007.
        mTvDescription.setText(mReleaseHouserBean.getDescription());
    }
    
    /**
     * 压缩图片
     */
    private void compressFileList() {
        // The worker thread reads a copy of the list, as the UI thread can still change
        // mPictureList, for example through deletePictureHorizontal.
        final List<MediaInfo> pictureList = new ArrayList<MediaInfo>(mPictureList);
        // The handler message is sent once, after the whole batch, so uploads start only when
        // every picture in the copy has a compressed file.
        new Thread(){

            @Override
            public void run() {
                for(int i=0;i<pictureList.size();i++){
                    MediaInfo info = pictureList.get(i);
                    String compressString =  PictureUtil.compressPicture(mContext, info.getFilePath());
                    // The copied list holds the same MediaInfo objects as mPictureList, so the
                    // handler's loop sees this compressed path.
                    info.setCompressFile(compressString);
                    Log.e("tracer", "#####################compressFile : "+info.getFilePath());
                }
                mUploadHandler.sendEmptyMessage(0);
            }
            
        }.start();
    }

    /**
     * Created on the main thread as a field, so handleMessage runs on the main looper.
     * mPictureList is read there, not on the worker.
     */
    private Handler mUploadHandler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            //上传逻辑
            for(int i=0;i<mPictureList.size();i++){
                MediaInfo info = mPictureList.get(i);
                Log.e("tracer", "########################mUploadHandler : " + info.getCompressFile());
                // Uploads are keyed by the compressed file path, which every callback matches on.
                // A picture added since is uploaded once its own compression ends.
                if(info.getCompressFile() != null) WebFileManager.getInstance(mContext).upload("house", info.getCompressFile());
            }
        };
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch uses resultCode, not requestCode. Each child screen signals what it returns
        // through the code it sets.
        if(resultCode == 1006){
            // Location picker result. The place title becomes mansion and its snippet becomes the
            // address, and the coordinates go into the bean.
            mPoiItem = data.getParcelableExtra("poiItem");
            LatLonPoint point = mPoiItem.getLatLonPoint();
            mReleaseHouserBean.setMansion(mPoiItem.getTitle());
            mReleaseHouserBean.setAddress(mPoiItem.getSnippet());
            mReleaseHouserBean.setLatitude(point.getLatitude());
            mReleaseHouserBean.setLongitude(point.getLongitude());
            // The district is filled later by onRegeocodeSearched, which redraws the location
            // texts again.
            getAddress(mPoiItem.getLatLonPoint());
            initLocationData();
        }else{
            if(resultCode == 1002){
                // Merges picked files by path. Picking a and b when a is already listed adds only
                // b.
                List<MediaInfo> pictureList = (List<MediaInfo>) data.getSerializableExtra("fileList");
                for(int i=0;i<pictureList.size();i++){
                    MediaInfo media = pictureList.get(i);
                    boolean isExist = false;
                    for(int j=0;j<mPictureList.size();j++){
                        MediaInfo tmpMedia = mPictureList.get(j);
                        if(tmpMedia.getFilePath().equals(media.getFilePath())){
                            isExist = true;
                            break;
                        }
                    }
                    if(!isExist){
                        mPictureList.add(media);
                    }
                }
                initMediaData();
                // Compression then upload covers the whole list, including pictures picked
                // earlier.
                compressFileList();//压缩文件
            }else if(resultCode == 1003){//视频录制
                MediaInfo mediaInfo = new MediaInfo();
                // Type 1 marks a video, and its thumbnail path comes with the result.
                mediaInfo.setType(1);
                String path = data.getStringExtra("path");
                mediaInfo.setFilePath(path);
                mediaInfo.setFileThumb(data.getStringExtra("imagePath"));
                mVideoList.add(mediaInfo);
                initMediaData();
            }else if(resultCode == 1007){//填写描述
                String detail = data.getStringExtra("detail");
                mReleaseHouserBean.setDescription(detail);
                initDescrption();
            }else if(resultCode == 6){//选择区域
                // Region picker result. Its region replaces the district, and a later reverse
                // geocode can overwrite it again.
                RegionBean qone = (RegionBean) data.getSerializableExtra("qone");
                mReleaseHouserBean.setDistrict(qone.getRegion());
                initLocationData();
            }
        }
    }

    private void getIntentData() {
        Intent intent =getIntent();
        // -1 stands for a missing extra in both reads.
        mCategory = intent.getIntExtra("categoryId", -1);
        mCaoGaoId = intent.getIntExtra("caogao_id",-1);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The decoration row is cast to RelativeLayout and kept as a View. onClick opens the
        // spinner from it by its id.
        mDecorateView = (RelativeLayout) findViewById(R.id.sp_aim_place_one_travel_one);//装修
        mTvLouPan = (TextView) findViewById(R.id.tv_loupan);
        mLLLouPan = (LinearLayout) findViewById(R.id.ll_loupan);
        mEtTotalFloor = (EditText) findViewById(R.id.et_total_floor);
        mEtFloor = (EditText) findViewById(R.id.et_floor);
        mLLSave = (LinearLayout) findViewById(R.id.ll_save);//本地保存草稿
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLLPublish = (LinearLayout) findViewById(R.id.ll_public);
        mIvVideo = (ImageView) findViewById(R.id.iv_media_video);
        mIvPicture = (ImageView) findViewById(R.id.iv_media_photo);
        mHVSPicture = (WJHorizontalScrollView) findViewById(R.id.hsv_picture);
        mHVSVideo = (WJHorizontalScrollView) findViewById(R.id.hsv_video);
        mLLQuYu = (LinearLayout) findViewById(R.id.ll_quyu);
        mTvQuYu = (TextView) findViewById(R.id.tv_quyu_value);
        mEtMianji = (EditText) findViewById(R.id.et_mianji_value);
        mEtZujin = (EditText) findViewById(R.id.et_zujin_value);
        mTvRleaseTitle = (TextView) findViewById(R.id.tv_title_value);
        mTvDescription = (TextView) findViewById(R.id.tv_discription_value);
        mEtContact = (EditText) findViewById(R.id.tv_contact_value);
        mEtMobile = (EditText) findViewById(R.id.tv_mobile_value);
        mRLDescription = (LinearLayout) findViewById(R.id.rl_description);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvRight  = (ImageView) findViewById(R.id.iv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvTitle.setText(mContext.getString(R.string.release));
        mLLBack.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        mIvBack.setOnClickListener(this);
        mLLPublish.setOnClickListener(this);
        mLLBack.setOnClickListener(this);
        mIvVideo.setOnClickListener(this);
        mIvPicture.setOnClickListener(this);
        mLLQuYu.setOnClickListener(this);
        mLLSave.setOnClickListener(this);
        mRLDescription.setOnClickListener(this);
        mLLLouPan.setOnClickListener(this);
        mDecorateView.setOnClickListener(this);
        mRbGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup rb, int checkedId) {
                // radioPerson sets identity 0, and any other checked button sets 1.
                if(checkedId == R.id.radioPerson){
                    mReleaseHouserBean.setIdentity(0);//个人
                }else{
                    mReleaseHouserBean.setIdentity(1);
                    }
            }
        });
        mTvRleaseTitle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String quyu = mTvQuYu.getText().toString().trim();
                String louPan = mTvLouPan.getText().toString().trim();
                // The title is rebuilt as region, " - ", building. For example, "Downtown" and
                // "Tower A" give "Downtown - Tower A".
                mTvRleaseTitle.setText(quyu+ " "+"-"+" "+louPan);
            }
        });
        // Only afterTextChanged acts: every rent edit rebuilds the title from region and building.
        // The rent itself isn't part of the title.
        mEtZujin.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                    String quyu = mTvQuYu.getText().toString().trim();
                    String louPan = mTvLouPan.getText().toString().trim();
                    mTvRleaseTitle.setText(quyu+ " "+"-"+" "+louPan);
            }
        });
    }

    /**
     * 初始化基本信息
     */
    private void initBasicData() {
        mUserDAO = UserDAO.getInstance(mContext);
        // The user whose login flag is 1. A new listing takes this user's id, and
        // encapsulationParams sends their token.
        mUser = mUserDAO.selectUserByIsLogin(1);
        if(mCaoGaoId!=-1){//草稿箱处理
            // A draft restores every field from its database row, including the category, which
            // overrides the intent's value.
            mReleaseHouserBean = HourseDAO.getInstance(mContext).selectHourseById(mCaoGaoId);
            mCategory = mReleaseHouserBean.getCategoryId();
            initLocationData();
            initMediaData();
            initDescrption();
            initLocationData();
        }else{
            mReleaseHouserBean = new ReleaseHourseBean();
            // The id is narrowed to int by the cast.
            mReleaseHouserBean.setUserId((int)mUser.getId());
            mReleaseHouserBean.setCategoryId(mCategory);
            mTvTitle.setText(mContext.getString(R.string.release));
        }
    }

    /**
     * 初始化商家账户
     */
    private void initBuinessAccount() {
        mAccountDAO = AccountDAO.getInstance(mContext);
        // With no accounts, or a null list, accountId keeps whatever the bean already holds.
        mAccountList = mAccountDAO.selectAccountByUserId();
        if(mAccountList!=null&&mAccountList.size()!= 0){
            mReleaseHouserBean.setAccountId(mAccountList.get(0).getId());
        }
    }
    
    /**
     * 初始化地理位置信息
     */
    private void initLocationData() {
        // Sets both labels and then rebuilds the title from the label text. An empty district with
        // mansion "Tower A" gives " - Tower A".
        mTvQuYu.setText(mReleaseHouserBean.getDistrict());
        mTvLouPan.setText(mReleaseHouserBean.getMansion());
        String quyu = mTvQuYu.getText().toString().trim();
        String louPan = mTvLouPan.getText().toString().trim();
        mTvRleaseTitle.setText(quyu+ " "+"-"+" "+louPan);
    }
    
    private void getUserInputData() {
        String mianji = mEtMianji.getText().toString();
        String zujin = mEtZujin.getText().toString();
        String contact = mEtContact.getText().toString();
        String mobile = mEtMobile.getText().toString();
        // The creation time is reset on every save or publish.
        mReleaseHouserBean.setCreateTime(System.currentTimeMillis());
        // The save-draft path calls this without running validDataCheck first, so a field that
        // is empty (or not all digits) keeps the bean's value.
        if(checkNumber(mianji)) mReleaseHouserBean.setArea(Integer.valueOf(mianji));
        if(checkNumber(zujin)) mReleaseHouserBean.setPrice(Integer.valueOf(zujin));
        mReleaseHouserBean.setTitle(mTvRleaseTitle.getText().toString());
        // Contact and phone are stored untrimmed, just as typed.
        mReleaseHouserBean.setContact(contact);
        mReleaseHouserBean.setPhone(String.valueOf(mobile));
    }
        
    private void uploadFileList(){
        // Uploads each video and its thumbnail on its own (RequestParams keeps one file per
        // key); uploadFileSuccess publishes once all have their addresses. Pictures were
        // uploaded when picked.
        if(ReleaseHourseActivity.uploadVideos(mContext, "house", mVideoList, mUploadUrls)){
            // When uploadVideos returns true, publishing happens here with no callback to wait
            // for.
            encapsulationParams();
            commit2Web();
        }
    }
    
    /**
     * 封装发布参数
     */
    private void encapsulationParams() {
        // Rebuilt on each publish, so values from an earlier attempt don't carry over.
        mParamsList = new RequestParams();
        String content = "";
        InputStream inputStream = new ByteArrayInputStream(content.getBytes());  
        mParamsList.put("aa",inputStream);
        mParamsList.put("city", App.getInstance().mCity);
        mParamsList.put("province", App.getInstance().mProvince);
        mParamsList.put("userId", mReleaseHouserBean.getUserId());
        mParamsList.put("accountId", mReleaseHouserBean.getAccountId());
        mParamsList.put("categoryId", mReleaseHouserBean.getCategoryId());
        mParamsList.put("price", Float.valueOf(mReleaseHouserBean.getPrice()));
        mParamsList.put("province", mReleaseHouserBean.getProvince());
        mParamsList.put("city", mReleaseHouserBean.getCity());
        mParamsList.put("district", mReleaseHouserBean.getDistrict());
        mParamsList.put("mansion", mReleaseHouserBean.getMansion());
        mParamsList.put("address", mReleaseHouserBean.getAddress());
        mParamsList.put("title", mReleaseHouserBean.getTitle());
        mParamsList.put("description", mReleaseHouserBean.getDescription());
        mParamsList.put("longitude", Double.valueOf(mReleaseHouserBean.getLongitude()));
        mParamsList.put("latitude", Double.valueOf(mReleaseHouserBean.getLatitude()));
        mParamsList.put("room", mReleaseHouserBean.getRoom());
        mParamsList.put("hall", mReleaseHouserBean.getHall());
        mParamsList.put("bath", mReleaseHouserBean.getBath());
        mParamsList.put("area", mReleaseHouserBean.getArea());
        mParamsList.put("contact", mReleaseHouserBean.getContact());
        mParamsList.put("phone", mReleaseHouserBean.getPhone());
        mParamsList.put("identity", mReleaseHouserBean.getIdentity());
        // The token comes from the logged-in user read in initBasicData.
        mParamsList.put("token", mUser.getWanjiaToken());
        mParamsList.put("categoryId", mCategory);
        // Floors are sent as raw text. validDataCheck has already required digits.
        mParamsList.put("floor", mEtFloor.getText().toString());
        mParamsList.put("totalFloor", mEtTotalFloor.getText().toString());
        // validDataCheck has already required a non-null mDecorateBean, so ctype is the 1-based
        // option id.
        mParamsList.put("ctype", mDecorateBean.getId());
        String urls ="";
        for(int i=0;i<mPictureList.size();i++){
            MediaInfo info = mPictureList.get(i);
            // Only uploaded pictures (load flag 1) have a URL to send.
            if(info.getLoadFlag() == 1){
                urls = urls + info.getUploadUrl()+",";
            }
        }
        // Strips the trailing comma, so "u1,u2," becomes "u1,u2". An empty string stays empty.
        if(urls.lastIndexOf(",") != -1){
            urls = urls.substring(0,urls.lastIndexOf(","));
        }
        mParamsList.put("url", urls);
        // Both values are built from mUploadUrls, which holds the addresses of uploaded videos and
        // thumbnails.
        mParamsList.put("video", ReleaseTouristActivity.uploadUrls(mVideoList, mUploadUrls, false));
        mParamsList.put("videoThumb", ReleaseTouristActivity.uploadUrls(mVideoList, mUploadUrls, true));
    }
    
    private void releaseBlog2Web() {
        // The form is copied into the bean before the limit check, so the bean holds the typed
        // values even when the limits block publishing.
        getUserInputData();//获取用户输入信息
        if(isLimitMedia()){
            uploadFileList();// 上传视频，再封装参数并发布
        }
    }

    private void commit2Web() {
        // loopj runs these callbacks on the thread that created the handler, here the UI thread,
        // so they can touch views directly.
        WebManager.getInstance(mContext).post("http://api.example/house/publish", mParamsList, new AsyncHttpResponseHandler() {
            
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog stays open until success or failure dismisses it.
                CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.releasing), 2, new Handler(){

                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                    }
                    
                });
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is only logged. Any success status closes the screen, whatever the JSON
                // says.
                String json = new String(responseBody);
                Logger.e("tracer", "##################json : "+json);
                CommonDialog.getInstance(mContext).dismissDialog();
                finish();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the dialog closes and the screen stays open, so publishing can be
                // tried again.
                error.printStackTrace(System.out);
                CommonDialog.getInstance(mContext).dismissDialog();
                WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
            }
        });
    }
    
    
    //判断是否超过限定的个数
    private boolean isLimitMedia() {
        boolean withinLimits = false;
        // More than 3 videos or more than 16 pictures blocks publishing. Exactly 3 videos and 16
        // pictures pass.
        if(mVideoList.size()>3){
            WindowsToast.makeText(mContext,mContext.getString(R.string.pic_size_limit)).show();
        }else if(mPictureList.size()>16){
            WindowsToast.makeText(mContext,mContext.getString(R.string.video_size_limit)).show();
        }else{
            withinLimits = true;
        }
        return withinLimits;
    }
    
    
    private SelectPicPopupWindow menuWindow; // 自定义的弹出框
    /**
     * 获取选择框
     *            0为视频录制 1为选择图片
     */
    private void showWindows(int type) {
        // A new popup is built on every call and kept in menuWindow so itemsOnClick can dismiss
        // it.
        menuWindow = new SelectPicPopupWindow(ReleaseShopActivity.this, itemsOnClick);
        menuWindow.setPopWindowsStatus(type);
        menuWindow.showAtLocation(ReleaseShopActivity.this.findViewById(R.id.parent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }
    
    // 为弹出窗口编辑信息实现监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Dismissed for any button. Only ll_capture starts the capture screen, with flag 2.
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.ll_capture:
                Intent intent = new Intent(mContext, CapturePictureActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 1000);
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            //弹出退出提示对话框
            CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.exit_public), 1, new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    if(msg.what ==1){
                        finish();
                    }
                    super.handleMessage(msg);
                }
            });
            break;
        case R.id.ll_save://保存发布草稿
            // Saving a draft skips validDataCheck, so an incomplete form is stored as it is.
            getUserInputData();
            HourseDAO.getInstance(mContext).insertHourse(mReleaseHouserBean);
            WindowsToast.makeText(mContext,mContext.getString(R.string.save_success)).show();
            finish();
            break;
        case R.id.iv_media_photo://照片选择
            showWindows(1);
            break;
        case R.id.iv_media_video://视频录制
            showWindows(0);
            break;
        case R.id.ll_public:
            // Publishing starts only after every check passes.
            if(validDataCheck(mReleaseHouserBean)){//校验数据
                releaseBlog2Web();
            }
            break;
        case R.id.ll_quyu:
            Intent intent = new Intent(mContext,SelectRegionActivity.class);
            // The request codes passed here are never read; onActivityResult looks only at the
            // result code.
            startActivityForResult(intent,5);
            break;
        case R.id.rl_description://填写描述
            Intent intentDescription = new Intent(mContext,ReleaseDescriptionActivity.class);
            intentDescription.putExtra("flag", 0);
            startActivityForResult(intentDescription,1009);
            break;
        case R.id.sp_aim_place_one_travel_one://装饰程度
            // Remembered so setSelect can write the chosen text into this row.
            mCurrentPlaceView = v;
            showSpinWindow(v);
            break;
        case R.id.ll_loupan://楼盘
            Intent intentMapLoupan = new Intent(mContext,LocationRegionActivity.class);
            startActivityForResult(intentMapLoupan,7);
            break;
        default:
            break;
        }
    }

    /**
     * 选择装修选项
     */
    @Override
    public void onItemClick(int pos) {
        setSelect(pos);
    }
    
    
    private void setSelect(int pos) {
        if (pos >= 0 && pos <= mFilterList.size()) {
            FilterBean value = mFilterList.get(pos);
            // The stored FilterBean is what validDataCheck requires and what encapsulationParams
            // sends as ctype.
            mDecorateBean = value;
            TextView tv = (TextView) mCurrentPlaceView.findViewById(R.id.tv_value);
            tv.setText(value.getDetail());
        }
    }

    @Override
    public void deletePictureHorizontal(MediaInfo info) {
        // Once removed, a picture no longer counts in the upload check or the url list. A late
        // upload callback for it finds no matching entry.
        mPictureList.remove(info);
        mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList, mOptionsStyle);
        mHSVPictureAdapter.setmIPictureDelete(this);
        mHVSPicture.setAdapter(mHSVPictureAdapter);
    }

    @Override
    public void deleteVideoHorizontal(MediaInfo info) {
        // Later uploadVideos calls and the video params are built from mVideoList, so a removed
        // video is left out of both.
        mVideoList.remove(info);
        mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList, mOptionsStyle);
        mHSVVideoAdapter.setmIVideoHorizontalDelete(this);
        mHVSVideo.setAdapter(mHSVVideoAdapter);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A code of 0 counts as success here. Only the district is taken, though the formatted
        // address must also be present. Any other code shows net_error.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                mReleaseHouserBean.setDistrict(result.getRegeocodeAddress().getDistrict());
                initLocationData();
            }
        } else {
            WindowsToast.makeText(mContext,mContext.getString(R.string.net_error)).show();
        }
    }

    @Override
    public void endNetWorkRequest(String message) {
       // Marks the matching picture as uploaded and redraws the strip so its state shows.
       // Also called after a failure, so a picture without an uploaded URL is marked failed.
       for(int i =0;i<mPictureList.size();i++){
           MediaInfo info = mPictureList.get(i);
           // The message is compared with each picture's compressed path, the same key the upload
           // was started with.
           if(info.getCompressFile().equals(message)){
               info.setLoadFlag(info.getUploadUrl() != null ? 1 : 2);
               break;
           }
       }
       // Redraws even when no picture matched, for example a video upload.
       initMediaData();
    }

    @Override
    public void startNetWorkRequest(String message) {
        
    }

    @Override
    public void netWorkError(String message) {
        // The first picture with the matching compressed path gets flag 2. validDataCheck then
        // lets it through and the url list leaves it out.
        for(int i =0;i<mPictureList.size();i++){
            MediaInfo info = mPictureList.get(i);
            if(info.getCompressFile().equals(message)){
                info.setLoadFlag(2);
                break;
            }
        }
        initMediaData();
        // A toast is shown for every failed upload, including ones that match no picture.
        WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
    }

    @Override
    public void uploadFileSuccess(ResultBean bean, String filePath) {
        Log.e("tracer", "######################uploadFileSuccess : " + bean.getData());
        // Stores the returned address on the matching picture. endNetWorkRequest uses it to choose
        // between flag 1 and flag 2.
        for(int i=0;i<mPictureList.size();i++){
            MediaInfo info = mPictureList.get(i);
            if(info.getCompressFile().equals(filePath)){
                info.setUploadUrl(bean.getData());
                break;
            }
        }
        // 发布时上传的视频和缩略图都有了地址即发布
        if(ReleaseHourseActivity.videoUploaded(mVideoList, mUploadUrls, filePath, bean.getData())){
            encapsulationParams();
            commit2Web();
        }
    }
    
}
