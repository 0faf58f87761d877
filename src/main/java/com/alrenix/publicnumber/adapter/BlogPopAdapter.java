/*
 * Turns a string array into popup list rows and also handles clicks on that list. A click compares
 * the blog account with the header account id. When they match, it runs the registered delete
 * callback. Otherwise a click on position 0 sends a request through WebFriendsManager, using the
 * stored user's token and id, and other positions do nothing. The blog account, header account id,
 * user and delete callback must all be set before any click, because onItemClick uses them
 * directly.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.webmamager.WebFriendsManager;

public class BlogPopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener  {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Row labels: the array length is the row count, and getView indexes the array directly by
	 * position.
	 */
	private String[] mPopBlogInfoList;
	/**
	 * Kept only for callers to get and set; nothing in this class shows or dismisses the window.
	 */
	private PopupWindow mPopWindows;
	private String mHeaderAccountId;
	private String mBlogAccount;
	private User mUser;
	private IDeleteAction mIDeleteAction;
	
	public PopupWindow getmPopWindows() {
		return mPopWindows;
	}

	public void setmPopWindows(PopupWindow mPopWindows) {
		this.mPopWindows = mPopWindows;
	}

	public String getmHeaderAccountId() {
		return mHeaderAccountId;
	}


	public void setmHeaderAccountId(String mHeaderAccountId) {
		this.mHeaderAccountId = mHeaderAccountId;
	}


	public String getmBlogAccount() {
		return mBlogAccount;
	}


	public void setmBlogAccount(String mBlogAccount) {
		this.mBlogAccount = mBlogAccount;
	}




	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public BlogPopAdapter(Context context, String[] blogList) {
		mPopBlogInfoList = blogList;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public interface IDeleteAction {
		public void deleteAction();
	}
	
	@Override
	public int getCount() {
		// A null array gives an empty list rather than an exception.
		return mPopBlogInfoList == null ? 0 : mPopBlogInfoList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row is inflated once and its holder stored as the tag, so recycled rows skip
		// findViewById.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_blog_pop, null);
			viewHolder.mTvPopInfo = (TextView) convertView.findViewById(R.id.tv_pop_blog);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTvPopInfo.setText(mPopBlogInfoList[position]);
		return convertView;
	}

	static class ViewHolder {
		TextView mTvPopInfo;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mBlogAccount must be non-null here; for example, if both values are "42" the delete
		// callback runs whatever row was tapped.
		if (mBlogAccount.equals(mHeaderAccountId)) {
			myAccountAction();
		} else {
			otherAccountAction(position);
		}
	}
	/**
	 * 他人账号的弹窗操作：第0项为取消关注
	 */
	private void otherAccountAction(int position) {
		switch (position) {
		case 0:
			// Arguments go in this order: user token, header account id, user id, blog account.
			WebFriendsManager.getInstance(mContext).requestNotAttention(mContext, mUser.getWanjiaToken(), mHeaderAccountId, mUser.getId(), mBlogAccount);
			break;
		}
	}

	/**
	 * 我的账号：执行删除回调
	 */
	private void myAccountAction() {
			// Requires setmIDeleteAction to have been called first; the clicked position is
			// ignored.
			mIDeleteAction.deleteAction();
	}

	public IDeleteAction getmIDeleteAction() {
		return mIDeleteAction;
	}

	public void setmIDeleteAction(IDeleteAction mIDeleteAction) {
		this.mIDeleteAction = mIDeleteAction;
	}
}
