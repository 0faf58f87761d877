/*
 * Renders a list of furniture posts, one row each, showing the poster's name and id, title, price,
 * praise count, publish time, avatar, and a horizontal media strip with videos before pictures.
 * Most row actions are not handled here: follow, praise and delete go to the host's
 * IFunitureAction, sharing goes to IShare, and the two chat icons open a RongIM private chat. The
 * overflow icon opens a PopupWindow menu backed by BlogPopAdapter, which calls back into
 * deleteAction here. Before the delete menu shows, the own-post row is remembered in
 * mFuritureBean, so deletion and notifyFunitureDeleteDataSet act on that same row. The host can
 * replace the list, append to it, or remove a row by id, and each of these ends with
 * notifyDataSetChanged.
 */
package com.alrenix.publicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.alrenix.publicnumber.bean.AttentionList;
import com.alrenix.publicnumber.bean.FuritureInfoBean;
import com.alrenix.publicnumber.bean.FurnitureStatusBean;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.bean.User;
import com.alrenix.publicnumber.db.CollectionDAO;
import com.alrenix.publicnumber.db.PraiseDAO;
import com.alrenix.publicnumber.ui.FunitureDetailActivity;
import com.alrenix.publicnumber.ui.UserNativeCenterActivity;
import com.alrenix.publicnumber.utils.DateUtils;
import com.alrenix.publicnumber.utils.NetWorkTools;
import com.alrenix.publicnumber.widget.wanjiaview.WJHorizontalScrollView;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class FuntureBrowserAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,BlogPopAdapter.IDeleteAction{
    
    /**
     * Backing list of rows, possibly null; getCount then reports 0, while getView indexes it
     * directly.
     */
    private List<FuritureInfoBean> mBlogBrowserList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;
    /**
     * Only stored and returned through its getter and setter; no row reads it.
     */
    private AttentionList mAttentionList;
    /**
     * Rebuilt on every getView call, so each row's strip adapter gets its own fresh list even
     * though these fields are shared.
     */
    private List<MediaInfo> mPictureMediaInfoList;
    private List<MediaInfo> mVideoMediaInfoList;
    /**
     * Compared with each row's status account id to decide whether a row is the viewer's own post,
     * which hides the chat and follow icons and picks the delete menu.
     */
    private String mAccountId;
    /**
     * Must be set before any share area is tapped, because the click calls it directly.
     */
    private IShare mShare;
    /**
     * Row whose popup was last opened as "own post"; deleteAction and notifyFunitureDeleteDataSet
     * act on this row, so it must be set before the menu shows.
     */
    private FuritureInfoBean mFuritureBean;
    /**
     * Sent to the detail screen and, with mIsAccountCenter, decides whether tapping an avatar
     * opens the user center.
     */
    private int mIsFavorite;
    /**
     * Part of the praise lookup key together with the status id; collections are looked up by
     * status id alone.
     */
    private int mCategory;
    private int mIsAccountCenter;
    /**
     * Local records of praises and collections, queried on every bind to pick the icon state.
     */
    private PraiseDAO mPraiseDAO;
    private CollectionDAO mCollectionDAO;
    /**
     * Popup from the most recent showBlogPop call; each call replaces it, and the back-key
     * listener dismisses whichever one is stored here.
     */
    private PopupWindow popupWindow;
    private ListView mLvPop;
    /**
     * Its token is checked before follow and praise are forwarded.
     */
    private User mUser;
    /**
     * Must be set before follow, praise or delete are used, because those paths call it directly.
     */
    private IFunitureAction mIFunitureAction;
    
    public List<FuritureInfoBean> getmBlogBrowserList() {
        return mBlogBrowserList;
    }

    public void setmBlogBrowserList(List<FuritureInfoBean> mBlogBrowserList) {
        this.mBlogBrowserList = mBlogBrowserList;
    }

    public interface IShare{
        void onShare(String shareUrl);
    }
    public IShare getmShare() {
        return mShare;
    }

    public void setmShare(IShare share) {
        this.mShare = share;
    }

    public int getmIsFavorite() {
        return mIsFavorite;
    }

    public void setmIsFavorite(int isFavorite) {
        this.mIsFavorite = isFavorite;
    }

    public int getmCategory() {
        return mCategory;
    }

    public void setmCategory(int category) {
        this.mCategory = category;
    }

    public int getmIsAccountCenter() {
        return mIsAccountCenter;
    }

    public void setmIsAccountCenter(int mIsAccountCenter) {
        this.mIsAccountCenter = mIsAccountCenter;
    }

    public interface IFunitureAction{
        void deleteFuniture(FuritureInfoBean furitureInfoBean);
        void praiseFuniture(FuritureInfoBean furitureInfoBean,boolean isPraise);
        void attentionFuniture(FuritureInfoBean furitureInfoBean,boolean isAttention);
    }

    /**
     * The context is used for inflation, DAO lookup, strings and starting activities; the row-tap
     * handler casts it to Activity.
     */
    public FuntureBrowserAdapter(Context context, List<FuritureInfoBean> blogBrowserList,String accountId,DisplayImageOptions options,User user) {
        mContext = context;
        mBlogBrowserList = blogBrowserList;
        mOptions = options;
        mLayoutInflater = LayoutInflater.from(mContext);
        mAccountId = accountId;
        mUser = user;
        mCollectionDAO = CollectionDAO.getInstance(mContext);
        mPraiseDAO = PraiseDAO.getInstance(mContext);
    }

    /**
     * Removes the row remembered when the own-post menu was last opened, matched with
     * List.remove(Object); if that row is no longer in the list, nothing is removed, but the list
     * still refreshes.
     */
    public void notifyFunitureDeleteDataSet(){
        mBlogBrowserList.remove(mFuritureBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBlogBrowserList==null?0:mBlogBrowserList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public IFunitureAction getmIFunitureAction() {
        return mIFunitureAction;
    }

    public void setmIFunitureAction(IFunitureAction mIFunitureAction) {
        this.mIFunitureAction = mIFunitureAction;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Status and account are used without null checks below, so every row must carry both.
        final FuritureInfoBean funitureInfoBean = mBlogBrowserList.get(position);
        final AccountInfoBean accountBean = funitureInfoBean.getAccount();
        final FurnitureStatusBean status = funitureInfoBean.getStatus();
    
        // Recycled rows reuse the ViewHolder stored in the tag, so everything bound below
        // (visibility, icons, listeners, strip adapter) must be set on every call, or values from
        // another row would show.
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_blog_browser, null);
            viewHolder = new ViewHolder();
            viewHolder.mHorizontalScrollView = (WJHorizontalScrollView) convertView.findViewById(R.id.id_horizontalScrollView);
            viewHolder.mTvBlogContent = (TextView) convertView.findViewById(R.id.tv_blog_content);
            viewHolder.mTvBlogTitle = (TextView) convertView.findViewById(R.id.tv_blog_title);
            viewHolder.mTvUserId = (TextView) convertView.findViewById(R.id.tv_accout_id);
            viewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_accout_name);
            viewHolder.mIvUserIcon = (ImageView) convertView.findViewById(R.id.iv_accout);
            viewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_release_item);
            viewHolder.mIvPopWindow = (ImageView) convertView.findViewById(R.id.iv_blog_pop);
            viewHolder.mLLHasDiscuss = (LinearLayout) convertView.findViewById(R.id.ll_has_discuss);
            viewHolder.mLLNonDiscuss = (LinearLayout) convertView.findViewById(R.id.ll_non_discuss);
            viewHolder.mLLShare = (LinearLayout) convertView.findViewById(R.id.ll_non_discuss_share);
            viewHolder.mIvPraise = (ImageView) convertView.findViewById(R.id.iv_non_discuss_praise);
            viewHolder.mIvNotification = (ImageView) convertView.findViewById(R.id.cb_notifcation);
            viewHolder.mIvMessage = (ImageView) convertView.findViewById(R.id.iv_message);
            viewHolder.mIvCall = (ImageView) convertView.findViewById(R.id.iv_call);
            viewHolder.mTvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.mLLCommunication = (LinearLayout) convertView.findViewById(R.id.ll_communication);
            viewHolder.mTvPublic = (TextView) convertView.findViewById(R.id.tv_blog_time);
            viewHolder.mTvDanWei = (TextView) convertView.findViewById(R.id.tv_danwei);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Both branches set visibility explicitly because a recycled view may come from a row of
        // the other kind.
        if(status.getAccountId().equals(mAccountId)){
            viewHolder.mIvMessage.setVisibility(View.GONE);
            viewHolder.mIvCall.setVisibility(View.GONE);
            viewHolder.mIvNotification.setVisibility(View.GONE);
        }else{
            viewHolder.mIvMessage.setVisibility(View.VISIBLE);
            viewHolder.mIvCall.setVisibility(View.VISIBLE);
            viewHolder.mIvNotification.setVisibility(View.VISIBLE);
        }
        String date = DateUtils.getFormatDate(status.getCreateTime());
        viewHolder.mTvPraise.setText(String.valueOf(status.getPraiseCount()));
        viewHolder.mTvPublic.setText(mContext.getString(R.string.release_time)+date);
        // The praise state is captured at bind time and passed to the host on click, so the row
        // must be rebound after a change for the next click to send the new state.
        final boolean isAlreadyPraise = mPraiseDAO.isAlreadyPraise(status.getId(),mCategory);
        if(isAlreadyPraise){
            viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_press);
        }else{
            viewHolder.mIvPraise.setImageResource(R.drawable.ic_praise_nomal);
        }
        // The message and call icons both open the same private chat, targeting the poster's user
        // id and titled with the nickname; nothing happens if RongIM has no instance.
        viewHolder.mIvMessage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(RongIM.getInstance() != null){
                    RongIM.getInstance().startPrivateChat(mContext, String.valueOf(status.getUserId()), accountBean.getNickname());
                }
            }
        });
        viewHolder.mIvCall.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(RongIM.getInstance() != null){
                    RongIM.getInstance().startPrivateChat(mContext, String.valueOf(status.getUserId()), accountBean.getNickname());
                }
            }
        });
        // Captured like the praise state, so the follow click sends the state as of the last bind.
        final boolean isAttention = mCollectionDAO.isAlreadyCollection(status.getId());
        if(isAttention){
            viewHolder.mIvNotification.setImageResource(R.drawable.ic_native_notification_press);
        }else{
            viewHolder.mIvNotification.setImageResource(R.drawable.ic_native_notification_nomal);
        }
        viewHolder.mIvNotification.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A null token, or the literal text "null", counts as logged out and shows a toast
                // instead of forwarding.
                if(mUser.getWanjiaToken()==null|| mUser.getWanjiaToken().equals("null")){
                    WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                }else{
                    mIFunitureAction.attentionFuniture(funitureInfoBean,isAttention);
                }
            }
        });
        viewHolder.mIvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise also requires a network; an APN type of -1 is treated as offline.
                int netStatus = NetWorkTools.getAPNType(mContext);
                if(mUser.getWanjiaToken()==null|| mUser.getWanjiaToken().equals("null")){
                    WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                }else{
                    if(netStatus == -1){
                        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                    }else{
                        mIFunitureAction.praiseFuniture(funitureInfoBean,isAlreadyPraise);
                    }
                }
            }
        });
        
        viewHolder.mIvPopWindow.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the own-post branch updates mFuritureBean, so opening another user's menu
                // leaves the last own row in place for deleteAction.
                if(status.getAccountId().equals(mAccountId)){
                    mFuritureBean = funitureInfoBean;
                    String[]popList = mContext.getResources().getStringArray(R.array.delete);
                    showBlogPop(v, accountBean, popList);
                }else{
                    String[]popList = mContext.getResources().getStringArray(R.array.pop_blog);
                    showBlogPop(v, accountBean, popList);
                }
            }
        });
        
        // The avatar URL is the fixed media host plus the account's head path; the loading and
        // progress listeners do nothing.
        String photoUrl = "http://media.example/"+accountBean.getHead();
        
        ImageLoader.getInstance().displayImage(photoUrl, viewHolder.mIvUserIcon, mOptions, new SimpleImageLoadingListener() {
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
            public void onProgressUpdate(String imageUri, View view, int current,
                    int total) {
            
            }
         });
        viewHolder.mTvDanWei.setText(mContext.getString(R.string.yuan_empty));
        // The price is turned into text by string concatenation, so a numeric 0 shows as "0".
        viewHolder.mTvBlogContent.setText(status.getPrice()+"");
        viewHolder.mTvBlogTitle.setText(status.getTitle());
        viewHolder.mTvUserId.setText(status.getAccountId());
        viewHolder.mTvUserName.setText(accountBean.getNickname());
        viewHolder.mLLShare.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //分享区域点击
                mShare.onShare("http://app.example/furniture/detail?id="+status.getId());
            }
        });
        viewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //跳到家具详情页面
                Intent intent = new Intent(mContext,FunitureDetailActivity.class);
                // The detail screen receives the post id, the favorite flag, the category id and
                // the account-center flag.
                intent.putExtra("id", status.getId());
                intent.putExtra("favorite",mIsFavorite);
                intent.putExtra("category_id", status.getCategoryId());
                intent.putExtra("isAcountCenter",mIsAccountCenter);
                ((Activity)mContext).startActivityForResult(intent,1200);
            }
        });
        viewHolder.mIvUserIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The user center opens only when mIsAccountCenter is 0 or mIsFavorite is 1;
                // otherwise the avatar tap does nothing.
                if(mIsAccountCenter==0||mIsFavorite==1){
                    Intent intent = new Intent(mContext,UserNativeCenterActivity.class);
                    intent.putExtra("account", accountBean);
                    mContext.startActivity(intent);
                }
            }
        });
    
        mPictureMediaInfoList = new ArrayList<MediaInfo>();
        mVideoMediaInfoList = new ArrayList<MediaInfo>();
        
        String pictureUrl = funitureInfoBean.getStatus().getUrl();
        // Media URLs are comma-separated, and a null value gives an empty array.
        String[] picUrlList = pictureUrl != null ? pictureUrl.split(",") : new String[0];
        
        String videoUrl = funitureInfoBean.getStatus().getVideo();
        String[] videoUrlList = videoUrl != null ? videoUrl.split(",") : new String[0];
        // The empty-string check matters because "".split(",") yields one empty element, which
        // would otherwise add a blank media entry.
        if(pictureUrl!=null&&!pictureUrl.equals("")){
            for(int i=0;i<picUrlList.length;i++){
                MediaInfo info = new MediaInfo();
                info.setFilePath(picUrlList[i]);
                // The thumbnail path is the file path plus "s.jpg"; for example "img/abc" becomes
                // "img/abcs.jpg". Type 0 marks a picture and 1 a video.
                info.setFileThumb(picUrlList[i]+"s.jpg");
                info.setType(0);
                mPictureMediaInfoList.add(info);
            }
        }
        if(videoUrl!=null&&!videoUrl.equals("")){
            for(int i=0;i<videoUrlList.length;i++){
                MediaInfo info = new MediaInfo();
                info.setFilePath(videoUrlList[i]);
                info.setFileThumb(videoUrlList[i]+"s.jpg");
                info.setType(1);
                mVideoMediaInfoList.add(info);
            }
        }    
        
        //视频在前，图片在后
        mVideoMediaInfoList.addAll(mPictureMediaInfoList);
        // A new strip adapter per bind replaces whatever the recycled row showed; the same adapter
        // also handles strip item clicks.
        HorizontalScrollViewAdapter hSVAdapter = new HorizontalScrollViewAdapter(mContext, mVideoMediaInfoList,mOptions);
        viewHolder.mHorizontalScrollView.setAdapter(hSVAdapter);
        viewHolder.mHorizontalScrollView.setOnItemClickListener(hSVAdapter);
        
        return convertView;
    }
    
    @SuppressWarnings("deprecation")
    private void showBlogPop(View v, AccountInfoBean accountBean,String[]popList) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_blog_view,null);
        popupWindow = new PopupWindow(view,250,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable so that
        // touches outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        view.setFocusableInTouchMode(true);
        mLvPop = (ListView) view.findViewById(R.id.lv_pop_blog);
        BlogPopAdapter adapter = new BlogPopAdapter(mContext, popList);
        adapter.setmUser(mUser);
        adapter.setmHeaderAccountId(mAccountId);
        // BlogPopAdapter gets the user, the viewer's account id and the post's account id; through
        // setmIDeleteAction(this), a delete choice reaches deleteAction here.
        adapter.setmBlogAccount(accountBean.getId());
        mLvPop.setAdapter(adapter);
        adapter.setmIDeleteAction(this);
        mLvPop.setOnItemClickListener(adapter);
        int[] location = new int[2];  
        v.getLocationOnScreen(location); 
        popupWindow.showAsDropDown(v);
        // The back key dismisses the popup; the listener returns true for every key, so the list
        // consumes all key events.
        mLvPop.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View keyView, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Caches view lookups for one inflated row so later binds skip findViewById.
     */
    static class ViewHolder{
        TextView mTvBlogTitle,
        mTvBlogContent,
        mTvPraise,
        mTvUserName,
        mTvUserId,
        mTvPublic,
        mTvDanWei;
        
        ImageView mIvUserIcon,
        mIvPraise,
        mIvNotification,
        mIvMessage,
        mIvCall,
        mIvPopWindow;
        
        LinearLayout mLLHasDiscuss,
        mLLNonDiscuss,
        mLLShare,
        mLLCommunication,
        mIvShareBlog,
        mIvEnterBlog;
        
        WJHorizontalScrollView mHorizontalScrollView;
        RelativeLayout mRelativeLayout;
    
    }

    /**
     * Appends rows, creating the list if needed; a null argument changes nothing, and isNotify
     * lets the caller delay the refresh.
     */
    public void addFunitureDataSetList(List<FuritureInfoBean> blogBrowserList,boolean isNotify){
        if(blogBrowserList!=null){
            if(this.mBlogBrowserList==null){
                this.mBlogBrowserList = new ArrayList<FuritureInfoBean>();
            }
            this.mBlogBrowserList.addAll(blogBrowserList);
            if(isNotify){
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Replaces the list reference itself, so the adapter then shares the caller's list and later
     * changes to it appear on the next refresh.
     */
    public void notifyFunitureDataSet(List<FuritureInfoBean> mBlogBrowserList){
        this.mBlogBrowserList = mBlogBrowserList;
        notifyDataSetChanged();
    }
    
    /**
     * Removes only the first row whose status id matches, then refreshes even if no row matched.
     */
    public void notifyDataSetById(int furnitureId){
        if(mBlogBrowserList!=null){
            for(int i=0;i<mBlogBrowserList.size();i++){
                FurnitureStatusBean status = mBlogBrowserList.get(i).getStatus();
                if(status.getId() == furnitureId){
                    mBlogBrowserList.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }

    public AttentionList getmAttentionList() {
        return mAttentionList;
    }

    public void setmAttentionList(AttentionList attentionList) {
        this.mAttentionList = attentionList;
    }

    @Override
    public void deleteAction() {
        mIFunitureAction.deleteFuniture(mFuritureBean);
    }
}
