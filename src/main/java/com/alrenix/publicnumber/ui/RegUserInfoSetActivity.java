/*
 * Collects a registering user's nickname, avatar, gender, city, district and invitation code onto
 * the RegistBean passed in under the "register" extra, then forwards that bean to
 * IdentitySelectActivity. The avatar path comes back from CapturePictureActivity through
 * onActivityResult; it is displayed and uploaded through WebAccountManager, and the uploadHead
 * callback stores the returned head and lets the "next" button proceed. City choices come from the
 * open_city string array and district choices from AreaDAO for the chosen city. Both drop-downs
 * share mFilterList, which each click rebuilds before a new SpinerPopWindow is shown.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.bean.RegionBean;
import com.alrenix.publicnumber.bean.RegistBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.AreaDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.spinner.AbstractSpinerAdapter;
import com.alrenix.publicnumber.widget.spinner.CustemSpinerAdapter;
import com.alrenix.publicnumber.widget.spinner.SpinerPopWindow;
import com.alrenix.publicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息设置
 */
public class RegUserInfoSetActivity extends BaseActivity implements
		OnClickListener, IAccountManger, IListenerNetWorkStatus {
	/**
	 * Invitation code, trimmed and copied onto the bean only after the other fields pass
	 * validation.
	 */
	private EditText mEtInvationCoede;
	/** 所在地 **/
	private View mMainQone;
	/**
	 * District row; its list depends on the city picked in the main row.
	 */
	private View mSubQone;
	private SpinerPopWindow mMainRegionPopWindow;
	private SpinerPopWindow mSubRegionPopWindow;
	/**
	 * Row that was clicked last; the item listeners write the chosen text into its tv_value child.
	 */
	private View mCurrentPlaceView;
	private AreaDAO mAreaTableManger;
	/**
	 * Shared item source for both drop-downs; the listeners read the picked item from this list by
	 * position, so it must still hold the items the adapter was given.
	 */
	private List<FilterBean> mFilterList = new ArrayList<FilterBean>();
	private List<RegionBean> mRegionList;
	/**
	 * City last picked in the main row, used as the AreaDAO lookup key when the district row is
	 * opened.
	 */
	private String mCurrentCity;

	private ProgressBar mPbprogress;
	// 注册对象
	private RegistBean mRegisterBean;

	/*** 以下 是 拍照相关 ***/
	private ImageView mIvPhoto;
	/**
	 * Local path of the chosen avatar; null while none is pending, and reset to null when the
	 * upload fails.
	 */
	private String mFilePath;
	private SelectPicPopupWindow menuWindow;
	// 标题相关
	private LinearLayout mLLBack;
	private TextView mTvMainInfo;
	private TextView mTvRight;
	private LinearLayout mLLRight;
	private ImageView mIvRight;

	private EditText mEtNickName;
	private AccountDAO mAccountDAO;
	private RadioGroup mRgroup;
	/** 操作账户表管理类 **/
	private AccountDAO mAccountTableManager;
	/** 操作用户表管理类 **/
	private UserDAO mUserTableManager;
	/** 我的账号列表 **/
	private List<AccountInfoBean> mAccountList;
	// 重要数据
	private User mUser;
	/**
	 * First account of the logged-in user; stays null when the account list is empty.
	 */
	private AccountInfoBean mCurrentAccountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_set);
		// Registers the activity with the App singleton.
		App.getInstance().addActivity(this);
		// Makes this activity the receiver of network status and account callbacks from the shared
		// managers.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		mAreaTableManger = AreaDAO.getInstance(mContext);
		mAccountDAO = AccountDAO.getInstance(mContext);
		// Reads the bean first, because every later selection writes into it.
		getIntentData();
		initView();
		initData();
		// Fills mFilterList with the cities once at start; the main row refills it on each click.
		initCityListFilter();
		initPhoto();
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4455 with data counts as a returned picture; the request code is not
		// checked.
		if (resultCode == 4455 && null != data) {
			mFilePath = data.getStringExtra("filePath");// 获取图片路径
			initPhoto();
			// Re-registers as listener before the upload so that uploadHead and netWorkError reach
			// this activity.
			WebAccountManager.getInstance(mContext).setmIAccountManger(this);
			WebManager.getInstance(mContext).setmListenerNetWork(this);
			WebAccountManager.getInstance(mContext).uploadHead(mContext,
					mFilePath);

		}

	}

	private void getIntentData() {
		// The bean received here is updated in place and later forwarded unchanged in type.
		mRegisterBean = (RegistBean) getIntent().getSerializableExtra(
				"register");

	}

	/** 加载头像 **/
	private void initPhoto() {
		// The prefix turns the local path into a file URI for ImageLoader.
		String imageFile = "file://" + mFilePath;

		// The loading callbacks are empty, so loading only updates mIvPhoto.
		ImageLoader.getInstance().displayImage(imageFile, mIvPhoto,
				mOptionsStyle, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});

	}

	/**
	 * Builds a new adapter and popup on each call, sized to the clicked row's width and dropped
	 * below it.
	 */
	private void showMainRegionWindow(View v, List<FilterBean> list) {

		CustemSpinerAdapter spinnerAdapter = new CustemSpinerAdapter(this);

		spinnerAdapter.refreshData(list, 0);

		mMainRegionPopWindow = new SpinerPopWindow(this);

		mMainRegionPopWindow.setAdatper(spinnerAdapter);

		mMainRegionPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (pos >= 0 && pos <= mFilterList.size()) {
							FilterBean value = mFilterList.get(pos);
							TextView tv = (TextView) mCurrentPlaceView
									.findViewById(R.id.tv_value);
							tv.setText(value.getDetail());

							// Picking a city clears the district label and the bean's district.
							// For example, city A with district X, then city B, leaves district
							// null, so valideData fails until a district of B is chosen.
							mCurrentCity = value.getDetail();
							mRegisterBean.setCity(mCurrentCity);

							// Finds the district row by id to blank its label.
							View view = findViewById(R.id.sp_aim_place_qone_sub);
							TextView subView = (TextView) view
									.findViewById(R.id.tv_value);
							subView.setText("");
							mRegisterBean.setDistrict(null);

						}
					}
				});

		mMainRegionPopWindow.setWidth(v.getWidth());

		mMainRegionPopWindow.showAsDropDown(v);
	}

	/**
	 * Same construction as the city popup; a district pick changes only the district, never the
	 * city.
	 */
	private void showSubRegionWindow(View v, List<FilterBean> list) {

		CustemSpinerAdapter spinnerAdapter = new CustemSpinerAdapter(this);

		spinnerAdapter.refreshData(list, 0);

		mSubRegionPopWindow = new SpinerPopWindow(this);

		mSubRegionPopWindow.setAdatper(spinnerAdapter);

		mSubRegionPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					public void onItemClick(int pos) {
						if (pos >= 0 && pos <= mFilterList.size()) {
							FilterBean value = mFilterList.get(pos);
							TextView tv = (TextView) mCurrentPlaceView
									.findViewById(R.id.tv_value);
							tv.setText(value.getDetail());
							mRegisterBean.setDistrict(value.getDetail());
						}
					}
				});

		mSubRegionPopWindow.setWidth(v.getWidth());

		mSubRegionPopWindow.showAsDropDown(v);
	}

	private void initView() {
		mEtInvationCoede = (EditText) findViewById(R.id.et_invate_code);

		mMainQone = (RelativeLayout) findViewById(R.id.sp_aim_place_qone_main);
		mSubQone = (RelativeLayout) findViewById(R.id.sp_aim_place_qone_sub);
		mMainQone.setOnClickListener(this);
		mSubQone.setOnClickListener(this);

		mPbprogress = (ProgressBar) findViewById(R.id.pb_progress);
		mTvRight = (TextView) findViewById(R.id.tv_release);
		mLLRight = (LinearLayout) findViewById(R.id.ll_release);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLBack.setOnClickListener(this);
		mIvRight = (ImageView) findViewById(R.id.iv_right);

		// 昵称
		mEtNickName = (EditText) findViewById(R.id.et_nick_name);
		// 照片
		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
		// 性别
		mRgroup = (RadioGroup) findViewById(R.id.radioGroup);

		// Title bar setup: the right action shows the "next" text, and its clicks reach the
		// tv_release case in onClick.
		mIvRight.setVisibility(View.GONE);
		mLLBack.setVisibility(View.VISIBLE);

		mIvPhoto.setOnClickListener(this);
		// 申请发布按钮设置
		mLLRight.setVisibility(View.VISIBLE);
		mTvRight.setText(mContext.getString(R.string.next));
		mTvRight.setOnClickListener(this);
		// 重新定义标题
		mTvMainInfo.setText(mContext.getString(R.string.accont_set));

		// Gender is written only when the user changes the checked button.
		mRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioMale) {
					// Gender is stored as 1 for male and 0 for any other checked button, on the
					// registration bean that is sent with the registration.
					mRegisterBean.setGender(1);
				} else {// 女
					mRegisterBean.setGender(0);
				}
			}
		});

	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		mAccountTableManager = AccountDAO.getInstance(mContext);
		mUserTableManager = UserDAO.getInstance(mContext);
		// Loads the user marked as logged in; its token is sent with the photo edit in
		// checkDataValid.
		mUser = mUserTableManager.selectUserByIsLogin(1);
		// 查询当前登录账号
		mAccountList = mAccountTableManager.selectAccountByUserId();

		// 当前默认账号
		if (null != mAccountList && mAccountList.size() != 0) {
			mCurrentAccountInfo = mAccountList.get(0);
		}

	}

	/**
	 * 显示popwindow
	 */
	private void showWindows(int action) {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.setmAction(action);
		menuWindow.initViewCommponment();

		// The popup is anchored to the frame view, at the bottom and centred horizontally.
		menuWindow.showAtLocation(findViewById(R.id.frame),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

	} 

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dismisses the popup before acting; only the capture item starts CapturePictureActivity,
		// with flag and request code 11.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_capture:// 打开相机
				Intent intent = new Intent();
				intent.setClass(mContext, CapturePictureActivity.class);
				intent.putExtra("flag", 11);
				startActivityForResult(intent, 11);
				break;
			default:
				break;
			}
		}

	};
	/** 是否已经上传成功 **/
	private boolean isUploadHeader = false;

	/**
	 * 验证照片和昵称是否有效
	 * */
	private void checkDataValid(String filePath, String nickName) {
		// Shows a toast for the first missing item, photo before nickname; with both present it
		// sets the nickname on the current account and sends the photo edit with the user's token.
		if (filePath == null || TextUtils.isEmpty(filePath)) {

			WindowsToast
					.makeText(mContext,
							mContext.getString(R.string.photo_info_non_complete))
					.show();
		} else if (nickName == null || TextUtils.isEmpty(nickName)) {

			WindowsToast
					.makeText(mContext,
							mContext.getString(R.string.nick_info_non_complete))
					.show();
		} else {
			mCurrentAccountInfo.setNickname(nickName);
			WebAccountManager.getInstance(mContext).editerAccountPhoto(
					mContext, mUser.getWanjiaToken(),
					mCurrentAccountInfo.getId(), new File(mFilePath));
		}

	}

	/** 城市列表 **/
	private void initCityListFilter() {

		// Ids start at 1, so three cities get ids 1, 2 and 3. Items are appended, so callers clear
		// the list first.
		String[] openCities = getResources().getStringArray(R.array.open_city);

		for (int i = 0; i < openCities.length; i++) {

			FilterBean bean = new FilterBean();
			bean.setId(i + 1);
			bean.setDetail(openCities[i]);
			mFilterList.add(bean);
		}
	}

	/** 验证数据有效性 **/
	private boolean valideData(RegistBean bean) {
		// Every check runs, so several toasts can appear at once, and any failure returns false. A
		// 13-character nickname fails with nick_too_long. The district is checked only once a city
		// is set.
		boolean isRet = true;
		if (null == bean.getNickname() || bean.getNickname().equals("")) {
			WindowsToast
					.makeText(
							mContext,
							mContext.getString(R.string.nick_name_empty))
					.show();

			isRet = false;

		} else if (bean.getNickname().length() > 12) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.nick_too_long)).show();
			isRet = false;
		}

		if (null == bean.getCity() || bean.getCity().equals("")) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.city_empty)).show();

			isRet = false;
		} else if (null == bean.getDistrict() || bean.getDistrict().equals("")) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.region_empty)).show();

			isRet = false;
		}

		return isRet;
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
		case R.id.ll_complete: {
			// 昵称
			String nickName = mEtNickName.getText().toString();
			checkDataValid(mFilePath, nickName);
			break;
		}
		case R.id.iv_photo:
			// 显示选择栏
			showWindows(2);
			break;
		case R.id.sp_aim_place_qone_main:
			// Rebuilds the city list before showing it, because the district row may have replaced
			// mFilterList's contents.
			mCurrentPlaceView = v;
			mFilterList.clear();
			initCityListFilter();
			showMainRegionWindow(v, mFilterList);

			break;
		case R.id.sp_aim_place_qone_sub:
			mCurrentPlaceView = v;
			mFilterList.clear();
			// District entries are looked up for mCurrentCity and carry only their text, with no
			// id.
			mRegionList = mAreaTableManger.selectArea(mCurrentCity);
			for (int i = 0; i < mRegionList.size(); i++) {
				RegionBean region = mRegionList.get(i);
				FilterBean bean = new FilterBean();
				bean.setDetail(region.getRegion());
				mFilterList.add(bean);
			}
			showSubRegionWindow(v, mFilterList);
			break;
		case R.id.tv_release:
			// The trimmed nickname is stored before validation so valideData sees it.
			mRegisterBean.setNickname(mEtNickName.getText().toString().trim());
			// 头像仍在上传时不能继续
			if ((mFilePath != null) && (!isUploadHeader)) {
				WindowsToast.makeText(mContext,
						mContext.getString(R.string.uploading_header)).show();
			} else {
				if (valideData(mRegisterBean)) {
					// The invitation code is optional and is not validated.
					mRegisterBean.setInviteCode(mEtInvationCoede.getText()
							.toString().trim());
					// 跳转到身份选择
					Intent intent = new Intent(mContext,
							IdentitySelectActivity.class);
					// Passes the bean on under the same "register" key this activity reads.
					intent.putExtra("register", mRegisterBean);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The account callbacks down to isExitUserName have empty bodies; uploadHead is the only
	 * account callback that acts.
	 */
	@Override
	public void loginAction(UserComponment userComponment) {

	}

	@Override
	public void editorAccountInfoSuccess(ResultBean resultBean) {

	}

	@Override
	public void registerSuccess(UserComponment userComponment) {
	}

	@Override
	public void loginOutSuccess() {

	}

	@Override
	public void pwdModifySuccess() {

	}

	@Override
	public void modifyPhotoSuccess() {

	}

	@Override
	public void touristSuccess() {

	}

	@Override
	public void requestAccountList(AccountComponment accountComponment) {

	}

	@Override
	public void findPwdWordSuccess() {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean resultBean) {

	}

	@Override
	public void isExitUserName(ResultBean resultBean) {

	}

	@Override
	public void startNetWorkRequest(String flag) {
		// Only requests flagged "0" (the head upload) show the progress bar. The bar is hidden
		// again in uploadHead, or in netWorkError when the upload fails.
		if (flag.equals("0")) {
			mPbprogress.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void endNetWorkRequest(String flag) {

	}

	@Override
	public void netWorkError(String errorInfo) {
		// 头像上传失败：收起进度条并提示，不再等这次上传，可重选头像或不带头像继续
		if (errorInfo.equals("0")) {
			mPbprogress.setVisibility(View.GONE);
			mFilePath = null;
			WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
		}
	}

	@Override
	public UserInfo viewAcount(AccountComponment accountComponment) {
		return null;
	}

	@Override
	public void uploadHead(ResultBean resultBean) {
		// Marks the upload done, so the tv_release case can pass, and stores the server's returned
		// data as the bean's head.
		isUploadHeader = true;
		mPbprogress.setVisibility(View.GONE);
		mRegisterBean.setHead(resultBean.getData());
	}
}
