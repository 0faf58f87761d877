/*
 * Lets a user compose a rental housing listing and either save it as a local draft or publish it
 * to the server. Form fields, the chosen district, estate, description, decoration and media all
 * collect into one ReleaseHourseBean. That bean is either new or reloaded from a draft whose id
 * comes in the launching intent. Pictures are compressed on a worker thread and uploaded as soon
 * as they are captured or picked; the upload callbacks, matched by file path, record each
 * picture's URL and load flag. Publishing validates the form and uploads any videos with their
 * thumbnails, then builds and posts the request once each has a URL, or at once when there are
 * none. onCreate registers the activity as listener of the shared WebManager and WebFileManager
 * instances, and those callbacks drive the rest.
 */
package com.alrenix.publicnumber.ui;

import android.content.Context;
import android.content.Intent;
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
import com.alrenix.publicnumber.utils.FormatUtils;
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
 * Activity - 发布出租页面
 */
public class ReleaseHourseActivity extends BaseActivity implements View.OnClickListener, HSVVideoAdapter.IVideoHorizontalDelete, HSVPictureAdapter.IPictureHorizontalDelete,
		AbstractSpinerAdapter.IOnItemSelectListener,GeocodeSearch.OnGeocodeSearchListener,IListenerNetWorkStatus,IFileUploadListener {
	private ImageView mIvBack,mIvRight;
	private LinearLayout mLLBack,mRLDescription,mLLSave,mLLPublish,mLLXiaoQu,mLLQuYu;
	private ImageView mIvVideo,mIvPicture;
	private WJHorizontalScrollView mHVSPicture,mHVSVideo;
	private HSVVideoAdapter mHSVVideoAdapter;
	private HSVPictureAdapter mHSVPictureAdapter;
	private TextView mTvRleaseTitle,mTvDescription,mTvQuYu,mTvXiaoQu,mTvTitle;
	private EditText mEtShi,mEtTing,mEtWei,mEtMianji,mEtZujin,mEtContact,mEtMobile;
	/**
	 * Holds every value entered on the form; initBasicData creates it or loads it from a draft,
	 * and every later step writes into it, so nothing may touch it before onCreate has run
	 * initBasicData.
	 */
	private ReleaseHourseBean mReleaseHouserBean;
	private UserDAO mUserDAO;
	private User mUser;
	private RadioGroup mRbGroup;
	private WJPopupWindow mWJPopWindowView;
	private AccountDAO mAccountDAO;
	private List<AccountInfoBean> mAccountList;
	private View mDecorateView;
	private TextView mTvYuanDanWei;
	private EditText mEtTotalFloor,mEtFloor;
	/**
	 * Null until a decoration is picked from the drop-down; validDataCheck blocks publishing while
	 * it is null, so encapsulationParams always finds a choice to read the id from.
	 */
	private FilterBean mDecorateBean;
	private CustemSpinerAdapter mSpinnerAdapter;
	/**
	 * Decoration options with ids 1 to 5, filled once by initDecorateFilter and shown by the
	 * drop-down; a picked position indexes straight into this list.
	 */
	private List<FilterBean> mFilterList = new ArrayList<FilterBean>();
	// 底部弹窗
	private SelectPicPopupWindow menuWindow;
	/**
	 * Set to the clicked decoration row just before the drop-down opens; setSelect writes the
	 * chosen text into this row's tv_value child.
	 */
	private View mCurrentPlaceView;
	/**
	 * Both come from the launching intent and are -1 when the extra is missing; a draft id other
	 * than -1 reloads the bean, and the category decides the price unit and is sent with the
	 * listing.
	 */
	private int mCategory,mCaoGaoId;
	private GeocodeSearch geocoderSearch;
	private PoiItem mPoiItem;
	private SpinerPopWindow mSpinerPopWindow;
	/** The OnClickListener object click.*/
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// Dismisses the popup before acting; only the capture item is handled, opening the capture
		// screen with request code 1000, and its file comes back through onActivityResult.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_capture: {
				Intent intent = new Intent(mContext, CapturePictureActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 1000);
			}
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Shared by the strip adapters, the compression thread, the upload callbacks and
	 * encapsulationParams; pictures are matched by original path when merging a selection and by
	 * compressed path in the upload callbacks.
	 */
	private List<MediaInfo> mPictureList = new ArrayList<MediaInfo>();
	/**
	 * Videos stay local until publishing, when uploadVideos sends each file and its thumbnail.
	 */
	private List<MediaInfo> mVideoList = new ArrayList<MediaInfo>();
	/**
	 * Created with the default looper of the constructing thread, the main thread, so the upload
	 * loop and its WebFileManager calls run on the main thread even though compression runs
	 * elsewhere.
	 */
	private Handler mUploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Uploads the compressed file of every picture in the list; one added since is uploaded
			// once its own compression ends. Results come back through endNetWorkRequest,
			// netWorkError and uploadFileSuccess, matched by file path.
			for(int i=0;i<mPictureList.size();i++){
				MediaInfo info = mPictureList.get(i);
				Log.e("liujw", "########################mUploadHandler : " + info.getCompressFile());
				// A picture whose compression returned null is not uploaded, so no callback ever
				// sets its URL or load flag.
				if(info.getCompressFile() != null) WebFileManager.getInstance(mContext).upload("house", info.getCompressFile());
			}
		};
	};
	
	/**
	 * Rebuilt by encapsulationParams on each publish and sent right after by commit2Web.
	 */
	private RequestParams mParamsList;
	// 已上传视频和视频缩略图的地址，按本地路径
	private Map<String, String> mUploadUrls = new HashMap<String, String>();
	
	/** 
	* 验证用户输入数据
	*/  
	private boolean validDataCheck(ReleaseHourseBean bean){
		// The else-if chain stops at the first failing field, so only one field message shows per
		// tap, in form order; the pending-upload loop below runs regardless and can add a second
		// toast.
		boolean isValid = true;
		if(mPictureList.size() == 0){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.pic_invalide)).show();
		}else if(bean.getDistrict() == null || bean.getDistrict().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.region_empty)).show();
		}else if(bean.getAddress() == null || bean.getAddress().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.distinct_empty)).show();
		}else if(mEtZujin.getText().toString().trim().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.price_empty)).show();
		}else if(!checkNumber(mEtZujin.getText().toString().trim())){
			// Rent must be whole digits before it is parsed below; "1500" passes on, while "15.5"
			// or "-3" ends here, and "0" passes this check only to fail the next one.
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.price_invalide)).show();
		}else if(Integer.valueOf(mEtZujin.getText().toString().trim()) == 0){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.price_zero)).show();
		}else if(mEtShi.getText().toString().equals("") ||
				mEtTing.getText().toString().equals("") ||
				mEtWei.getText().toString().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.huxing_emtpy)).show();
		}else if((Integer.valueOf(mEtShi.getText().toString().trim()) 
				== 0 && Integer.valueOf(mEtTing.getText().toString().trim()) 
				== 0 && Integer.valueOf(mEtWei.getText().toString().trim()) 
				== 0) ){
			// Reached only when room, hall and bath are all 0; a room count of 0 alone is refused
			// by the next branch, so "0","1","1" fails there while "1","0","0" passes.
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.huxing_zero)).show();
		}else if( Integer.valueOf(mEtShi.getText().toString().trim()) == 0){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.shi_zero)).show();
		}else if(mEtMianji.getText().toString().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.mianji_empty)).show();
		}else if(!checkNumber(mEtMianji.getText().toString().trim()) || Integer.valueOf(mEtMianji.getText().toString().trim()) == 0){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.mianji_invalide)).show();
		}else if(mEtFloor.getText().toString().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.louceng_empty)).show();
		}else if(checkNumber(mEtFloor.getText().toString()) && Integer.valueOf(mEtFloor.getText().toString())==0){
			// Only a digits-only "0" gets the zero message here; non-digit text such as "3a" skips
			// this branch and gets the empty-floor message from the next one.
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.louceng_zero)).show();
		}else if(!checkNumber(mEtFloor.getText().toString())){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.louceng_empty)).show();
		}
		else if(mEtTotalFloor.getText().toString().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.total_floor_empty)).show();
		}else if(checkNumber(mEtTotalFloor.getText().toString()) && Integer.valueOf(mEtTotalFloor.getText().toString()) == 0){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.total_floor_zero)).show();
		}else if(!checkNumber(mEtTotalFloor.getText().toString())){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.total_floor_invalide)).show();
		}
		else if(mDecorateBean == null){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.decorate_empty)).show();
		}
		else if(Integer.valueOf(mEtTotalFloor.getText().toString().trim()) <
				Integer.valueOf(mEtFloor.getText().toString().trim())){
			// Both floor values are proven digits by now; floor 12 with total 10 is refused, while
			// floor 10 with total 10 passes.
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.floor_total_floor)).show();
		}
		else if(mEtContact.getText().toString().trim().equals("")){
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.contact_empty)).show();
		}
		else if(!mEtMobile.getText().toString().equals("") && !FormatUtils.isMobileNO(mEtMobile.getText().toString().trim())){
			// The mobile number is optional: an empty field passes, and only a filled one must
			// satisfy FormatUtils.isMobileNO.
			isValid = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
		}
		
		//检查是否有尚未上传完成的图片
		for(int i=0;i<mPictureList.size();i++){
			MediaInfo info = mPictureList.get(i);
			// A picture whose load flag is still 0, set neither to 1 nor 2 by the upload
			// callbacks, blocks publishing; a picture with flag 2 does not block and is left out
			// of the URL list.
			if(info.getLoadFlag() == 0){
				isValid = false;
				WindowsToast.makeText(mContext, mContext.getString(R.string.exist_upload_file)).show();
				break;
			}
		}
		return isValid;
	}
	
	private boolean checkNumber(String num){
		// Accepts one or more ASCII digits only, so an empty string, a sign or a decimal point
		// fails.
		return num.matches("[0-9]+");
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: getIntentData supplies the ids initBasicData reads, initView binds
		// the views initBasicData fills, and initBasicData creates the bean that
		// initBuinessAccount writes the account into.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hourse_release);
		getIntentData();
		initView();
		initBasicData();
		initBuinessAccount();
		initDecorateFilter();
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Registers this activity as the request and upload listener of the shared managers; every
		// upload result and picture flag update below arrives through these registrations.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebFileManager.getInstance(mContext).setmIFileUploadListener(this);
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		mCategory = intent.getIntExtra("categoryId", -1);
		mCaoGaoId = intent.getIntExtra("caogao_id", -1);
	}

	private void showSpinWindow(View v) {
		// A new adapter and popup are built on each open, sized to the clicked row's width; the
		// choice returns through onItemClick.
		mSpinnerAdapter = new CustemSpinerAdapter(this);
		mSpinnerAdapter.refreshData(mFilterList, 0);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mSpinnerAdapter);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.setWidth(v.getWidth());
		mSpinerPopWindow.showAsDropDown(v);
	}

	private void initView() {
		mTvYuanDanWei = (TextView) findViewById(R.id.tv_yuan_danwei);
		mEtTotalFloor = (EditText) findViewById(R.id.et_total_floor);
		mEtFloor = (EditText) findViewById(R.id.et_floor);
		// The decoration row; clicking it opens the drop-down with this view as the row that
		// setSelect labels.
		mDecorateView = (RelativeLayout) findViewById(R.id.sp_aim_place_one_travel_one);
		mLLSave = (LinearLayout) findViewById(R.id.ll_save);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mLLPublish = (LinearLayout) findViewById(R.id.ll_public);
		mIvVideo = (ImageView) findViewById(R.id.iv_media_video);
		mIvPicture = (ImageView) findViewById(R.id.iv_media_photo);
		mHVSPicture = (WJHorizontalScrollView) findViewById(R.id.hsv_picture);
		mHVSVideo = (WJHorizontalScrollView) findViewById(R.id.hsv_video);
		mLLXiaoQu = (LinearLayout) findViewById(R.id.ll_xiaoqu);
		mLLQuYu = (LinearLayout) findViewById(R.id.ll_quyu);
		mTvQuYu = (TextView) findViewById(R.id.tv_quyu_value);
		mTvXiaoQu = (TextView) findViewById(R.id.tv_xiaoqu_value);
		mEtShi = (EditText) findViewById(R.id.et_shi);
		mEtTing = (EditText) findViewById(R.id.et_ting);
		mEtWei = (EditText) findViewById(R.id.et_wei);
		mEtMianji = (EditText) findViewById(R.id.et_mianji_value);
		mEtZujin = (EditText) findViewById(R.id.et_zujin_value);
		mTvRleaseTitle = (TextView) findViewById(R.id.tv_title_value);
		mTvDescription = (TextView) findViewById(R.id.tv_discription_value);
		mEtContact = (EditText) findViewById(R.id.tv_contact_value);
		mEtMobile = (EditText) findViewById(R.id.tv_mobile_value);
		mRLDescription = (LinearLayout) findViewById(R.id.rl_description);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		
		mIvBack.setOnClickListener(this);
		mLLPublish.setOnClickListener(this);
		mLLBack.setOnClickListener(this);
		mIvVideo.setOnClickListener(this);
		mIvPicture.setOnClickListener(this);
		mLLXiaoQu.setOnClickListener(this);
		mLLQuYu.setOnClickListener(this);
		mLLSave.setOnClickListener(this);
		mRLDescription.setOnClickListener(this);
		mDecorateView.setOnClickListener(this);
		mRbGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 0: 个人, 1: 其他
				if (checkedId == R.id.radioPerson) {
					// The listener only fires on user taps, by which time initBasicData has
					// created the bean it writes to.
					mReleaseHouserBean.setIdentity(0);
				} else {
					mReleaseHouserBean.setIdentity(1);
				}
			}
		});
		mTvRleaseTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title rebuilds it from district and estate; for district "X" and
				// estate "Y" it reads "X - Y", replacing whatever it showed.
				mTvRleaseTitle.setText(mTvQuYu.getText().toString() + " " + "-" + " " +mTvXiaoQu.getText().toString());
			}
		});
		mEtZujin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each rent edit also rebuilds the title from the trimmed district and estate; the
				// rent itself is not part of the title.
				mTvRleaseTitle.setText(mTvQuYu.getText().toString().trim() + " " + "-" + " " +mTvXiaoQu.getText().toString().trim());
			}
		});
	}
	/** 
	* 初始化位置信息数据
	*/ 
	private void initLocationData(){
		// Called after every change to district or estate, so the title follows them.
		mTvQuYu.setText(mReleaseHouserBean.getDistrict());
		mTvXiaoQu.setText(mReleaseHouserBean.getMansion());
		mTvRleaseTitle.setText(mTvQuYu.getText().toString().trim() + " " + "-" + " " +mTvXiaoQu.getText().toString().trim());
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * 初始化基本数据
	 */
	private void initBasicData(){
		mUserDAO = UserDAO.getInstance(mContext);
		// The logged-in user is the row with login flag 1; its id becomes the listing's user, and
		// its token is sent on publish.
		mUser = mUserDAO.selectUserByIsLogin(1);
		if(mCaoGaoId != -1){
			// A draft brings its own category, which replaces the one from the intent.
			mReleaseHouserBean = HourseDAO.getInstance(mContext).selectHourseById(mCaoGaoId);
			mCategory = mReleaseHouserBean.getCategoryId();
			initLocationData();
			initMediaData();
			initDescrption();
			initLocationData();
		}else{
			mReleaseHouserBean = new ReleaseHourseBean();
			// The user id is narrowed from long to int to fit the bean.
			mReleaseHouserBean.setUserId((int)mUser.getId());
			mReleaseHouserBean.setCategoryId(mCategory);
			mTvTitle.setText(mContext.getString(R.string.release));
		}
		// Category 12 shows the wan-yuan price unit, and every other category plain yuan.
		if(mCategory == 12){
			mTvYuanDanWei.setText(mContext.getString(R.string.wan_yuan));
		}else{
			mTvYuanDanWei.setText(mContext.getString(R.string.yuan));
		}
	}
	
	private void initBuinessAccount(){
		mAccountDAO = AccountDAO.getInstance(mContext);
		mAccountList = mAccountDAO.selectAccountByUserId();
		// Only the first account is used; with a null or empty list the bean's account id is left
		// as it was.
		if(mAccountList!=null && mAccountList.size() != 0){
			mReleaseHouserBean.setAccountId(mAccountList.get(0).getId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWJPopWindowView != null) {
			mWJPopWindowView.revomeFromWindow();
		}
		// Cancels every pending request on the shared WebManager, including a publish post that
		// has not finished.
		WebManager.getInstance(mContext).cancelAllRequest();
	}

	/**
	*响应地理编码
	*/
	public void getAddress(final LatLonPoint latLonPoint) {
		// Reverse-geocodes the point with radius 200 and the GeocodeSearch.AMAP coordinate type;
		// the answer arrives later in onRegeocodeSearched, which sets the district.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the child screen returns rather than the request code: 1000
		// captured picture, 1006 picked place, 1002 picked pictures, 1003 recorded video, 1007
		// description, 6 region.
		if (resultCode == 1000) {
			String filePath = (String) data.getSerializableExtra("file");
			MediaInfo media = new MediaInfo();
			media.setType(0);
			media.setFilePath(filePath);
			mPictureList.add(media);
			initMediaData();
			// Every new picture restarts compression of the whole list, and that run ends in an
			// upload pass.
			compressFileList();
		} else if (resultCode == 1006) {
			// The place fills estate, address and coordinates at once; the district shown right
			// after is still the old one until the reverse-geocoding answer replaces it.
			mPoiItem = data.getParcelableExtra("poiItem");
			LatLonPoint point = mPoiItem.getLatLonPoint();
			mReleaseHouserBean.setMansion(mPoiItem.getTitle());
			mReleaseHouserBean.setAddress(mPoiItem.getSnippet());
			mReleaseHouserBean.setLatitude(point.getLatitude());
			mReleaseHouserBean.setLongitude(point.getLongitude());
			getAddress(mPoiItem.getLatLonPoint());
			initLocationData();
		} else if (resultCode == 1002) {
			List<MediaInfo> pictureList = (List<MediaInfo>) data.getSerializableExtra("fileList");
			// Merges the selection without duplicates by original file path; with a.jpg already
			// listed, a selection of a.jpg and b.jpg adds only b.jpg.
			for(int i=0;i<pictureList.size();i++){
				boolean isExist = false;
				MediaInfo media = pictureList.get(i);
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
			// Compression and upload start here and on the capture branch (1000).
			compressFileList();
		} 
		else if (resultCode == 1003) {
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setType(1);
			mediaInfo.setFilePath(data.getStringExtra("path"));
			mediaInfo.setFileThumb(data.getStringExtra("imagePath"));
			// Videos are only listed here; they are uploaded when the user publishes.
			mVideoList.add(mediaInfo);
			initMediaData();
		}else if(resultCode == 1007){
			String detail = data.getStringExtra("detail");
			mReleaseHouserBean.setDescription(detail);
			initDescrption();
		}else if (resultCode == 6) {
			// The region screen's choice sets the district directly; a later reverse-geocoding
			// answer overwrites it.
			RegionBean qone = (RegionBean) data.getSerializableExtra("qone");
			mReleaseHouserBean.setDistrict(qone.getRegion());
			initLocationData();
		}
	}

	// 初始化描述数据
	private void initDescrption() {
		mTvDescription.setText(mReleaseHouserBean.getDescription());
	}

	private void showWindows(int type) {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// Type 1 is passed for the photo button and 0 for the video button.
		menuWindow.setPopWindowsStatus(type);
		// 显示窗口
		menuWindow.showAtLocation(findViewById(R.id.parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void initMediaData() {
		// Both adapters and their click listeners are rebuilt from the current lists on each call,
		// which is how the strips pick up new items and changed load flags after every upload
		// callback.
		mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList,mOptionsStyle);
		mHSVVideoAdapter.setmIVideoHorizontalDelete(this);
		mHVSVideo.setAdapter(mHSVVideoAdapter);
		mHVSVideo.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				Intent intent = new Intent(mContext, VideoPlayerActivity.class);
				intent.putExtra("path", mVideoList.get(pos).getFilePath());
				startActivity(intent);
			}
		});
		mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList,mOptionsStyle);
		mHSVPictureAdapter.setIsUpload(1);
		mHSVPictureAdapter.setmIPictureDelete(this);
		mHVSPicture.setAdapter(mHSVPictureAdapter);
		mHVSPicture.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				Intent intent = new Intent(mContext, PreviewPictureActivity.class);
				// The live picture list goes to the preview screen as a Serializable extra,
				// together with the tapped index.
				intent.putExtra("imgList", (Serializable) mPictureList);
				intent.putExtra("image_index", pos);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
	}
	
	private void compressFileList(){
		// Compresses every picture in the list off the main thread, including ones compressed
		// before. It then posts to mUploadHandler so the uploads start from the handler's thread.
		// The thread reads a copy of the list, as the main thread may add or delete pictures meanwhile.
		final List<MediaInfo> pictureList = new ArrayList<MediaInfo>(mPictureList);
		new Thread(){
			public void run() {
				Log.e("liujw", "#####################compressFile : ");
				for (int i = 0; i < pictureList.size(); i++) {
					MediaInfo info = pictureList.get(i);
					String compressString = PictureUtil.compressPicture(mContext, info.getFilePath());
					// The copy holds the same MediaInfo objects, so the compressed path set here
					// is what the main thread's list and the upload callbacks see.
					info.setCompressFile(compressString);
					Log.e("liujw", "#####################compressFile : " + info.getFilePath());
				}
				// Each call ends in its own message, so every picture with a compressed path is
				// uploaded again on each run, not just the new ones.
				mUploadHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	// 获取用户输入的数据
	private void getUserInputData() {
		String wei = mEtWei.getText().toString();
		String shi = mEtShi.getText().toString();
		String ting = mEtTing.getText().toString();
		String mianji = mEtMianji.getText().toString();
		String zujin = mEtZujin.getText().toString();
		String contact = mEtContact.getText().toString();
		String mobile = mEtMobile.getText().toString();
		// Stamped on every call, so saving a draft and publishing both set the creation time to
		// now.
		mReleaseHouserBean.setCreateTime(System.currentTimeMillis());
		// A draft may be saved with a number field empty; such a field keeps the bean's value.
		if(checkNumber(wei)) mReleaseHouserBean.setBath(Integer.valueOf(wei));
		if(checkNumber(shi)) mReleaseHouserBean.setRoom(Integer.valueOf(shi));
		if(checkNumber(ting)) mReleaseHouserBean.setHall(Integer.valueOf(ting));
		if(checkNumber(mianji)) mReleaseHouserBean.setArea(Integer.valueOf(mianji));
		if(checkNumber(zujin)) mReleaseHouserBean.setPrice(Integer.valueOf(zujin));
		// Floor, total floor and decoration are not copied into the bean; encapsulationParams
		// reads them from the fields and from mDecorateBean directly.
		mReleaseHouserBean.setTitle(mTvRleaseTitle.getText().toString());
		mReleaseHouserBean.setContact(contact);
		mReleaseHouserBean.setPhone(String.valueOf(mobile));
	}
	
	/** 
	* 封装参数
	*/  
	private void encapsulationParams(){
		// Starts from fresh parameters on every publish, so nothing from an earlier failed attempt
		// is resent.
		mParamsList = new RequestParams();
		String content = "";
        // Putting a stream parameter makes RequestParams send the whole request as multipart form
        // data; this one carries no bytes.
        InputStream inputStream = new ByteArrayInputStream(content.getBytes());
        mParamsList.put("aa", inputStream);
        
		// province and city are put again from the bean below; for the same key, a later non-null
		// value replaces this one.
		mParamsList.put("city", App.getInstance().mCity);
		mParamsList.put("province", App.getInstance().mProvince);
        //发布的用户ID
        mParamsList.put("userId", mReleaseHouserBean.getUserId());
        //发布租房的商家信息
        mParamsList.put("accountId", mReleaseHouserBean.getAccountId());
        //房源所属分类
        mParamsList.put("categoryId", mReleaseHouserBean.getCategoryId());
        //价格
        mParamsList.put("price", mReleaseHouserBean.getPrice());
        //省
        mParamsList.put("province", mReleaseHouserBean.getProvince());
        //城市
        mParamsList.put("city", mReleaseHouserBean.getCity());
        //区域
        mParamsList.put("district", mReleaseHouserBean.getDistrict());
        //详细地址
        mParamsList.put("address", mReleaseHouserBean.getAddress());
        //小区名称
        mParamsList.put("mansion", mReleaseHouserBean.getMansion());
        //标题
        mParamsList.put("title", mReleaseHouserBean.getTitle());
        //房源描述
        mParamsList.put("description", mReleaseHouserBean.getDescription());
        //经度
        mParamsList.put("longitude", mReleaseHouserBean.getLongitude());
        //纬度
        mParamsList.put("latitude", mReleaseHouserBean.getLatitude());
        //几室
        mParamsList.put("room", mReleaseHouserBean.getRoom());
        //面积
        mParamsList.put("area", mReleaseHouserBean.getArea());
        //几厅
        mParamsList.put("hall", mReleaseHouserBean.getHall());
        //几卫
        mParamsList.put("bath", mReleaseHouserBean.getBath());
        //联系人
        mParamsList.put("contact", mReleaseHouserBean.getContact());
        //联系电话
        mParamsList.put("phone", mReleaseHouserBean.getPhone());
        //身份
        mParamsList.put("identity", mReleaseHouserBean.getIdentity());
        mParamsList.put("token", mUser.getWanjiaToken());
        // Replaces the categoryId put above with the activity's category; the two agree, because
        // initBasicData makes them equal for both new and draft listings.
        mParamsList.put("categoryId", mCategory);
        mParamsList.put("floor",mEtFloor.getText().toString());
        mParamsList.put("totalFloor",mEtTotalFloor.getText().toString());
        
        // Publishing only reaches here after validDataCheck has required a decoration, so
        // mDecorateBean is set.
        mParamsList.put("decoration",mDecorateBean.getId());
        String urls = "";
        // Joins the URLs of pictures with load flag 1 with commas and drops the trailing comma;
        // flags 1, 2, 1 with URLs u1 and u3 give "u1,u3", and with no such picture the string
        // stays empty.
        for(int i=0;i<mPictureList.size();i++){
        	MediaInfo info = mPictureList.get(i);
        	if(info.getLoadFlag() == 1){
        		urls += info.getUploadUrl() + ",";
        	}
        }
        if(urls.lastIndexOf(",") != -1){
        	urls = urls.substring(0,urls.lastIndexOf(","));
        }
        Log.e("Liujw", "########################urls : " + urls);
        mParamsList.put("url", urls);
        // Video and thumbnail URLs come from mUploadUrls, which videoUploaded fills during the
        // publish upload.
        mParamsList.put("video", ReleaseTouristActivity.uploadUrls(mVideoList, mUploadUrls, false));
        mParamsList.put("videoThumb", ReleaseTouristActivity.uploadUrls(mVideoList, mUploadUrls, true));
	}
	
	private boolean isLimitMedia(){
		// At most 3 videos and 16 pictures are allowed; a fourth video or a seventeenth picture
		// stops publishing with a toast.
		boolean withinLimits = false;
		if(mVideoList.size() >3){
			WindowsToast.makeText(mContext, mContext.getString(R.string.pic_size_limit)).show();
		}else if(mPictureList.size() >16){
			WindowsToast.makeText(mContext, mContext.getString(R.string.video_size_limit)).show();
		}else{
			withinLimits  = true;
		}
		return withinLimits;
	}
	
	/** 
	* 逐个上传视频和视频缩略图（RequestParams每个键只带一个文件），全部上传完再发布；图片选择后已上传
	*/ 
	private void uploadFileList(){
		// With no videos this publishes at once; otherwise publishing is finished later from
		// uploadFileSuccess, once videoUploaded reports every video and thumbnail done.
		if(uploadVideos(mContext, "house", mVideoList, mUploadUrls)){
			encapsulationParams();
			commit2Web();
		}
	}
	
	/**
	 * 逐个上传视频和视频缩略图（商铺、家具的发布页也用它）；没有视频时返回true，可直接发布
	 */
	static boolean uploadVideos(Context context, String type, List<MediaInfo> videos, Map<String, String> uploadUrls){
		// Clears URLs from an earlier attempt so a retry counts from zero; two uploads start per
		// video, so two videos start four uploads and the method returns false.
		uploadUrls.clear();
		for(int i=0;i<videos.size(); i++){
			MediaInfo media = videos.get(i);
			WebFileManager.getInstance(context).upload(type, media.getFilePath());
			WebFileManager.getInstance(context).upload(type, media.getFileThumb());
		}
		return videos.size() == 0;
	}
	
	/**
	 * 记下发布时上传的视频或缩略图的地址；视频和缩略图都有了地址时返回true，即可发布
	 */
	static boolean videoUploaded(List<MediaInfo> videos, Map<String, String> uploadUrls, String filePath, String url){
		for(int i=0;i<videos.size();i++){
			MediaInfo info = videos.get(i);
			// Matches the original path of a video or its thumbnail, not a compressed path, and
			// ignores a path already recorded, so a repeated success cannot trigger a second
			// publish.
			if((filePath.equals(info.getFilePath()) || filePath.equals(info.getFileThumb())) && !uploadUrls.containsKey(filePath)){
				uploadUrls.put(filePath, url);
				// True only for the last missing URL; with two videos the fourth distinct path
				// brings the map size to 4, which equals 2 times 2.
				return uploadUrls.size() == 2 * videos.size();
			}
		}
		// Picture uploads, and any upload while no videos are listed, end here, so they never
		// trigger publishing.
		return false;
	}
	
	/** 
	* 发布出租信息到服务器
	* 调用服务器接口请求
	*/ 
	private void releaseBlog2Web(){
		// Form values are copied into the bean before the media limits are checked; validDataCheck
		// has already run in onClick.
		getUserInputData();
		if(isLimitMedia()){
			uploadFileList();
		}
	}
	
	/**
	 * 提交发布房源信息到服务器端
	 */
	@SuppressWarnings("deprecation")
	private void commit2Web(){
		// Posts the parameters built by encapsulationParams; a progress dialog covers the request
		// until success or failure.
		WebManager.getInstance(mContext).post("https://app.publish-api.example/house/publish", mParamsList , new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.releasing), 2, new Handler(){
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
					};
				});
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is only logged; any success status dismisses the dialog and closes the
				// screen without reading the reply.
				String json = new String(responseBody);
				Logger.e("liujw", "##################json : " + json);
				CommonDialog.getInstance(mContext).dismissDialog();
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace(System.out);
				// On failure the screen stays open, so the user can tap publish again, which
				// clears the recorded URLs and uploads the videos again.
				CommonDialog.getInstance(mContext).dismissDialog();
				WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
			}
		});
	}
	
	private void initDecorateFilter(){
		// Takes the first five entries of the decorate array, with ids 1 to 5; the array must hold
		// at least five items.
		String[] decorate = getResources().getStringArray(R.array.decorate);
		for(int i=0;i<5;i++){
			FilterBean bean = new FilterBean();
			bean.setId(i+1);
			bean.setDetail(decorate[i]);
			mFilterList.add(bean);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// The exit dialog closes the screen only when its handler gets message 1; any other
			// message leaves the form open.
			CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.exit_public),1,new Handler(){
				public void handleMessage(android.os.Message msg) {
					if(msg.what == 1){
						finish();
					}
					super.handleMessage(msg);
				};
			});
			break;
		case R.id.ll_save:
			// Saving a draft skips validation and stores the bean as it stands, then closes the
			// screen.
			getUserInputData();
			HourseDAO.getInstance(mContext).insertHourse(mReleaseHouserBean);
			WindowsToast.makeText(mContext, mContext.getString(R.string.save_success)).show();
			finish();
			break;
		case R.id.iv_media_photo:
			showWindows(1);
			break;
		case R.id.iv_media_video:
			showWindows(0);
			break;
		case R.id.ll_public:
			// Publishing only proceeds when every check in validDataCheck passes.
			if(validDataCheck(mReleaseHouserBean)){
				releaseBlog2Web();
			}
			break;
		case R.id.ll_quyu:
			Intent intent = new Intent(mContext, SelectRegionActivity.class);
			// The region screen's answer is handled by result code 6 in onActivityResult.
			startActivityForResult(intent, 5);
			break;
		case R.id.ll_xiaoqu:
			Intent intentXiaoQu = new Intent(mContext, LocationRegionActivity.class);
			// The place screen's answer is handled by result code 1006.
			startActivityForResult(intentXiaoQu, 7);
			break;
		case R.id.rl_description:
			Intent intentDescrpition = new Intent(mContext, ReleaseDescriptionActivity.class);
			intentDescrpition.putExtra("flag", 0);
			// The description screen's answer is handled by result code 1007.
			startActivityForResult(intentDescrpition,1009);
			break;
		case R.id.sp_aim_place_one_travel_one:
			// Stored so setSelect knows which row to label after the drop-down returns.
			mCurrentPlaceView = v;
			showSpinWindow(v);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void deleteVideoHorizontal(MediaInfo info) {
		// The strip is rebuilt from the shortened list, with the delete callback attached again.
		mVideoList.remove(info);
		mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList,mOptionsStyle);
		mHSVVideoAdapter.setmIVideoHorizontalDelete(this);
		mHVSVideo.setAdapter(mHSVVideoAdapter);
	}

	@Override
	public void deletePictureHorizontal(MediaInfo info) {
		// An upload still running for the removed picture later finds no matching path in the
		// callbacks, so its result only redraws the strip.
		mPictureList.remove(info);
		mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList,mOptionsStyle);
		mHSVPictureAdapter.setmIPictureDelete(this);
		mHVSPicture.setAdapter(mHSVPictureAdapter);
	}

	@Override
	public void onItemClick(int pos) {
		setSelect(pos);
	}
	
	private void setSelect(int pos) {
		// Stores the chosen decoration and shows its text in the row saved in mCurrentPlaceView.
		if (pos >= 0 && pos <= mFilterList.size()) {
			FilterBean value = mFilterList.get(pos);
			mDecorateBean = value;
			TextView tv = (TextView) mCurrentPlaceView.findViewById(R.id.tv_value);
			tv.setText(value.getDetail());
		}
    }

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCodeValue) {
		
	}
	

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 counts as success; only the district is taken, and only when a formatted address
		// came back; any other code shows the network error toast.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null&& result.getRegeocodeAddress().getFormatAddress() != null) {
				mReleaseHouserBean.setDistrict(result.getRegeocodeAddress().getDistrict());
				initLocationData();
			}
		}else{
			WindowsToast.makeText(mContext, mContext.getString(R.string.net_error)).show();
		}
	}

	@Override
	public void startNetWorkRequest(String message) {
	}

	/**
	 * Matches on the compressed path, the one handed to upload. A load flag of 1 is what lets a
	 * picture's URL into the publish request. It is called after a failure too, so a picture
	 * without an uploaded URL is marked failed.
	 */
	@Override
	public void endNetWorkRequest(String message) {
		// Stops at the first picture whose compressed path matches; a video or thumbnail path
		// matches none and only redraws the strip.
		for(int i=0;i<mPictureList.size();i++){
			MediaInfo info = mPictureList.get(i);
			if(info.getCompressFile().equals(message)){
				// 1: 上传成功, 2: 上传失败
				info.setLoadFlag(info.getUploadUrl() != null ? 1 : 2);
				break;
			}
		}
		initMediaData();
	}

	@Override
	public void netWorkError(String message) {
		// Matches on the compressed path, as the success callback does.
		for(int i=0;i<mPictureList.size();i++){
			MediaInfo info = mPictureList.get(i);
			if(info.getCompressFile().equals(message)){
				// 2: 上传失败
				info.setLoadFlag(2);
				break;
			}
		}
		initMediaData();
		// The toast shows for every failed upload, including the video and thumbnail uploads
		// started by publishing.
		WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
	}

	@Override
	public void uploadFileSuccess(ResultBean bean,String filePath) {
		Log.e("liujw", "######################uploadFileSuccess : " +bean.getData() );
		// Only stores the URL; endNetWorkRequest turns it into load flag 1, so this call must come
		// before that one for the picture to count as uploaded.
		for(int i=0;i<mPictureList.size();i++){
			MediaInfo info = mPictureList.get(i);
			if(info.getCompressFile().equals(filePath)){
				info.setUploadUrl(bean.getData());
				break;
			}
		}
		// 发布时上传的视频和缩略图都有了地址即发布
		if(videoUploaded(mVideoList, mUploadUrls, filePath, bean.getData())){
			encapsulationParams();
			commit2Web();
		}
	}
}
