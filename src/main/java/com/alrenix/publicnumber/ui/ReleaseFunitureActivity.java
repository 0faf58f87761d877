/*
 * Collects a furniture listing (pictures, videos, region, mall location, brand, style, price,
 * description and contact) and either saves it as a local draft or publishes it. Pictures are
 * compressed on a worker thread right after they are picked, then uploaded through WebFileManager.
 * The upload callbacks find each picture by its compressed file path and record its address and
 * load flag. Publishing validates the fields, copies them into mReleaseFunitureBean and uploads
 * the videos. Once every video and thumbnail has an address, it builds RequestParams and posts
 * them. Child screens report back through onActivityResult, which branches on result code, and a
 * draft id in the intent reloads a saved bean from FunitureDAO.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.HSVPictureAdapter;
import com.alrenix.publicnumber.adapter.HSVPictureAdapter.IPictureHorizontalDelete;
import com.alrenix.publicnumber.adapter.HSVVideoAdapter;
import com.alrenix.publicnumber.adapter.HSVVideoAdapter.IVideoHorizontalDelete;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.RegionBean;
import com.alrenix.publicnumber.bean.ReleaseFunitureBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.FunitureDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFileUploadListener;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.utils.FormatVerify;
import com.alrenix.publicnumber.utils.PictureUtil;
import com.alrenix.publicnumber.webmamager.WebFileManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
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
 * 发布家居
 */
public class ReleaseFunitureActivity extends BaseActivity implements OnClickListener, IPictureHorizontalDelete, IVideoHorizontalDelete, OnGeocodeSearchListener, IListenerNetWorkStatus, IFileUploadListener{

  /**
   * The listing being built. The pickers, reverse geocoding and getUserInputData fill it. Saving
   * stores it with FunitureDAO; publishing turns it into mParamsList.
   */
  private ReleaseFunitureBean mReleaseFunitureBean;
  /**弹出窗口*/
  private SelectPicPopupWindow menuWindow;
  private HSVVideoAdapter mHSVVideoAdapter;
  private WJHorizontalScrollView mHVSVideo;
  private HSVPictureAdapter mHSVPictureAdapter;
  private WJHorizontalScrollView mHVSPicture;
  private ImageView mIvVideo;
  private ImageView mIvPicture;
  private LinearLayout mLlBack;
  private ImageView mIvRight;
  private TextView mTvTitle;
  private LinearLayout mRLDescription;
  private TextView mTvDescription;
  private TextView mTvJiaJUCheng;
  private TextView mTvQuYu;
  private RelativeLayout mRlKuanShi;
  /**
   * Last location returned with result code 1006. Its title becomes the mall, its snippet the
   * address, and its point is reverse geocoded.
   */
  private PoiItem mPoiItem;
  private EditText mEtContact;
  private EditText mEtMobile;
  private TextView mTvKuanShi;
  private EditText mEtPrice;
  private EditText mEtPinPai;
  private AccountDAO mAccountDAO;
  private User mUser;
  private UserDAO mUserDAO;
  /**
   * Category from the intent, or -1 if absent. For a draft it is replaced by the draft's category.
   * It is sent as categoryId and passed to the style picker.
   */
  private int mCategoryId;
  private LinearLayout mLLQuYu;
  private LinearLayout mLLJiaJuCheng;
  private LinearLayout mLLPublic;
  private LinearLayout mLLSave;
  /**
   * Built again from scratch by encapsulationParams right before each post, so values from an
   * earlier attempt are not carried over.
   */
  private RequestParams mParamsList;
  /** 已上传视频和视频缩略图的地址，按本地路径 */
  private Map<String, String> mUploadUrls = new HashMap<String, String>();
  private TextView mTvReleaseTitle;
  private GeocodeSearch geocoderSearch;
  /**
   * Business accounts of the user. Only the first one's id is used.
   */
  private List<AccountInfoBean> mAccountList;
  /**
   * Draft id from the intent. -1 means a new listing; any other value makes initBasicData load
   * that draft.
   */
  private int mCaoGaoId;
  
  /**
   * Listener for the popup items. It closes the popup first. Only the capture item acts: it opens
   * the capture screen with flag 2 under request code 1000, and the pictures or video come back
   * through result codes 1002 or 1003.
   */
  private OnClickListener itemsOnClick = new OnClickListener() {
    
    @Override
    public void onClick(View v) {
      menuWindow.dismiss();
      switch (v.getId()) {
      
      case R.id.ll_capture:
        
        Intent intent = new Intent(mContext, CapturePictureActivity.class);
        intent.putExtra("flag", 2);
        startActivityForResult(intent, 1000);
        
        
        break;
      }
    }
  };
  /**
   * Videos chosen on this screen. Each is a MediaInfo of type 1 holding a file path and a
   * thumbnail path, and they are uploaded only when publishing.
   */
  private List<MediaInfo> mVideoList;
  /**
   * Pictures shown in the strip. Each entry gains a compressed file, an upload address and a load
   * flag as compression and the upload callbacks complete. Validation and the url parameter read
   * these values.
   */
  private List<MediaInfo> mPictureList;
  /**
   * Created in initBasicData on the UI thread, so its handleMessage runs there even though the
   * compression thread posts to it.
   */
  private Handler mUploadHandler;
  
  
  /**
   * 接收传递参数
   * @return void
   */
  private void getIntentData()
  {
    // Both extras default to -1 when missing. onCreate reads them before initBasicData because
    // that method branches on mCaoGaoId.
    Intent intent = getIntent();
    mCategoryId = intent.getIntExtra("categoryId", -1);
    mCaoGaoId = intent.getIntExtra("caogao_id", -1);
  }
  /**
   * 初始化商家账号
   * @return void
   */
  private void initBuinessAccount() {
    // Must run after initBasicData, because it writes into mReleaseFunitureBean. With no account
    // the bean's account id is left as it was. For a draft, a found account replaces the stored
    // one.
    mAccountDAO = AccountDAO.getInstance(mContext);
    mAccountList = mAccountDAO.selectAccountByUserId();
    
    if(mAccountList != null && mAccountList.size() != 0){
      mReleaseFunitureBean.setAccountId(mAccountList.get(0).getId());
    }
  }
  /**
   * 初始化基本信息
   * @return void
   */
  private void initBasicData()
  {
    mVideoList = new ArrayList<MediaInfo>();
    mPictureList = new ArrayList<MediaInfo>();
    // Posted once compressFileList has compressed every picture. It uploads each picture's
    // compressed file, for the entries whose getCompressFile is set.
    mUploadHandler = new Handler(){

      @Override
      public void handleMessage(Message msg) {
        
        // Every picture in the list is uploaded again, including ones already uploaded before this
        // batch; one added since is uploaded once its own compression ends.
        for(int i = 0; i < mPictureList.size(); i++){
          
          MediaInfo info = mPictureList.get(i);
          Log.e("liujw", "########################mUploadHandler : " + info.getCompressFile());
          if(info.getCompressFile() != null) WebFileManager.getInstance(mContext).upload("furniture", info.getCompressFile());
        }
      }
    };
    
    // The logged-in user (flag 1) supplies the user id of a new listing and the token sent on
    // publish.
    mUserDAO = UserDAO.getInstance(mContext);
    mUser = mUserDAO.selectUserByIsLogin(1);
    
    // A draft restores the saved bean and takes its category over the intent's. The views are
    // already bound at this point, because onCreate calls initView first.
    if(mCaoGaoId != -1){
      
      FunitureDAO dao = FunitureDAO.getInstance(mContext);
      mReleaseFunitureBean = dao.selectFunitureById(mCaoGaoId);
      mCategoryId = mReleaseFunitureBean.getCategoryId();
      
      initMediaData();
      initDescrption();
    }else{
      
      // A new listing starts empty, with the intent's category and the logged-in user's id.
      mReleaseFunitureBean = new ReleaseFunitureBean();
      //分类唯一标识
      mReleaseFunitureBean.setCategoryId(mCategoryId);
      
      mReleaseFunitureBean.setUserId((int)mUser.getId());
    }
  }
  /**
   * 上传窗口
   * @param type  0:视频  1：图片
   * @return void
   */
  private void showWindows(int type)
  {
    // 实例化SelectPicPopupWindow
    menuWindow = new SelectPicPopupWindow(ReleaseFunitureActivity.this, itemsOnClick);
    // A new popup is built on every open, and the type decides whether it offers video (0) or
    // picture (1) items. It is anchored to the bottom of the root view.
    menuWindow.setPopWindowsStatus(type);
    // 显示窗口
    menuWindow.showAtLocation(findViewById(R.id.parent),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_funiture_release);
    // The order matters. Views are bound before initBasicData may fill them from a draft, and the
    // bean exists before initBuinessAccount sets its account.
    initView();
    getIntentData();
    initBasicData();
    initBuinessAccount();
    
    mTvTitle.setText(mContext.getString(R.string.release));
    //创建 GeocodeSearch 对象，并设置监听
    geocoderSearch = new GeocodeSearch(this);
    // Reverse-geocode answers arrive in onRegeocodeSearched.
    geocoderSearch.setOnGeocodeSearchListener(this);
    //设置监听
    WebManager.getInstance(mContext).setmListenerNetWork(this);
    //设置监听
    WebFileManager.getInstance(mContext).setmIFileUploadListener(this);
  }
  /**
   * 数据效验
   * @param bean
   * @return boolean
   */
  private boolean validDataCheck(ReleaseFunitureBean bean)
  {
    // The checks run as two chains plus an upload check, so more than one toast can show. The
    // first chain stops at the first empty field among pictures, region, mall, brand, style and
    // price. Contact and phone are checked on their own.
    boolean isValid = true;
    
    if(mPictureList.size() == 0){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.pic_invalide)).show();
      isValid = false;
    }else if(mTvQuYu.getText().toString().trim().equals("")){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.region_empty)).show();
      isValid = false;
    }else if(mTvJiaJUCheng.getText().toString().trim().equals("")){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.jiajucheng_empty)).show();
      isValid = false;
    }else if(mEtPinPai.getText().toString().trim().equals("")){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.pingpai_empty)).show();
      isValid = false;
    }else if(mTvKuanShi.getText().toString().trim().equals("")){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.kuanshi_empty)).show();
      isValid = false;
    }else if(mEtPrice.getText().toString().trim().equals("")){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.price_empty)).show();
      isValid = false;
    }else if(Double.valueOf((mEtPrice.getText().toString().trim())) == 0){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.price_zero)).show();
      isValid = false;
    }
    
    if(mEtContact.getText().toString().trim().equals("")){
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.contact_empty)).show();
      isValid = false;
    }else if(!mEtMobile.getText().toString().equals("")){
      
      if(!FormatVerify.isPhone(mEtMobile.getText().toString().trim())){
        
        WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
        isValid = false;
      }
    }
    
    // Any picture still at load flag 0 blocks publishing. Failed ones (flag 2) do not block, but
    // they are left out of the url parameter.
    for(int i = 0; i < mPictureList.size(); i++){
      
      MediaInfo info = mPictureList.get(i);
      
      if(info.getLoadFlag() == 0){ //0 上传中,1：成功 2：失败
        
        isValid = false;
        WindowsToast.makeText(mContext, mContext.getString(R.string.exist_upload_file)).show();
        break;
      }
    }
    return isValid;
  }
  
  private boolean checkNumber(String number)
  {
    // Accepts one or more ASCII digits and nothing else: "123" gives true, while "" and "12.5"
    // give false.
    return number.matches("[0-9]+");
  }
  
  private void initView()
  {
    // Binds the views and wires the click targets that onClick handles. The title is rebuilt from
    // brand and style by the tap and text listeners below.
    mLLSave = (LinearLayout)findViewById(R.id.ll_save);
    mTvReleaseTitle = (TextView)findViewById(R.id.tv_title_value);
    mLLPublic = (LinearLayout) findViewById(R.id.ll_public);
    mRlKuanShi = (RelativeLayout)findViewById(R.id.rl_kuan_shi);
    mRlKuanShi.setOnClickListener(this);
    mLLPublic.setOnClickListener(this);
    mIvVideo = (ImageView)findViewById(R.id.iv_media_video);
    mIvPicture = (ImageView)findViewById(R.id.iv_media_photo);
    mIvVideo.setOnClickListener(this);
    mIvPicture.setOnClickListener(this);
    mEtContact = (EditText)findViewById(R.id.tv_contact_value);
    mTvQuYu = (TextView)findViewById(R.id.tv_quyu_value);
    mTvJiaJUCheng = (TextView)findViewById(R.id.tv_jiaju_cheng_value);
    mEtPinPai = (EditText)findViewById(R.id.tv_pin_pai_value);
    mTvKuanShi = (TextView)findViewById(R.id.tv_kuan_shi_value);
    mEtPrice = (EditText)findViewById(R.id.tv_price_value);
    mEtMobile = (EditText)findViewById(R.id.tv_mobile_value);
    mHVSPicture = (WJHorizontalScrollView)findViewById(R.id.hsv_picture);
    mHVSVideo = (WJHorizontalScrollView)findViewById(R.id.hsv_video);
    
    mLLQuYu = (LinearLayout)findViewById(R.id.ll_quyu);
    mLLJiaJuCheng = (LinearLayout)findViewById(R.id.ll_jiaju_cheng);
    mLlBack = (LinearLayout)findViewById(R.id.ll_back);
    mIvRight = (ImageView)findViewById(R.id.iv_right);
    mRLDescription = (LinearLayout)findViewById(R.id.rl_description);
    

    mLlBack.setVisibility(View.VISIBLE);
    mLlBack.setOnClickListener(this);
    mLLQuYu.setOnClickListener(this);
    mLLJiaJuCheng.setOnClickListener(this);
    mRLDescription.setOnClickListener(this);
    mTvDescription = (TextView)findViewById(R.id.tv_discription_value);

    mIvRight.setVisibility(View.GONE);
    mTvTitle = (TextView)findViewById(R.id.tv_main_title_info);
    mTvTitle.setText(mContext.getString(R.string.release));
    mLLSave.setOnClickListener(this);
    // Tapping the title rebuilds it from brand and style: brand "Oak" with style "Modern" gives
    // "Oak - Modern".
    mTvReleaseTitle.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        mTvReleaseTitle.setText(mEtPinPai.getText().toString() + " " + "-" + " "  + mTvKuanShi.getText().toString());
      }
    });
    
    // Keeps the title current while the brand is typed. getUserInputData later copies this title
    // into the bean.
    mEtPinPai.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
        
      }

      @Override
      public void afterTextChanged(Editable s) {
        
        mTvReleaseTitle.setText(mEtPinPai.getText().toString() + " " + "-" + " "  + mTvKuanShi.getText().toString());
      }
    });
    
    // A price edit also rebuilds the title from brand and style, but the price itself is not part
    // of the title.
    mEtPrice.addTextChangedListener(new TextWatcher() {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
        
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        
        mTvReleaseTitle.setText(mEtPinPai.getText().toString() + " " + "-" + " "  + mTvKuanShi.getText().toString());
        
      }
    });
  }
  
  /**
   * 初始化描述
   * @return void
   */
  private void initDescrption()
  {
    // Shows whatever description the bean holds. It is called after a draft loads and after result
    // 1007.
    mTvDescription.setText(mReleaseFunitureBean.getDescription());
  }
  
  /**
   * 初始化媒体文件
   * @return void
   */
  private void initMediaData()
  {
    // Builds fresh adapters over the shared lists on every call. This is how additions and changed
    // upload flags get redrawn.
    mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList, mOptionsStyle);
    mHSVVideoAdapter.setmIVideoHorizontalDelete(this); //删除
    mHVSVideo.setAdapter(mHSVVideoAdapter);
    mHVSVideo.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
      
      @Override
      public void onClick(View view, int pos) {
        
        // Plays the tapped video, found by its position in mVideoList.
        Intent i = new Intent(mContext, VideoPlayerActivity.class);
        i.putExtra("path", mVideoList.get(pos));
        startActivity(i);
      }
    });
    
    mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList, mOptionsStyle);
    mHSVPictureAdapter.setmIPictureDelete(this); //删除
    mHSVPictureAdapter.setIsUpload(1);
    mHVSPicture.setAdapter(mHSVPictureAdapter);
    
    mHVSPicture.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
      
      @Override
      public void onClick(View view, int pos) {
        // The preview receives the whole picture list and the tapped index, with type 0.
        Intent intent = new Intent(mContext, PreviewPictureActivity.class);
        intent.putExtra("imgList", (Serializable)mPictureList);
        intent.putExtra("image_index", pos);
        intent.putExtra("type", 0);
        startActivity(intent);
      }
    });
  }
  
  /**
   * 地址解析
   */
  public void getAddress(final LatLonPoint latLonPoint) {
      // The answer comes back in onRegeocodeSearched, which overwrites the district and the region
      // text. So picking a mall replaces a region picked earlier.
      RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
              GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
      geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
  } 
  
  /**
   * 压缩
   * @return void
   */
  private void compressFileList()
  {
    // Compression runs off the UI thread, on a copy of the list, as the UI thread may add or
    // delete pictures meanwhile. The upload is then handed back through mUploadHandler only after
    // every picture of the copy has a compressed file.
    final List<MediaInfo> pictureList = new ArrayList<MediaInfo>(mPictureList);
    new Thread(){
      @Override
      public void run() {
        
        Log.e("liujw", "#####################compressFile : ");
        
        for(int i = 0; i < pictureList.size(); i++){
          
          MediaInfo info = pictureList.get(i);
          // The copied list holds the same MediaInfo objects as mPictureList, so the compressed
          // path set here is visible through the UI thread's list.
          String compressFile = PictureUtil.compressPicture(mContext, info.getFilePath());
          info.setCompressFile(compressFile);
          Log.e("liujw", "#####################compressFile : " + info.getFilePath());
        }
        
        // Posted once, after the whole copy is compressed. An empty copy still posts.
        mUploadHandler.sendEmptyMessage(0);
      }
    }.start();   
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Branches on the child screen's result code, not on the request code. The region picker
    // started with 5 answers 6, the style picker started with 5656 answers 9558, and the location
    // picker started with 1515 answers 1006.
    if(resultCode == 1007){
      
      String detail = data.getStringExtra("detail");
      mReleaseFunitureBean.setDescription(detail);
      
      initDescrption();
    }else if(resultCode == 1002){ 
      
      // Merges by file path: with a.jpg shown and a.jpg, b.jpg returned, only b.jpg is added. The
      // strip is then rebuilt, and all pictures, old and new, are compressed again.
      List<MediaInfo> pictureList = (List<MediaInfo>)data.getSerializableExtra("fileList");
      
      //上传并添加进列表
      for(int i = 0; i < pictureList.size(); i++){
        
        MediaInfo media = pictureList.get(i);
        boolean isExist = false;
        
        for(int j = 0; j < mPictureList.size(); j++){
          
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
      compressFileList();
    }else if(resultCode == 1003){ 
      
      // A returned video becomes a type 1 MediaInfo holding the video path and its thumbnail path.
      MediaInfo mediaInfo = new MediaInfo();
      mediaInfo.setType(1);
      mediaInfo.setFilePath(data.getStringExtra("path"));
      mediaInfo.setFileThumb(data.getStringExtra("imagePath"));
      mVideoList.add(mediaInfo);
      
      initMediaData();
    }
    else if(resultCode == 6){ //城区
      
      RegionBean qone = (RegionBean)data.getSerializableExtra("qone");
      
      mTvQuYu.setText(qone.getRegion());
      // The region name goes both to the label, which validation checks, and to the bean.
      mReleaseFunitureBean.setDistrict(qone.getRegion());
    }else if(resultCode == 9558){
      
      FilterBean ctype = (FilterBean) data.getSerializableExtra("ctype");
      // The style id is stored, its detail text is shown, and the title is rebuilt from brand and
      // style.
      mReleaseFunitureBean.setCtype(ctype.getId());
      mTvKuanShi.setText(ctype.getDetail());
      mTvReleaseTitle.setText(mEtPinPai.getText().toString() + " " + "-" + " "  + mTvKuanShi.getText().toString());
    }
    
    if(resultCode == 1006){ //位置信息
      
      mPoiItem = data.getParcelableExtra("poiItem");
      LatLonPoint point = mPoiItem.getLatLonPoint();
      
      // The POI title becomes the mall and its snippet the address. The coordinates are kept and
      // reverse geocoded to fill the district.
      mReleaseFunitureBean.setMall(mPoiItem.getTitle());
      mReleaseFunitureBean.setAddress(mPoiItem.getSnippet());
      mReleaseFunitureBean.setLatitude(point.getLatitude());
      mReleaseFunitureBean.setLongitude(point.getLongitude());
      
      getAddress(mPoiItem.getLatLonPoint());
      mTvJiaJUCheng.setText(mReleaseFunitureBean.getMall());
    }
  }
  
  /**
   * 获取界面数据
   * @return void
   */
  private void getUserInputData()
  {
    // Reads the raw field texts into the bean; used before both saving a draft and publishing.
    // A draft may be saved with the price empty; it then keeps the bean's price.
    if(!mEtPrice.getText().toString().trim().equals("")){
      // Double.valueOf ignores surrounding whitespace, so " 12.5 " gives 12.5, matching the
      // trimmed emptiness check.
      mReleaseFunitureBean.setPrice(Double.valueOf(mEtPrice.getText().toString()));
    }
    mReleaseFunitureBean.setBrand(mEtPinPai.getText().toString());
    // The title is taken from the label the listeners maintain, not rebuilt here.
    mReleaseFunitureBean.setTitle(mTvReleaseTitle.getText().toString());
    mReleaseFunitureBean.setContact(mEtContact.getText().toString());
    mReleaseFunitureBean.setPhone(mEtMobile.getText().toString());
  }
  
  
  /**
   * 上传文件
   * @return void
   */
  private void uploadFileList()
  {
    // Uploads each video and its thumbnail on its own (RequestParams keeps one file per key);
    // uploadFileSuccess publishes once all have their addresses. Pictures were uploaded when
    // picked.
    if(ReleaseHourseActivity.uploadVideos(mContext, "furniture", mVideoList, mUploadUrls)){
      // When uploadVideos returns true, the post goes out here at once. Otherwise
      // uploadFileSuccess posts once videoUploaded returns true.
      encapsulationParams();
      commit2Web();
    }
  }
  
  /**
   * 封装http参数
   * @return void
   */
  private void encapsulationParams()
  {
    // A later put with a non-null value under the same key replaces the earlier one. So a set bean
    // city replaces the App's city, and categoryId ends up as mCategoryId.
    mParamsList = new RequestParams(); 
    String data = "";
   
    InputStream is = new ByteArrayInputStream(data.getBytes());
    mParamsList.put("aa", is);
    mParamsList.put("city", App.getInstance().mCity);
    mParamsList.put("province", App.getInstance().mProvince);
    mParamsList.put("userId", mReleaseFunitureBean.getUserId());
    mParamsList.put("accountId", mReleaseFunitureBean.getAccountId());
    mParamsList.put("categoryId", mReleaseFunitureBean.getCategoryId());
    mParamsList.put("price", mReleaseFunitureBean.getPrice());
    mParamsList.put("city", mReleaseFunitureBean.getCity());
    mParamsList.put("ctype", mReleaseFunitureBean.getCtype());
    mParamsList.put("district", mReleaseFunitureBean.getDistrict());
    mParamsList.put("address", mReleaseFunitureBean.getAddress());
    mParamsList.put("title", mReleaseFunitureBean.getTitle());
    mParamsList.put("address", mReleaseFunitureBean.getAddress());
    mParamsList.put("mall", mReleaseFunitureBean.getMall());
    mParamsList.put("description", mReleaseFunitureBean.getDescription());
    mParamsList.put("longitude", mReleaseFunitureBean.getLongitude());
    mParamsList.put("latitude", mReleaseFunitureBean.getLatitude());
    mParamsList.put("contact", mReleaseFunitureBean.getContact());
    mParamsList.put("phone", mReleaseFunitureBean.getPhone());
    // The token comes from the logged-in user read in initBasicData.
    mParamsList.put("token", mUser.getWanjiaToken());
    
    mParamsList.put("categoryId", mCategoryId);
    mParamsList.put("brand", mReleaseFunitureBean.getBrand());
    
    String urls = "";
    
    // Joins the upload URLs of the uploaded pictures (load flag 1) with commas: two pictures with
    // URLs a and b give "a,b," and then "a,b". With none uploaded the string stays empty.
    for(int i = 0; i < mPictureList.size(); i++){
      
      MediaInfo info = mPictureList.get(i);
      if(info.getLoadFlag() == 1){
        urls += info.getUploadUrl() + ",";
      }
    }
    
    if(urls.lastIndexOf(",") != -1){
      urls = urls.substring(0, urls.lastIndexOf(","));
    }
    mParamsList.put("url", urls);
    mParamsList.put("video", ReleaseTouristActivity.uploadUrls(mVideoList, mUploadUrls, false));
    mParamsList.put("videoThumb", ReleaseTouristActivity.uploadUrls(mVideoList, mUploadUrls, true));
  }
  
  /**
   * 提交资料至网站
   * @return void
   */
  private void commit2Web()
  {
    // The progress dialog opens when the request starts and is dismissed on both success and
    // failure.
    WebManager.getInstance(mContext).post("https://app.example/furniture/publish", mParamsList, new AsyncHttpResponseHandler(){

      @Override
      public void onStart() {
        super.onStart();
        
        CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.releasing), 2, new Handler(){

          @Override
          public void handleMessage(Message msg) {
            super.handleMessage(msg);
          }
        });
      }
      
      @Override
      public void onSuccess(int statusCode, Header[] headers,
          byte[] responseBody) {
        
        // The body is only logged. Any success response closes the screen without reading the
        // JSON.
        String json = new String(responseBody);
        Logger.e("liujw", "####################onSuccess json : " + json);
        
        CommonDialog.getInstance(mContext).dismissDialog();
        
        finish();
      }
      
      @Override
      public void onFailure(int statusCode, Header[] headers,
          byte[] responseBody, Throwable error) {
        // On failure the screen stays open with its data, so publish can be tapped again.
        error.printStackTrace(System.out);
        CommonDialog.getInstance(mContext).dismissDialog();
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
      }
    });
  }
  
  /**
   * 发布家居
   * @return void
   */
  private void releaseBlog2Web()
  {
    //获取数据
    getUserInputData();
    //上传视频，再封装参数并上传资料至网站
    uploadFileList();
  }
  
  @Override
  public void onClick(View v) {
    
    switch (v.getId()) {
    
    case R.id.ll_back:
      
      finish();
      break;
      
    case R.id.ll_save:
      
      //保存
      getUserInputData();
      // Saving a draft skips validation: whatever is in the fields is stored, and then the screen
      // closes.
      FunitureDAO.getInstance(mContext).insertFuniture(mReleaseFunitureBean);
      
      WindowsToast.makeText(mContext, mContext.getString(R.string.save_success)).show();
      finish();
      
      break;

    case R.id.iv_media_photo:
      
      showWindows(1);
      
      break;
      
    case R.id.iv_media_video:
      
      showWindows(0);
      
      break;
      
    case R.id.ll_public:  //发布
      
      // validDataCheck shows its own toasts, and nothing is sent unless it returns true.
      if(validDataCheck(mReleaseFunitureBean)){
        
        releaseBlog2Web();
      }
      break;
      
    case R.id.ll_quyu: //选择区域
      
      Intent intent = new Intent(mContext, SelectRegionActivity.class);
      // Answered with result code 6 in onActivityResult.
      startActivityForResult(intent, 5);
      
      break;
      
    case R.id.ll_jiaju_cheng:
      
      Intent i = new Intent(mContext, LocationRegionActivity.class);
      // Answered with result code 1006, which carries the chosen PoiItem.
      startActivityForResult(i, 1515);
      break;
      
    case R.id.rl_kuan_shi:
      
      Intent it = new Intent(mContext, FunitureCtypeActivity.class);
      // Passes the current category along. The answer comes back as result code 9558.
      it.putExtra("category", mCategoryId);
      startActivityForResult(it, 5656);
      
      break;
      
    case R.id.rl_description:
      
      Intent in = new Intent(mContext, ReleaseDescriptionActivity.class);
      in.putExtra("flag", 0);
      // Answered with result code 1007, which carries the "detail" text.
      startActivityForResult(in, 1007);
      
      break;
    }
  }
  
  @Override
  public void deletePictureHorizontal(MediaInfo info) {
    
    // List.remove drops the first entry equal to info, and the strip is then rebuilt over the
    // shortened list.
    mPictureList.remove(info);
    mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList, mOptionsStyle);
    mHSVPictureAdapter.setmIPictureDelete(this);
    mHVSPicture.setAdapter(mHSVPictureAdapter);
  }
  
  @Override
  public void deleteVideoHorizontal(MediaInfo info) {
    
    mVideoList.remove(info);
    // Same as for pictures: the first equal video is removed and the video strip is rebuilt over
    // what remains.
    mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList, mOptionsStyle);
    mHSVVideoAdapter.setmIVideoHorizontalDelete(this);
    mHVSVideo.setAdapter(mHSVVideoAdapter);
  }
  /**
   * Forward geocoding is not used here; only reverse lookups are made.
   */
  @Override
  public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    
  }
  
  @Override
  public void onRegeocodeSearched(RegeocodeResult result,
      int rCode) {
      // Only rCode 0 counts as success. Any other code shows a network-error toast and keeps the
      // old district. A success without a formatted address changes nothing.
      if (rCode == 0) {
          if (result != null && result.getRegeocodeAddress() != null
                  && result.getRegeocodeAddress().getFormatAddress() != null) {    
              
              mReleaseFunitureBean.setDistrict(result.getRegeocodeAddress().getDistrict());
              
              mTvQuYu.setText(mReleaseFunitureBean.getDistrict());
          }
      } else {
        WindowsToast.makeText(mContext, mContext.getString(R.string.net_error)).show();
      }
  }
  @Override
  public void endNetWorkRequest(String message) {
    
    // Upload completion is matched on the compressed file path, which is the path handed to
    // WebFileManager.upload. It comes after a failure too, so a picture without an uploaded URL
    // is marked failed.
    for(int i = 0; i < mPictureList.size(); i++){
      
      MediaInfo info = mPictureList.get(i);
      
      if(info.getCompressFile().equals((message))){
        
        info.setLoadFlag(info.getUploadUrl() != null ? 1 : 2); //0 上传中,1：成功 2：失败
        break;
      }
    }
    // Rebuilding the strip shows the new load flag.
    initMediaData();
  }
  @Override
  public void startNetWorkRequest(String message) {
    
  }
  @Override
  public void netWorkError(String message) {
    // Upload failure is matched on the compressed file path, the one handed to upload.
    for(int i = 0; i < mPictureList.size(); i++){
      
      MediaInfo info = mPictureList.get(i);
      
      if(info.getCompressFile().equals((message))){
        
        info.setLoadFlag(2); //0 上传中,1：成功 2：失败
        break;
      }
    }
    
    initMediaData();
    WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
  }
  
  
  @Override
  public void uploadFileSuccess(ResultBean bean, String filePath) {
    
    Log.e("liujw", "######################uploadFileSuccess : " + filePath);
    // Records the returned address on the picture whose compressed file matches the uploaded path.
    // endNetWorkRequest then reads that address to pick flag 1 or 2.
    for(int i = 0; i < mPictureList.size(); i++){
      
      MediaInfo info = mPictureList.get(i);
      
      if(info.getCompressFile().equals(filePath)){
        
        info.setUploadUrl(bean.getData()); //设置路径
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
