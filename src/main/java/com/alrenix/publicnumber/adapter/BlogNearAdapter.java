/*
 * Feeds a ListView with one profile header row followed by one row per nearby post, and reuses
 * each recycled row through a holder stored as its tag. Position 0 always shows the viewed account
 * (mAccount) with its avatar, chat and call buttons and a cover tap hook. Position p > 0 reads
 * list index p - 1 and shows either a recommended-friends strip or the post with a strip of videos
 * then pictures. Praise, share, cover and delete taps are passed to the host through INearAction,
 * IShare and IChangeCoverListener. Deleting is a two-step path: the owner's pop click stores the
 * row in mBlogBrowser, BlogPopAdapter calls deleteAction, and notifyDataSetChangeDelete removes
 * that same stored row.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.CommandFriendsBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.NearAccountComponment;
import com.alrenix.publicnumber.bean.NearStatus;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.impl.IShare;
import com.alrenix.publicnumber.ui.PreviewPictureActivity;
import com.alrenix.publicnumber.utils.NetWorkTools;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the IDeleteAction of each popup menu it opens, so BlogPopAdapter can call back into
 * deleteAction; its own onItemClick does nothing.
 */
public class BlogNearAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		BlogPopAdapter.IDeleteAction {
	/**
	 * May be null, in which case getCount reports only the header row and addALLBlogNearList
	 * creates the list on first use.
	 */
	private List<NearAccountComponment> mBlogBrowserList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Scratch lists rebuilt on every post bind in setBlogNearListView, so they only ever hold the
	 * media of the row bound last.
	 */
	private List< MediaInfo> mPicInfoList;
	private List<MediaInfo> mVideoInfoList;
	private DisplayImageOptions mOptions;
	/**
	 * The popup shown most recently; deleteAction and the back-key handler both dismiss this
	 * instance.
	 */
	private PopupWindow popupWindow;
	private ListView mLvPop;
	/**
	 * Login state comes from this user's token: a null token or the literal text "null" counts as
	 * a guest.
	 */
	private User mUser;
	private AccountInfoBean mAccount;
	/**
	 * Two row kinds, post (0) and header (1); the count must cover every value getItemViewType
	 * returns so the ListView recycles each kind separately.
	 */
	private int VIEW_TYPE = 2;
	private Handler mHandler = new Handler();
	private INearAction mINearAction;
	private PraiseDAO mPraiseDAO;
	/**
	 * Row chosen when the post owner opened the popup; deleteAction hands it to the host and
	 * notifyDataSetChangeDelete removes it.
	 */
	private NearAccountComponment mBlogBrowser;
	/**
	 * A value of 1 turns off the full-screen avatar preview in the header.
	 */
	private int mPhotoAction;
	private IShare mShare;
	private IChangeCoverListener mIChangeCoverListener;
	/**
	 * Compared with mAccount to hide chat and call on one's own profile, and with each post's
	 * author to pick the delete menu.
	 */
	private AccountInfoBean mLoginAccout;
	
	/**
	 * The list and user may be null here; the PraiseDAO is fetched once and queried on every post
	 * bind.
	 */
	public BlogNearAdapter(Context context, List<NearAccountComponment> blogBrowserList, User user, DisplayImageOptions options) {
		this.mContext = context;
		this.mBlogBrowserList = blogBrowserList;
		this.mOptions = options;
		this.mUser = user;
		mPraiseDAO = PraiseDAO.getInstance(mContext);
		mLayoutInflater = LayoutInflater.from(context);
	}

	public int getmPhotoAction() {
		return mPhotoAction;
	}

	public void setmPhotoAction(int mPhotoAction) {
		this.mPhotoAction = mPhotoAction;
	}

	public AccountInfoBean getmLoginAccout() {
		return mLoginAccout;
	}

	public void setmLoginAccout(AccountInfoBean loginAccount) {
		this.mLoginAccout = loginAccount;
	}

	public AccountInfoBean getmAccount() {
		return mAccount;
	}


	/**
	 * Only this setter redraws at once; changes made through the other setters show on the next
	 * redraw.
	 */
	public void setmAccount(AccountInfoBean account) {
		this.mAccount = account;
		notifyDataSetChanged();
	}


	public IShare getmShare() {
		return mShare;
	}

	public void setmShare(IShare share) {
		this.mShare = share;
	}
	
	
	public IChangeCoverListener getmIChangeCoverListener() {
		return mIChangeCoverListener;
	}

	public void setmIChangeCoverListener(IChangeCoverListener iChangeCoverListener) {
		this.mIChangeCoverListener = iChangeCoverListener;
	}

	/**
	 * Keeps the caller's list object itself, so the caller's later edits to it appear after the
	 * next notify.
	 */
	public void notifyDataSetChangeNearCommunity(List<NearAccountComponment> blogBrowserList) {
		this.mBlogBrowserList = blogBrowserList;
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by equality with the stored row; if no owner popup has been opened, mBlogBrowser is
	 * null and nothing matches in a list without null entries.
	 */
	public void notifyDataSetChangeDelete() {
		mBlogBrowserList.remove(mBlogBrowser);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the header: three posts give 4 rows, and a null list gives 1.
		return mBlogBrowserList == null ? 1 : mBlogBrowserList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// No item object or stable id is exposed; callers map position p to list index p - 1
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// The first row is the header (type 1) and every other row is a post (type 0).
		return  position == 0 ? 1: 0;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User user) {
		this.mUser = user;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final  NearAccountComponment blogBrowser;
		int viewType = getItemViewType(position);
		if(viewType == 1){
			PhotoHolder mPhotoHolder;
			if (convertView == null) {
				mPhotoHolder = new PhotoHolder();
				// Inflated without a parent, so the ListView supplies the layout params when it
				// attaches the row.
				convertView = mLayoutInflater.inflate(R.layout.include_friends_title, null);
				mPhotoHolder.mLLPhoto = (LinearLayout) convertView.findViewById(R.id.ll_photo);
				mPhotoHolder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
				mPhotoHolder.mTvPhotoId = (TextView) convertView.findViewById(R.id.tv_user_id);
				mPhotoHolder.mTvPhotoName = (TextView) convertView.findViewById(R.id.tv_user_name);
				mPhotoHolder.mLLCommucation = (LinearLayout) convertView.findViewById(R.id.include_commucation);
				mPhotoHolder.mLLTitle = (RelativeLayout) convertView.findViewById(R.id.ll_title);
				mPhotoHolder.mIvAttention = (ImageView) convertView.findViewById(R.id.iv_attention);
				mPhotoHolder.mLLChart = (LinearLayout) convertView.findViewById(R.id.ll_chart);
				mPhotoHolder.mLLCall = (LinearLayout) convertView.findViewById(R.id.ll_call);
				mPhotoHolder.mLLMore = (LinearLayout) convertView.findViewById(R.id.ll_more);
				convertView.setTag(mPhotoHolder);
			} else {
				mPhotoHolder = (PhotoHolder) convertView.getTag();
			}
			
		
			// Listeners are set again on every bind because a recycled header may come from an
			// earlier bind; the chat start is posted to the handler and runs after the click
			// returns.
			mPhotoHolder.mLLChart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 // The user id is joined to an empty string to turn it into the text
							 // id the chat call takes.
							 RongIM.getInstance().startPrivateChat(mContext,"" + mAccount.getUserId() , mAccount.getNickname());
						}
					});
				}
			});
			
			// The call button opens the same private chat as the chat button.
			mPhotoHolder.mLLCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 RongIM.getInstance().startPrivateChat(mContext,"" + mAccount.getUserId() , mAccount.getNickname());
						}
					});
				}
			});
			
			mPhotoHolder.mLLTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mIChangeCoverListener!=null){
						mIChangeCoverListener.onClick();
					}
				}
			});
			
			// The chat and call strip shows only when both accounts are known and their ids
			// differ; a missing account or one's own profile hides it.
			if(mAccount!=null&&mLoginAccout!=null){
				if(mAccount.getId().equals(mLoginAccout.getId())){
					mPhotoHolder.mLLCommucation.setVisibility(View.GONE);
				}else{
					mPhotoHolder.mLLCommucation.setVisibility(View.VISIBLE);
				}
			}else{
				mPhotoHolder.mLLCommucation.setVisibility(View.GONE);
			}
				
			// A guest sees the tourist label and an empty id. A null mUser is not treated as a
			// guest and falls through to show mAccount if it is set.
			if(mUser!=null&&(mUser.getWanjiaToken()==null || mUser.getWanjiaToken().equals("null"))){
				mPhotoHolder.mTvPhotoName.setText(mContext.getString(R.string.tourist));
				mPhotoHolder.mTvPhotoId.setText("");
			}else{
				if(mAccount!=null){
					mPhotoHolder.mTvPhotoId.setText(String.valueOf(mAccount.getId()));
					mPhotoHolder.mTvPhotoName.setText(mAccount.getNickname());
					// The avatar URL is the fixed image host prefix with the account's head value
					// appended; the listeners attached here do nothing.
					ImageLoader.getInstance().displayImage("http://images.example/" + mAccount.getHead(),
							mPhotoHolder.mIvPhoto, mOptions, new SimpleImageLoadingListener() {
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
				
			}
			mPhotoHolder.mLLPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any value other than 1 opens the avatar full-screen as a one-item picture
					// list; a value of 1, or a viewed account not yet set, turns the tap off.
					if(mPhotoAction!=1&&mAccount!=null){
						List<MediaInfo> mMediaInfos = new ArrayList<MediaInfo>();
						MediaInfo bean = new MediaInfo();
						bean.setFilePath(mAccount.getHead());
						mMediaInfos.add(bean);
						Intent mIntent = new Intent(mContext, PreviewPictureActivity.class);
						mIntent.putExtra("imgList", (Serializable) mMediaInfos);
						mIntent.putExtra("type", 1);
						mContext.startActivity(mIntent);
					}
				}
			});
			
		}else{
			// Offset by one because position 0 is the header; post index 0 is drawn at position 1.
			blogBrowser = mBlogBrowserList.get(position -1);
			final AccountInfoBean accountBean = blogBrowser.getAccount();
			final NearStatus statusBean = blogBrowser.getStatus();
			CommandFriendsBean commandFriendsBean = blogBrowser.getCommandFriends();
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_near_blog, null);
				viewHolder = new ViewHolder();
				viewHolder.mHorizontalScrollView = (WJHorizontalScrollView) convertView.findViewById(R.id.id_horizontalScrollView);
				viewHolder.mHVSCommandScrollView = (WJHorizontalScrollView) convertView.findViewById(R.id.cf_horizontalScrollView);
				viewHolder.mTvBlogContent = (TextView) convertView.findViewById(R.id.tv_blog_content);
				viewHolder.mTvUserId = (TextView) convertView.findViewById(R.id.tv_accout_id);
				viewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_accout_name);
				viewHolder.mIvUserIcon = (ImageView) convertView.findViewById(R.id.iv_accout);
				viewHolder.mRelatvityBg = (RelativeLayout) convertView.findViewById(R.id.rl_release_item);
				viewHolder.mLLHasDiscuss = (LinearLayout) convertView.findViewById(R.id.ll_has_discuss);
				viewHolder.mLLNonDiscuss = (LinearLayout) convertView.findViewById(R.id.ll_non_discuss);
				viewHolder.mLlCommandFriends = (LinearLayout) convertView.findViewById(R.id.ll_recommand_friends);
				viewHolder.mLLBlogBrowser = (LinearLayout) convertView.findViewById(R.id.ll_blog_browser);
				viewHolder.mTvCommandInfo = (TextView) convertView.findViewById(R.id.tv_command_info);
				viewHolder.mIvPop = (ImageView) convertView.findViewById(R.id.iv_blog_pop);
				viewHolder.mTvPraiseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
				viewHolder.mTvDiscussCount = (TextView) convertView.findViewById(R.id.tv_discuss_count);
				viewHolder.mIvPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
				viewHolder.mLLShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The liked state is read from the local PraiseDAO on each bind, not from the post's
			// praise count. It is captured as final so the click passes the state as it was drawn.
			final boolean isAlreadyPraise = statusBean!=null && mPraiseDAO.isAlreadyPraise(statusBean.getId(), 0);
			if(isAlreadyPraise){
				viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_press);
			}else{
				viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_nomal);
			}
			
			viewHolder.mLLShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The share link is built from the post's status id.
					mShare.onShare("http://portal.example/status/detail?id=" + statusBean.getId());
				}
			});
			viewHolder.mIvPraise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Login is checked first; for a logged-in user, an APN type of -1 is treated
					// as having no network and shows the network error instead of praising.
					int netStatus = NetWorkTools.getAPNType(mContext);
					if(mUser.getWanjiaToken()!=null && !mUser.getWanjiaToken().equals("null")){
						if(netStatus == -1){
							WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
						}else{
							mINearAction.praiseNearBlog(blogBrowser,isAlreadyPraise);
						}
					}else{
						WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
					}
					
				}
			});
			
			viewHolder.mIvPop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The author gets the delete menu and has the row remembered for deleteAction;
					// anyone else gets the pop_blog menu, and mBlogBrowser keeps its previous
					// value.
					if(statusBean.getAccountId().equals(mLoginAccout.getId())){
						mBlogBrowser = blogBrowser;
						String[] popList = mContext.getResources().getStringArray(R.array.delete);
						showBlogPop(v, accountBean, popList);
					}else{
						String[] popList = mContext.getResources().getStringArray(R.array.pop_blog);
						showBlogPop(v, accountBean, popList);
					}
					
				}
			});
			
			// A non-null recommendation turns the row into a friends strip: the post body is
			// hidden and the avatar and post binders are skipped. Type 0 shows the recommend text
			// and any other type shows the top-friends text.
			if(commandFriendsBean!=null){
				if(commandFriendsBean.getData()!=null && !commandFriendsBean.getData().equals("null")){
					viewHolder.mLlCommandFriends.setVisibility(View.VISIBLE);
					viewHolder.mLLBlogBrowser.setVisibility(View.GONE);
					if(commandFriendsBean.getType()==0){
						viewHolder.mTvCommandInfo.setText(mContext.getString(R.string.command_friend));
					}else{
						viewHolder.mTvCommandInfo.setText(mContext.getString(R.string.top_friend));
					}
					List<AccountInfoBean> mCommandFriendsList = commandFriendsBean.getData();
					if(mCommandFriendsList!=null){
						// One avatar path per recommended account, in list order, is handed to the
						// strip's adapter.
						String[] photoUrls = new String[mCommandFriendsList.size()];
						for(int i = 0; i < mCommandFriendsList.size();i++){
							AccountInfoBean bean = mCommandFriendsList.get(i);
							photoUrls[i] = bean.getHead();
						}
						HVSCommandFriends mHSVAdapter = new HVSCommandFriends(mContext, photoUrls, mOptions);
						viewHolder.mHVSCommandScrollView.setAdapter(mHSVAdapter);
						viewHolder.mHVSCommandScrollView.setOnItemClickListener(new WJHorizontalScrollView.OnItemClickListener() {
							@Override
							public void onClick(View view, int pos) {
							}
						});
					}
				}
			}else{
				// Without a recommendation the row shows the post itself, undoing any friends
				// strip left on a recycled view.
				viewHolder.mLlCommandFriends.setVisibility(View.GONE);
				viewHolder.mLLBlogBrowser.setVisibility(View.VISIBLE);
				setPhotoData(viewHolder, accountBean);
				setBlogNearListView(viewHolder,statusBean,accountBean);
			}
			
			
			
		}
		return convertView;
	}

	/**
	 * Loads the author's avatar from the image host prefix plus the head value; with a null
	 * account the recycled image view is left untouched.
	 */
	private void setPhotoData(ViewHolder viewHolder, AccountInfoBean accountBean){
		if(accountBean!=null){
			String url = "http://images.example/" + accountBean.getHead();
			ImageLoader.getInstance().displayImage(url,
					viewHolder.mIvUserIcon, mOptions, new SimpleImageLoadingListener() {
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
		
	}

	/**
	 * Fills the counts, text, author and media strip of a post row. A null status skips all of it,
	 * and a non-null status expects a non-null account for the nickname.
	 */
	private void setBlogNearListView(ViewHolder viewHolder, final NearStatus statusBean, AccountInfoBean accountBean){
		if(statusBean!=null){
			mPicInfoList = new ArrayList<MediaInfo>();;
			mVideoInfoList = new ArrayList<MediaInfo>();
			viewHolder.mTvPraiseCount.setText(String.valueOf(statusBean.getPraiseCount()));
			viewHolder.mTvDiscussCount.setText(String.valueOf(statusBean.getCommentCount()));
			viewHolder.mTvBlogContent.setText(statusBean.getDescription());
			viewHolder.mTvUserName.setText(accountBean.getNickname());
			viewHolder.mTvUserId.setText(statusBean.getAccountId());
			
			viewHolder.mIvUserIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mAccount!=null&&mAccount.getId().equals(statusBean.getAccountId())){
					}
				}
			});
			
			String mVideoUrl = statusBean.getVideo();
			String mPicUrl = statusBean.getUrl();
			// Splits the comma-separated paths, so "a,b" gives two entries and null gives none.
			// Since "".split(",") yields one empty entry, the emptiness checks below keep an empty
			// path out of the strip.
			String[] videoList = mVideoUrl == null ? new String[0] : mVideoUrl.split(",");
			String[] picList = mPicUrl == null ? new String[0] : mPicUrl.split(",");
			if(mPicUrl!=null&&!mPicUrl.equals("")){
				for(int i = 0; i < picList.length;i++){
					MediaInfo info = new MediaInfo();
					info.setFilePath(picList[i]);
					// The thumbnail path is the file path with "s.jpg" appended, so "abc" becomes
					// "abcs.jpg"; type 0 marks a picture and type 1 a video.
					info.setFileThumb(picList[i] + "s.jpg");
					info.setType(0);
					mPicInfoList.add(info);
				}
			}
			if(mVideoUrl!=null&&!mVideoUrl.equals("")){
				for(int i = 0; i < videoList.length;i++){
					MediaInfo info = new MediaInfo();
					info.setFilePath(videoList[i]);
					info.setFileThumb(videoList[i] + "s.jpg");
					info.setType(1);
					mVideoInfoList.add(info);
				}
			}
			// Videos come first, then pictures: a video "v1" with pictures "p1,p2" gives v1, p1,
			// p2. The same adapter also handles item taps on the strip.
			mVideoInfoList.addAll(mPicInfoList);
			HorizontalScrollViewAdapter mHSVAdapter = new HorizontalScrollViewAdapter(mContext, mVideoInfoList, mOptions);
			viewHolder.mHorizontalScrollView.setAdapter(mHSVAdapter);
			viewHolder.mHorizontalScrollView.setOnItemClickListener(mHSVAdapter);
			
			viewHolder.mRelatvityBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}
	
	/**
	 * Builds a new popup on every tap, 250 pixels wide and as tall as its list. The non-null
	 * background lets outside touches dismiss it. The popup's adapter receives the user, the
	 * logged-in id, the post author's id and this adapter as its delete callback.
	 */
	private void showBlogPop(View v, AccountInfoBean accountBean, String[] popList){
		View popupView = LayoutInflater.from(mContext).inflate(R. layout.pop_blog_view,  null);
		popupWindow = new PopupWindow(popupView, 250, ViewGroup.LayoutParams.WRAP_CONTENT );
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable( true);  
		popupWindow.setOutsideTouchable( true);  
		popupWindow.update();
		popupWindow.setTouchable( true);  
        popupView.setFocusableInTouchMode(true);
        mLvPop = ((ListView)popupView.findViewById(R.id.lv_pop_blog));
        BlogPopAdapter mBlogPopAdapter = new BlogPopAdapter(mContext,popList);
		mBlogPopAdapter.setmUser(mUser);
		mBlogPopAdapter.setmHeaderAccountId(mLoginAccout.getId());
		mBlogPopAdapter.setmBlogAccount(accountBean.getId());
		mLvPop.setAdapter(mBlogPopAdapter);
		mBlogPopAdapter.setmIDeleteAction(this);
		mLvPop.setOnItemClickListener(mBlogPopAdapter);
		int[] location = new int[2];
        // 获取在屏幕的坐标(xy坐标)
        v.getLocationOnScreen(location);
		// Opens the popup just below the tapped pop icon.
		popupWindow.showAsDropDown(v);
		
		// Back dismisses the popup; every key returns true, so the list consumes all keys while it
		// has focus.
		mLvPop.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if((keyCode == KeyEvent.KEYCODE_BACK)) {
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					return true;
				}
				return true;
			}
		});
		
	}


	/**
	 * Appends the page after the current rows and ignores a null page. It redraws only when isAdd
	 * is true, so a caller passing false must notify later.
	 */
	public void addALLBlogNearList(List<NearAccountComponment> blogBrowser, boolean isAdd) {
		if(blogBrowser!=null){
			if(mBlogBrowserList==null) mBlogBrowserList = new ArrayList<NearAccountComponment>();
			mBlogBrowserList.addAll(blogBrowser);
			if(isAdd)notifyDataSetChanged();
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void deleteAction() {
		// Passes the remembered row to the host and closes the popup; this adapter's list is left
		// as it is until notifyDataSetChangeDelete runs.
		mINearAction.deleteNearBlog(mBlogBrowser);
		popupWindow.dismiss();
	}

	/**
	 * Caches the views of one post row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout mIvEnterBlog;
		TextView mTvBlogContent;
		TextView mTvPraiseCount;
		TextView mTvDiscussCount;
		ImageView mIvUserIcon;
		ImageView mIvPraise;
		TextView mTvUserName;
		TextView mTvUserId;
		LinearLayout mIvShareBlog;
		WJHorizontalScrollView mHorizontalScrollView;
		RelativeLayout mRelatvityBg;
		LinearLayout mLLHasDiscuss;
		LinearLayout mLLNonDiscuss;
		LinearLayout mLlCommandFriends;
		WJHorizontalScrollView mHVSCommandScrollView;
		LinearLayout mLLBlogBrowser;
		TextView mTvCommandInfo;
		ImageView mIvPop;
		LinearLayout mLLShare;
	}
	
	/**
	 * Caches the views of the header row.
	 */
	static class PhotoHolder{
		LinearLayout mLLPhoto;
		RelativeLayout mLLTitle;
		ImageView mIvPhoto;
		LinearLayout mLLMore;
		LinearLayout mLLChart;
		LinearLayout mLLCall;
		LinearLayout mLLCommucation;
		TextView mTvPhotoId;
		TextView mTvPhotoName;
		ImageView mIvAttention;
	}

	public INearAction getmINearAction() {
		return mINearAction;
	}

	public void setmINearAction(INearAction myBlogAction) {
		this.mINearAction = myBlogAction;
	}



	/**
	 * Host callbacks; praiseNearBlog receives the liked state shown at bind time so the host can
	 * tell a like from an unlike.
	 */
	public interface INearAction{
		void attentionNearBlog(NearAccountComponment blog, boolean isAttention);
		void deleteNearBlog(NearAccountComponment blog);
		void praiseNearBlog(NearAccountComponment blog,boolean isAlreadyPraise);
	}
	
	/**
	 * Fired when the header's title area is tapped.
	 */
	public interface IChangeCoverListener{
		void onClick();
	}
}
