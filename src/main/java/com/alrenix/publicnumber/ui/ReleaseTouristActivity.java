/*
 * Drives the form for publishing a group tour listing: destination pickers, days, price, title,
 * contact details, description, cost notes, pictures and videos. The listing lives in
 * mReleaseTouristBean, which is loaded from TouristDAO when a draft id arrives in the intent, or
 * created fresh otherwise. Saving writes the bean to the local database. Publishing runs as a
 * chain of callbacks: geocode the typed place, copy the form into the bean, upload each media file
 * through WebFileManager, and collect the returned URLs in mUploadUrls. Once every upload has
 * reported back, the request parameters are built and posted. Returned results from the picker and
 * description screens update the bean in onActivityResult.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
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
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.ReleaseTouristBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.CategoryDAO;
import com.alrenix.publicnumber.db.TouristDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IFileUploadListener;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.logmanager.Logger;
import com.alrenix.publicnumber.media.MediaUtils;
import com.alrenix.publicnumber.webmamager.WebFileManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.spinner.AbstractSpinerAdapter;
import com.alrenix.publicnumber.widget.spinner.CustemSpinerAdapter;
import com.alrenix.publicnumber.widget.spinner.SpinerPopWindow;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 跟团游活动.
 */
public class ReleaseTouristActivity extends BaseActivity implements
		View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AbstractSpinerAdapter.IOnItemSelectListener,HSVPictureAdapter.IPictureHorizontalDelete,HSVVideoAdapter.IVideoHorizontalDelete,
		IFileUploadListener, IListenerNetWorkStatus {

	private ImageView mIvVideo; // 视频
	private ImageView mIvPicture; // 图片
	/**
	 * Horizontal strips showing the pictures and videos attached to this listing; initMediaData
	 * binds them to adapters over mPictureList and mVideoList.
	 */
	private WJHorizontalScrollView mHVSPicture, mHVSVideo; // 图片展示
	private HSVPictureAdapter mHSVPictureAdapter;
	private HSVVideoAdapter mHSVVideoAdapter;
	/**
	 * The destination picker row tapped last; setSelect writes the chosen option into this row's
	 * tv_value child.
	 */
	private View mCurrentPlaceView;
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

	/**
	 * Three destination slots, each with a main picker and a sub picker; the sub pickers are shown
	 * only when mCategoryId is 86 or more.
	 */
	private RelativeLayout mSpOnePlaceMain, mSpOnePlaceSub, mSpTwoPlaceMain,
			mSpTwoPlaceSub, mSpThreePlaceMain, mSpThreePlaceSub;

	private TextView mTvAmiPlaceOneMain,mTvAmiPlaceOneSub;
	private TextView mTvAmiPlaceTwoMain,mTvAmiPlaceTwoSub;
	private TextView mTvAmiPlaceThreeMain,mTvAmiPlaceThreeSub;
	/**
	 * Filled by MediaUtils in initData with the device's image and video folders.
	 */
	private ArrayList<MediaInfo> mPictureInfoList = new ArrayList<MediaInfo>(); // 手机上的全部图片
	private ArrayList<MediaInfo> mVideoInfoList = new ArrayList<MediaInfo>(); // 手机上的全部视频
	/**
	 * Order matters: uploadUrls joins URLs in list order. Each video costs two uploads (file and
	 * thumbnail), which uploadFileSuccess counts on.
	 */
	private List<MediaInfo> mVideoList = new ArrayList<MediaInfo>(); // 本博客中的视频
	private List<MediaInfo> mPictureList = new ArrayList<MediaInfo>(); // 本博客中的图片
	private List<AccountInfoBean> mAccountList; //上架的公司
	private AccountDAO mAccountDAO;
	
	private TextView mTvTitle, mTvTravelName, mTvTravelPlace, mEtTitle,
			mTvDescription;
	private TextView mTvPriceDetail;
	private EditText mEtPrice, mEtTravelName, mEtTravelPlace,mEtContact,mEtMobile,mEtDays;
	private RadioGroup mRbGroup;
	private RelativeLayout mRlDescription, mRlPriceDescription;
	private LinearLayout mLLBack, mLLSave;

	/**
	 * Read from the "categoryId" extra, default -1; values below 86 take the single-level
	 * destination layout.
	 */
	private int mCategoryId; // 一级全部菜单ID
	/**
	 * Comma-joined destination texts; becomes desType on the bean.
	 */
	private String mAmiPlace; // 目的地

	private LinearLayout mLLPublic;
	private GeocodeSearch mGeocoderSearch;
	/**
	 * The listing being edited; every form handler, result handler and the publish path read or
	 * write it, so it must exist before any click is handled.
	 */
	private ReleaseTouristBean mReleaseTouristBean;
	private PoiItem mPoiItem;
	private User mUser;
	private UserDAO mUserDAO;
	/**
	 * From the "caogao_id" extra; -1 means a new listing rather than a stored draft.
	 */
	private int mCaoGaoId; // 草稿ID

	/**
	 * Options for the open spinner popup; setSelect indexes into it with the position the popup
	 * reports.
	 */
	private List<FilterBean> mFilterList;
	/** 自定义spinner */
	private CustemSpinerAdapter mSpinnerAdapter;
	private SpinerPopWindow mSpinerPopWindow;
	
	private ImageView mIvRight;
	// 包装为RequestParams数据
	private RequestParams mParamsList;
	// 已上传文件的地址，按本地路径
	private Map<String, String> mUploadUrls = new HashMap<String, String>();


	/**
	 * Runs after initBasicData because it writes into mReleaseTouristBean. Only the first account
	 * returned is used; with none, accountId keeps the bean's existing value.
	 */
	private void initBuinessAccount() {
		mAccountDAO = AccountDAO.getInstance(mContext);
		mAccountList = mAccountDAO.selectAccountByUserId(); //因为只有一件，所以只取第0件
		if (mAccountList!=null && mAccountList.size()!=0) {
			mReleaseTouristBean.setAccountId(mAccountList.get(0).getId()); 
		}
	}
	
	/**
	 * 初始化单选框.
	 */
	private void initAmiPlaceData() {
	
		// Example: categoryId 80 hides all three sub pickers, so desType is built from three
		// values; categoryId 90 shows them, giving six values.
		if (mCategoryId < 86) { // 国内
			mSpOnePlaceSub.setVisibility(View.GONE);
			mSpTwoPlaceSub.setVisibility(View.GONE);
			mSpThreePlaceSub.setVisibility(View.GONE);
		}else {
			mSpOnePlaceSub.setVisibility(View.VISIBLE);
			mSpTwoPlaceSub.setVisibility(View.VISIBLE);
			mSpThreePlaceSub.setVisibility(View.VISIBLE);
		}
		
	}



	/**
	 * Needs mCaoGaoId and mCategoryId, so it runs after getIntentData.
	 */
	private void initBasicData() {
		mUserDAO = UserDAO.getInstance(mContext);
		mUser = mUserDAO.selectUserByIsLogin(1);
		// Draft path: load the stored bean and show its description. The media strips are built
		// over the current lists, which are still empty at this point.
		if (mCaoGaoId != -1) {
			mReleaseTouristBean = TouristDAO.getInstance(mContext)
					.selectTouristById(mCaoGaoId); // 用于本地
			initMediaData();
			initDescrption();
			initLocationData();
		} else {
			// New path: mUser is dereferenced here, so a logged-in user must exist.
			mReleaseTouristBean = new ReleaseTouristBean(); // 用于上传
			mReleaseTouristBean.setCategoryId(mCategoryId);
			mReleaseTouristBean.setUserId(mUser.getId());
			mTvTitle.setText(mContext.getString(R.string.release));
		}
	}

	/**
	 * Call order matters. initView must come first because the later steps use its views, and
	 * getIntentData must precede initAmiPlaceData and initBasicData, which read the intent values.
	 * initBuinessAccount needs the bean that initBasicData creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_release);
		initView();
		initData();
		getIntentData();
		initAmiPlaceData();
		initBasicData();
		initBuinessAccount();
		initGeocodeSearch();
		// Both managers are singletons. Registering here is how upload completions reach
		// uploadFileSuccess and network errors reach netWorkError.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebFileManager.getInstance(mContext).setmIFileUploadListener(this);
	}

	private void initView() {
		mLLSave = (LinearLayout) findViewById(R.id.ll_save);
		mEtDays = (EditText) findViewById(R.id.et_day_value);
		mLLPublic = (LinearLayout) findViewById(R.id.ll_public);
		mLLPublic.setOnClickListener(this);

		mEtContact = (EditText) findViewById(R.id.tv_contact_value);
		mEtMobile = (EditText) findViewById(R.id.tv_mobile_value);
		
		mEtTravelName = (EditText) findViewById(R.id.et_travel_name);
		mEtTravelPlace = (EditText) findViewById(R.id.et_travel_place_content);
		
		mTvPriceDetail = (TextView) findViewById(R.id.tv_price_discription_value);

		mIvVideo = (ImageView) findViewById(R.id.iv_media_video);
		mIvPicture = (ImageView) findViewById(R.id.iv_media_photo);
		mIvVideo.setOnClickListener(this);
		mIvPicture.setOnClickListener(this);
		
		mSpOnePlaceMain = (RelativeLayout) findViewById(R.id.sp_aim_place_one_travel_one);
		mSpOnePlaceSub = (RelativeLayout) findViewById(R.id.sp_aim_place_one_travel_two);
		mTvAmiPlaceOneMain = (TextView)mSpOnePlaceMain.findViewById(R.id.tv_value);
		mTvAmiPlaceOneSub = (TextView)mSpOnePlaceSub.findViewById(R.id.tv_value);
		mSpOnePlaceMain.setOnClickListener(this);
		mSpOnePlaceSub.setOnClickListener(this);
		
		mSpTwoPlaceMain = (RelativeLayout) findViewById(R.id.sp_place_two_travel_one);
		mSpTwoPlaceSub = (RelativeLayout) findViewById(R.id.sp_aim_place_two_travel_two);
		mTvAmiPlaceTwoMain = (TextView)mSpTwoPlaceMain.findViewById(R.id.tv_value);
		mTvAmiPlaceTwoSub = (TextView)mSpTwoPlaceSub.findViewById(R.id.tv_value);
		mSpTwoPlaceMain.setOnClickListener(this);
		mSpTwoPlaceSub.setOnClickListener(this);
		
		mSpThreePlaceMain = (RelativeLayout) findViewById(R.id.sp_aim_place_three_travel_one);
		mSpThreePlaceSub = (RelativeLayout) findViewById(R.id.sp_aim_place_three_travel_two);
		mTvAmiPlaceThreeMain = (TextView)mSpThreePlaceMain.findViewById(R.id.tv_value);
		mTvAmiPlaceThreeSub = (TextView)mSpThreePlaceSub.findViewById(R.id.tv_value);
		mSpThreePlaceMain.setOnClickListener(this);
		mSpThreePlaceSub.setOnClickListener(this);
		
		mTvTravelName = (TextView) findViewById(R.id.tv_travel_name);
		mTvTravelPlace = (TextView) findViewById(R.id.tv_travel_place);

		mEtTitle = (TextView) findViewById(R.id.et_title_value);
		mEtPrice = (EditText) findViewById(R.id.et_price);
		mHVSPicture = (WJHorizontalScrollView) findViewById(R.id.hsv_picture);
		mHVSVideo = (WJHorizontalScrollView) findViewById(R.id.hsv_video);
		mTvDescription = (TextView) findViewById(R.id.tv_discription_value);

		mRlPriceDescription = (RelativeLayout) findViewById(R.id.rl_price_description);
		mRlDescription = (RelativeLayout) findViewById(R.id.rl_description);

		mRlDescription.setOnClickListener(this);
		mRlPriceDescription.setOnClickListener(this);

		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		
		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mLLBack.setOnClickListener(this);
		mLLSave.setOnClickListener(this);

		mRbGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Maps the radio choice to ctype: 0 for the person button, 1 for any other checked id.
		mRbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rb, int checkedId) {
				if (checkedId == R.id.radioPerson) {
					mReleaseTouristBean.setCtype(0); // 个人
				} else {
					mReleaseTouristBean.setCtype(1); // 公司
				}
			}
		});
		
		// Tapping the title fills it with destinations, days and price joined by spaces, e.g.
		// "A,B,C 5 3000". Only the domestic branch also stores desType here; getUserInputData sets
		// it for both branches anyway.
		mEtTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCategoryId < 86) { // 国内
					mAmiPlace = mTvAmiPlaceOneMain.getText().toString()+","+
								mTvAmiPlaceTwoMain.getText().toString()+","+
								mTvAmiPlaceThreeMain.getText().toString();
					mReleaseTouristBean.setDesType(mAmiPlace);
				}else { // 国外
					mAmiPlace = mTvAmiPlaceOneMain.getText().toString()+","+
							mTvAmiPlaceOneSub.getText().toString()+","+
							mTvAmiPlaceTwoMain.getText().toString()+","+
							mTvAmiPlaceTwoSub.getText().toString()+","+
							mTvAmiPlaceThreeMain.getText().toString()+","+
							mTvAmiPlaceThreeSub.getText().toString();
				}
				mEtTitle.setText(mAmiPlace+" "+mEtDays.getText().toString()+" "+
						mEtPrice.getText().toString());
			}
		});
		
	}

	/**
	 * Both extras default to -1 when absent.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mCategoryId = intent.getIntExtra("categoryId", -1);

		mCaoGaoId = intent.getIntExtra("caogao_id", -1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Registers this activity so the result of the asynchronous lookup started in getLatlon
	 * arrives in onGeocodeSearched.
	 */
	private void initGeocodeSearch() {
		mGeocoderSearch = new GeocodeSearch(this);
		mGeocoderSearch.setOnGeocodeSearchListener(this);
	}

	private void initData() {
		mTvTitle.setText(mContext.getString(R.string.release));
		MediaUtils.getImageFolderList(mContext, mPictureInfoList);
		MediaUtils.getVideoFolderList(mContext, mVideoInfoList);
	}

	private void initLocationData() {
	}

	/**
	 * 水平滚动视频、图片.
	 */
	private void initMediaData() {
		/** 加入视频 */
		mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList,
				mOptionsStyle);
		// initMediaData builds new adapters over the current list fields each time. That is why
		// onActivityResult calls it again after replacing or appending media.
		mHVSVideo.setAdapter(mHSVVideoAdapter);
		mHSVVideoAdapter.setmIVideoHorizontalDelete(this);
		mHVSVideo
				.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
					@Override
					public void onClick(View view, int pos) {
						// Plays the tapped video by passing its MediaInfo under "path".
						Intent intent = new Intent(mContext,
								VideoPlayerActivity.class);
						intent.putExtra("path",
								mVideoList.get(pos));
						startActivity(intent);
					}
				});

		/** 图片展示 */
		mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList,
				mOptionsStyle);
		mHVSPicture.setAdapter(mHSVPictureAdapter);
		mHSVPictureAdapter.setmIPictureDelete(this);
		mHVSPicture
				.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
					@Override
					public void onClick(View view, int pos) {
						// Passes the whole picture list with type 0; the tapped position is not
						// sent.
						Intent intent = new Intent(mContext,
								PreviewPictureActivity.class);
						intent.putExtra("imgList",
								(Serializable) mPictureList);
						intent.putExtra("type", 0);

						startActivity(intent);
					}
				});
	}

	/**
	 * Branches on resultCode, not requestCode. Each branch reads extras from data, so it expects a
	 * non-null intent for those codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chosen POI supplies the address and coordinates; a non-zero latitude or longitude set
		// here survives the fallback in onGeocodeSearched.
		if (resultCode == 1006) {// 定位解析相关数据
			mPoiItem = data.getParcelableExtra("poiItem");
			LatLonPoint point = mPoiItem.getLatLonPoint();

			mReleaseTouristBean.setAddress(mPoiItem.getTitle()); // 地址
			mReleaseTouristBean.setLatitude(point.getLatitude()); // 纬度
			mReleaseTouristBean.setLongitude(point.getLongitude()); // 经度

			initLocationData();

		} else if (resultCode == 1002) {// 添加图片
			// The returned list replaces the current picture list outright, while a returned video
			// below is appended.
			mPictureList = (List<MediaInfo>) data.getSerializableExtra("fileList");
			initMediaData();

		} else if (resultCode == 1003) {// 添加视频
			// Type 1 marks a video; both its file path and thumbnail path are uploaded at publish
			// time.
			MediaInfo media = new MediaInfo();
			media.setFilePath(data.getStringExtra("path"));
			media.setFileThumb(data.getStringExtra("imagePath"));
			media.setType(1);
			mVideoList.add(media);
			initMediaData();
		} else if (resultCode == 1007) { // 描述
			String detail = data.getStringExtra("detail");
			mReleaseTouristBean.setDescription(detail);
			initDescrption();

		} else if (resultCode == 6) {

			// Only the region's sub-region is kept, as the district.
			RegionBean qone = (RegionBean)data.getSerializableExtra("qone");
			mReleaseTouristBean.setDistrict(qone.getSubRegion());
			initLocationData();

		} else if (resultCode == 98) { // 费用相关

			String detail = data.getStringExtra("detail");
			mReleaseTouristBean.setCostDescription(detail);
			mTvPriceDetail.setText(detail);

		}
	}

	private void initDescrption() {
		mTvDescription.setText(mReleaseTouristBean.getDescription());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is dismissed first. Only the capture item has an action: it opens the capture
		// screen with flag 2 and request code 1000.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_capture:
				// 点击拍摄，跳转到拍照界面
				Intent intent = new Intent(mContext,
						CapturePictureActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 1000);

				break;
			default:
				break;
			}

		}
	};

	/**
	 * 显示对话框.
	 */
	private void showWindows() {
		// Opens the popup without setting a mode, unlike the overload taking a type.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation(this.findViewById(R.id.parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Copies the form into the bean; both save and publish call it before using the bean.
	 */
	private void getUserInputData() {
		if (mCategoryId < 86) { // 国内
			mAmiPlace = mTvAmiPlaceOneMain.getText().toString()+","+
					mTvAmiPlaceTwoMain.getText().toString()+","+
					mTvAmiPlaceThreeMain.getText().toString();
			mReleaseTouristBean.setDesType(mAmiPlace);
		}else { // 国外
			mAmiPlace = mTvAmiPlaceOneMain.getText().toString()+","+
					mTvAmiPlaceOneSub.getText().toString()+","+
					mTvAmiPlaceTwoMain.getText().toString()+","+
					mTvAmiPlaceTwoSub.getText().toString()+","+
					mTvAmiPlaceThreeMain.getText().toString()+","+
					mTvAmiPlaceThreeSub.getText().toString();
			mReleaseTouristBean.setDesType(mAmiPlace);
		}
		// 天数、价格未填时保留原值（草稿可以不填）
		if (!mEtDays.getText().toString().equals("")) {
			mReleaseTouristBean.setTravelTime(Integer.valueOf(mEtDays.getText().toString()));
		}
		if (!mEtPrice.getText().toString().equals("")) {
			mReleaseTouristBean.setPrice(Integer.valueOf(mEtPrice.getText()
					.toString()));
		}
		mReleaseTouristBean.setTitle(mEtTitle.getText().toString());
		mReleaseTouristBean.setContact(mEtContact.getText().toString());
		mReleaseTouristBean.setPhone(mEtMobile.getText().toString());
		mReleaseTouristBean.setCompany(mEtTravelName.getText().toString());
		// This overwrites any address taken from a chosen POI with the typed place text.
		mReleaseTouristBean.setAddress(mEtTravelPlace.getText().toString());
	}

	/**
	 * 上传图片、视频集合：逐个上传（RequestParams每个键只带一个文件），全部上传完再发布.
	 */
	private void uploadFileList() {
		// Clearing the map restarts the completion count. Example: 2 pictures and 1 video start 2
		// + 2 = 4 uploads, and publishing waits until 4 URLs are stored.
		mUploadUrls.clear();
		for (int i = 0; i < mVideoList.size(); i++) {
			MediaInfo info = mVideoList.get(i);
			WebFileManager.getInstance(mContext).upload("travel", info.getFilePath());
			WebFileManager.getInstance(mContext).upload("travel", info.getFileThumb());
		}

		for (int i = 0; i < mPictureList.size(); i++) {
			MediaInfo info = mPictureList.get(i);
			WebFileManager.getInstance(mContext).upload("travel", info.getFilePath());
		}
		// With no media, no upload callback will come, so the post is sent directly.
		if (mVideoList.size() + mPictureList.size() == 0) {
			encapsulationParams();
			commit2Web();
		}
	}

	/**
	 * 每个文件上传成功后记下地址，全部上传完即发布.
	 */
	@Override
	public void uploadFileSuccess(ResultBean result, String filekey) {
		// uploadUrls looks URLs up by each MediaInfo's local path, so filekey must equal the path
		// passed to upload.
		mUploadUrls.put(filekey, result.getData());
		// Compares stored URLs with the expected upload count; the post is sent once this is first
		// reached.
		if (mUploadUrls.size() == mPictureList.size() + 2 * mVideoList.size()) {
			encapsulationParams();
			commit2Web();
		}
	}

	/**
	 * 上传后的地址，按选择的顺序以逗号连接（房源、商铺、家具的发布页也用它）.
	 */
	static String uploadUrls(List<MediaInfo> list, Map<String, String> uploadUrls, boolean thumb) {
		// Example: list [a, b] with map {a→u1, b→u2} gives "u1,u2"; an empty list gives "". A path
		// missing from the map adds the text "null", through string concatenation.
		String urls = "";
		for (MediaInfo info : list) {
			urls += (urls.length() == 0 ? "" : ",") + uploadUrls.get(thumb ? info.getFileThumb() : info.getFilePath());
		}
		return urls;
	}

	/**
	 * Builds the post body from the bean plus the app-wide city and province. It runs only after
	 * every upload has a URL.
	 */
	private void encapsulationParams() {
		mParamsList = new RequestParams();
		mParamsList.put("url", uploadUrls(mPictureList, mUploadUrls, false));
		mParamsList.put("video", uploadUrls(mVideoList, mUploadUrls, false));
		mParamsList.put("videoThumb", uploadUrls(mVideoList, mUploadUrls, true));
		mParamsList.put("city", App.getInstance().mCity);
		mParamsList.put("travelTime",mReleaseTouristBean.getTravelTime());
		mParamsList.put("province", App.getInstance().mProvince);
		mParamsList.put("userId", mUser.getId());
		mParamsList.put("accountId", mReleaseTouristBean.getAccountId());
		mParamsList.put("categoryId", mReleaseTouristBean.getCategoryId());
		mParamsList.put("address", mReleaseTouristBean.getAddress());
		mParamsList.put("title", mReleaseTouristBean.getTitle());
		mParamsList.put("description", mReleaseTouristBean.getDescription());
		mParamsList.put("longitude", mReleaseTouristBean.getLongitude());
		mParamsList.put("latitude", mReleaseTouristBean.getLatitude());
		mParamsList.put("contact", mReleaseTouristBean.getContact());
		mParamsList.put("phone", mReleaseTouristBean.getPhone());
		mParamsList.put("token", mUser.getWanjiaToken());
		mParamsList.put("costDescription",mReleaseTouristBean.getCostDescription());
		mParamsList.put("categoryId",mCategoryId);
		mParamsList.put("desType", mReleaseTouristBean.getDesType());
		mParamsList.put("price", mReleaseTouristBean.getPrice());
		mParamsList.put("company", mReleaseTouristBean.getCompany());
		
	}

	/**
	 * 上传博客到web服务器.
	 */
	private void releaseBlog2Web() {
		// The form must be copied into the bean before uploads start, because encapsulationParams
		// reads the bean when the last upload reports back.
		getUserInputData();
		uploadFileList();

	}

	private void commit2Web() {
		
		// The progress dialog opens at request start. On any success status the response is only
		// logged and the screen closes; failure closes the dialog and shows a toast, leaving the
		// form open.
		WebManager.getInstance(mContext).post("http://app.example/travel/publish", mParamsList,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						CommonDialog.getInstance(mContext).showDialog(mContext,
								mContext.getString(R.string.releasing),
								3, new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
									}
								});
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						Logger.e("devuser", "####################onSuccess json : "+json);
						CommonDialog.getInstance(mContext).dismissDialog();
						finish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace(System.out);
						CommonDialog.getInstance(mContext).dismissDialog();
						WindowsToast.makeText(mContext,
								mContext.getString(R.string.network_error))
								.show();
					}

				});
	}

	/**
	 * 显示筛选条件.
	 * 
	 * @param v
	 */
	private void showSpinWindow(View v) {
		// A new adapter and popup are built on every tap, filled from mFilterList and sized to the
		// tapped row. The choice comes back through onItemClick.
		mSpinnerAdapter = new CustemSpinerAdapter(this);
		mSpinnerAdapter.refreshData(mFilterList,0);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mSpinnerAdapter);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.setWidth(v.getWidth());
		mSpinerPopWindow.showAsDropDown(v);

	}

	/**
	 * 显示对话框.
	 */
	private void showWindows(int type) {
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.setPopWindowsStatus(type); // 显示图片或视频
		menuWindow.showAtLocation(this.findViewById(R.id.parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_back:
			finish(); 
			break;
		// Saves the current form as a local draft without uploading, then closes.
		case R.id.ll_save: // 保存到数据库
			getUserInputData();
			TouristDAO.getInstance(mContext).insertTravel(mReleaseTouristBean);
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.save_success)).show();
			finish();
			break;
		case R.id.iv_media_photo: // 图片
			// The int passed to showWindows sets the popup's mode: 1 here for pictures, 0 below
			// for videos.
			showWindows(1);
			break;
		case R.id.ll_add_video: // 视频
			showWindows();
			break;
		case R.id.iv_media_video: // 视频
			showWindows(0);
			break;
		case R.id.ll_public: // 发表 
			// Publishing starts with a geocode of the typed place; the rest of the chain continues
			// in onGeocodeSearched.
			getLatlon(mEtTravelPlace.getText().toString());
			break;
		case R.id.rl_description: // 旅游攻略描述
			// Flag 0 asks for the description and flag 1 below for cost notes. onActivityResult
			// picks out the results by resultCode.
			Intent intent = new Intent(mContext, ReleaseDescriptionActivity.class);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, 1009);
			break;
		case R.id.sp_aim_place_one_travel_one: // 一级
			mCurrentPlaceView = v;
			// Main pickers list the children of mCategoryId. Sub pickers list categories matching
			// the text in their main picker, so the main choice should be made first.
			mFilterList = CategoryDAO.getInstance(mContext).selectCategoryByPid(mCategoryId); //筛选的地点
			showSpinWindow(v);
			break;
		case R.id.sp_aim_place_one_travel_two: // 一级下属
			mCurrentPlaceView = v;
			mFilterList = CategoryDAO.getInstance(mContext).selectCategoryByName(mTvAmiPlaceOneMain.getText().toString()); //筛选的地点
			showSpinWindow(v);
			break;
		case R.id.sp_place_two_travel_one: // 二级
			mCurrentPlaceView = v;
			mFilterList = CategoryDAO.getInstance(mContext).selectCategoryByPid(mCategoryId); //筛选的地点
			showSpinWindow(v);
			break;
		case R.id.sp_aim_place_two_travel_two: // 二级下属
			mCurrentPlaceView = v;
			mFilterList = CategoryDAO.getInstance(mContext).selectCategoryByName(mTvAmiPlaceTwoMain.getText().toString()); //筛选的地点
			showSpinWindow(v);
			break;
		case R.id.sp_aim_place_three_travel_one: // 三级
			mCurrentPlaceView = v;
			mFilterList = CategoryDAO.getInstance(mContext).selectCategoryByPid(mCategoryId); //筛选的地点
			showSpinWindow(v);
			break;
		case R.id.sp_aim_place_three_travel_two: // 三级下属
			mCurrentPlaceView = v;
			mFilterList = CategoryDAO.getInstance(mContext).selectCategoryByName(mTvAmiPlaceThreeMain.getText().toString()); //筛选的地点
			showSpinWindow(v);
			break;
		case R.id.rl_price_description: // 费用
			Intent intent1 = new Intent(mContext, ReleaseDescriptionActivity.class);
			intent1.putExtra("flag", 1);
			startActivityForResult(intent1, 1212);
			break;
		default:
			break;
		}

	}

	
	public void getLatlon(String name) {
		// Limits the lookup to the app's current city.
		GeocodeQuery query = new GeocodeQuery(name, App.getInstance().mCity);
		mGeocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only code 0 counts as success, and then only the first address is used. Any other code
		// shows no message and falls through.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				mReleaseTouristBean.setLatitude(address.getLatLonPoint().getLatitude());
				mReleaseTouristBean.setLongitude(address.getLatLonPoint().getLongitude());
			} else {
				WindowsToast.makeText(mContext,
						mContext.getString(R.string.network_error)).show();
			}
		}
		Logger.e("devuser","#############################latitude : "+mReleaseTouristBean.getLatitude());
		Logger.e("devuser","#############################Longitude : "+mReleaseTouristBean.getLongitude());
		// A coordinate still at 0.00 is replaced by the device's current position. Publishing goes
		// ahead in every case, even when the lookup found nothing.
		if (mReleaseTouristBean.getLatitude() == 0.00) { //若未设置地点经纬度，则默认是我当前位置的经纬度
			mReleaseTouristBean.setLatitude(App.getInstance().mLatitude);
		}
		if (mReleaseTouristBean.getLongitude() == 0.00) {
			mReleaseTouristBean.setLongitude(App.getInstance().mLongitude);
		}
		releaseBlog2Web();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	
		
	}

	/** 选择数据时触发的监听类 */
	private void setSelect(int pos) {
		// Writes the chosen option's detail into the row remembered in mCurrentPlaceView; the bean
		// is not updated until getUserInputData reads the rows.
		if (pos >= 0 && pos <= mFilterList.size()) {
			FilterBean value = mFilterList.get(pos);
			TextView tv = (TextView) mCurrentPlaceView.findViewById(R.id.tv_value);
			tv.setText(value.getDetail());
		}
	}

	@Override
	public void onItemClick(int pos) {
		setSelect(pos);
	}

	
	/**
	 * 联动删除horizontalscrollview中图片
	 */
	@Override
	public void deletePictureHorizontal(MediaInfo info) {
		// The adapter is rebuilt rather than refreshed, so this activity must be registered again
		// as its delete listener.
		mPictureList.remove(info);
		mHSVPictureAdapter = new HSVPictureAdapter(mContext, mPictureList, mOptionsStyle);
		mHSVPictureAdapter.setmIPictureDelete(this);
		mHVSPicture.setAdapter(mHSVPictureAdapter);
		
	}

	@Override
	public void startNetWorkRequest(String requestData) {
	}

	@Override
	public void endNetWorkRequest(String requestData) {
	}

	@Override
	public void netWorkError(String requestData) {
		// Called by WebManager through the listener registered in onCreate.
		WindowsToast.makeText(mContext,
				mContext.getString(R.string.network_error)).show();
	}

	@Override
	public void deleteVideoHorizontal(MediaInfo info) {
		// Same rebuild-and-reregister pattern as deletePictureHorizontal, for the video strip.
		mVideoList.remove(info);
		mHSVVideoAdapter = new HSVVideoAdapter(mContext, mVideoList,
				mOptionsStyle);
		mHSVVideoAdapter.setmIVideoHorizontalDelete(this);
		mHVSVideo.setAdapter(mHSVVideoAdapter);
	}
}
