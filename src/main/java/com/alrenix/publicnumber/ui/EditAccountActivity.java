/*
 * Lets the logged-in user change the nickname of their first local account. The field is filled
 * from the "nick_name" intent extra, and a text watcher cuts typing that goes past mMaxLength
 * characters. Save sends the edited account through WebAccountManager. onCreate registers this
 * activity as the account and network-status listener, so the replies come back here:
 * startNetWorkRequest shows a progress dialog and endNetWorkRequest hides it.
 * editorAccountInfoSuccess stores the nickname locally when ret is 0, shows a toast with the
 * outcome, sets result code 4455 and closes the screen.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountComponment;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.ResultBean;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.bean.UserComponment;
import com.alrenix.publicnumber.db.AccountDAO;
import com.alrenix.publicnumber.db.UserDAO;
import com.alrenix.publicnumber.impl.IAccountManger;
import com.alrenix.publicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.publicnumber.webmamager.WebAccountManager;
import com.alrenix.publicnumber.webmamager.WebManager;
import com.alrenix.publicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class EditAccountActivity extends BaseActivity implements
		View.OnClickListener, IAccountManger, IListenerNetWorkStatus {
	private LinearLayout mLLBack;
	private ImageView mIvRight;
	private TextView mTvTitle;
	private EditText mEtValue;
	private LinearLayout mLLSave;
	private String mNickName;
	private UserDAO mUserDAO;
	private User mUser;
	private AccountInfoBean mAccountBean;
	private List<AccountInfoBean> mAccountInfoList;
	/**
	 * Nickname length limit in characters, used by the text watcher and by the save check.
	 */
	private int mMaxLength = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_et_account);
		initView();
		mUserDAO = UserDAO.getInstance(mContext);
		// Takes the user whose login flag is 1; that user's token is sent with the edit request in
		// onClick.
		mUser = mUserDAO.selectUserByIsLogin(1);
		// The first account row becomes mAccountBean, which onClick and editorAccountInfoSuccess
		// both write the nickname into.
		initAccount();
		// Once this is registered, editorAccountInfoSuccess and the other IAccountManger callbacks
		// are delivered to this activity.
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		// Runs after initView so mEtValue exists. Setting the text also runs the watcher, so a
		// passed-in nickname longer than mMaxLength is cut the same way as typed text.
		getIntentData();
	}

	private void getIntentData() {
		mNickName = getIntent().getStringExtra("nick_name");
		mEtValue.setText(mNickName);
	}

	private void initAccount() {
		mAccountInfoList = AccountDAO.getInstance(mContext)
				.selectAccountByUserId();
		// With a null or empty list, mAccountBean is left unset.
		if (mAccountInfoList != null && mAccountInfoList.size() > 0) {
			mAccountBean = mAccountInfoList.get(0);
		}
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);

		mEtValue = (EditText) findViewById(R.id.et_value);
		mLLSave = (LinearLayout) findViewById(R.id.ll_save);

		mLLSave.setOnClickListener(this);

		mLLBack.setOnClickListener(this);
		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.nick_name));
		mEtValue.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;// 改变后的文本
			private int selectionStart;// 设置文本的光标位置
			private int selectionEnd;// 设置文本的光标位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// 记录当前文本，用于限制最多mMaxLength个字符
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Characters still left before the limit, e.g. 16 - 18
				// typed = -2; not read below.
				int num = mMaxLength - s.length();

				// Read after the edit, so the cursor sits just past the character that was typed.
				selectionStart = mEtValue.getSelectionStart();
				selectionEnd = mEtValue.getSelectionEnd();

				// 判断temp长度与预设值
				if (temp.length() > mMaxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText runs this watcher again on the shortened text before the cursor is
					// moved back.
					mEtValue.setText(s);
					mEtValue.setSelection(tempSelection);

					WindowsToast.makeText(mContext, mContext.getString(R.string.input_nick_name_too_long)).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_save:
			String nickName = mEtValue.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				WindowsToast
						.makeText(
								mContext,
								mContext.getString(R.string.nick_name_empty))
						.show();
			} else if (nickName.length() > mMaxLength) {
				WindowsToast
						.makeText(
								mContext,
								mContext.getString(R.string.nick_name_length))
						.show();
			} else {
				mAccountBean.setNickname(mEtValue.getText().toString());
				// The reply arrives in editorAccountInfoSuccess. The progress dialog comes from
				// startNetWorkRequest on the network listener.
				WebAccountManager.getInstance(mContext)
						.editerAccountInfo(mContext, mUser.getWanjiaToken(),
								mAccountBean);
			}
			break;
		case R.id.ll_cancel:
			finish();
			break;
		}

	}

	@Override
	public void loginAction(UserComponment userComponment) {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean bean) {

	}

	@Override
	public void editorAccountInfoSuccess(ResultBean bean) {
		// Closes the dialog opened by startNetWorkRequest before the result is handled.
		CommonDialog.getInstance(mContext).dismissDialog();
		// Only ret 0 updates the local row. With any other code the stored nickname stays as it
		// was and a failure toast is shown.
		if (bean.getRet() == 0) {
			mAccountBean.setNickname(mEtValue.getText().toString());
			AccountDAO.getInstance(mContext).updateAccountNickNameByUserId(
					mAccountBean);
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.upload_success)).show();
		} else {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.upload_fail)).show();
		}
		// The same result code is set on success and on failure, and the screen closes either way.
		setResult(4455);
		finish();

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
	public void startNetWorkRequest(String message) {
		// The handler passed to the dialog adds nothing beyond the base Handler behaviour.
		CommonDialog.getInstance(mContext).showDialog(mContext,
				mContext.getString(R.string.modify_accout),
				2, new Handler() {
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

	}

	@Override
	public UserInfo viewAcount(AccountComponment accountComponment) {
		return null;
	}

	@Override
	public void isExitUserName(ResultBean bean) {

	}

	@Override
	public void uploadHead(ResultBean bean) {

	}
}
