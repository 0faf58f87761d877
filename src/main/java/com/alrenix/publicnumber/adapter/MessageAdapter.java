/*
 * Renders message rows, each built from one MessageComponment that pairs an account (nickname and
 * avatar path) with a message (content and creation time). A list may be given at construction,
 * and notifyMessageDataSetChanage then appends further items to its end rather than replacing it,
 * then redraws. getView reads the component at each position, fills the name and content text,
 * formats the creation time through DateUtils and starts an asynchronous avatar load in
 * initPhotoHeader. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.AccountInfoBean;
import com.alrenix.publicnumber.bean.MessageBean;
import com.alrenix.publicnumber.bean.MessageComponment;
import com.alrenix.publicnumber.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	/**
	 * This may be the caller's own list from the constructor, in which case later appends go into
	 * that same list object.
	 */
	private List<MessageComponment> mMessageList;
    private Context mContext;
	private DisplayImageOptions mOptions;
	private LayoutInflater mLayoutInflater;
	
	//list集合变化通知
	public void notifyMessageDataSetChanage(List<MessageComponment> messageList) {
        // A null argument is ignored entirely; if no list was held yet, an empty one is created so
        // the append can proceed.
        if (messageList != null) {
            if (mMessageList == null) {
            	mMessageList = new ArrayList<MessageComponment>();
            }          
            // Items accumulate across calls: with 10 rows held and 5 new messages passed in, the
            // adapter then shows 15 rows in arrival order.
            mMessageList.addAll(messageList);                //将消息加入list集合尾
            notifyDataSetChanged();                       //通知消息适配器更新数据
        }
    }

	public MessageAdapter(Context context,List<MessageComponment> messageList,DisplayImageOptions options) {
		mContext = context;
		mMessageList = messageList;
		mOptions = options;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is drawn before data is supplied.
		return mMessageList==null?0:mMessageList.size();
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
		
		ViewHolder viewHolder ;
		// A new row layout is inflated and its child views looked up once; recycled rows take the
		// cached holder from their tag instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_message, null);
			//头像
			viewHolder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			//昵称
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			//内容
			viewHolder.mTvBlogContent = (TextView) convertView.findViewById(R.id.tv_coment_content);
			//评论时间
			viewHolder.mTvReleaseTime = (TextView) convertView.findViewById(R.id.tv_coment_time);
			//博客图片
			viewHolder.mIvBlogPic = (ImageView) convertView.findViewById(R.id.iv_blog_photo);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each row needs both the account and the message part of its component, as both are
		// dereferenced below.
		MessageComponment messageComponment = mMessageList.get(position);
		
		//获取用户相关信息
		AccountInfoBean accountInfoBean = messageComponment.getAccount();
		//获取评论相关信息
		MessageBean msgBean = messageComponment.getMsg();
		
	    //设置评论中的昵称，内容，评论时间
		viewHolder.mTvName.setText(accountInfoBean.getNickname());
		viewHolder.mTvBlogContent.setText(msgBean.getContent());
		
		// The creation time is a long value that DateUtils.getFormatDate turns into the display
		// text.
		long createTime = msgBean.getCreateTime();
		viewHolder.mTvReleaseTime.setText(DateUtils.getFormatDate(createTime));
		
		//初始化头像
		initPhotoHeader(accountInfoBean.getHead(), viewHolder.mIvPhoto);
	    
		return convertView;
	}
	
	private void initPhotoHeader(String photoPath, ImageView imageView) {
		// The avatar path is appended to a fixed base address, and the image loads asynchronously
		// into the given view with the adapter's display options.
		String urlImg = "http://img-bucket.example/"+photoPath;
		ImageLoader.getInstance().displayImage(urlImg, imageView, mOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		}, new ImageLoadingProgressListener(){
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
			}
		});
	}
	/**
	 * Holds the child views of one row so a recycled row can be refilled without searching its
	 * layout again.
	 */
	class ViewHolder {
		ImageView mIvPhoto; //用户头像
		TextView mTvName; //用户名
		TextView mTvBlogContent; //博客内容
		ImageView mIvBlogPic;    //博客图片
		TextView mTvComment; //该条博客评论数量
		TextView mTvReleaseTime; //博客发表时间
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		MessageComponment messageComponment = mMessageList.get(position);
		AccountInfoBean accountInfoBean = messageComponment.getAccount();
		MessageBean msgBean = messageComponment.getMsg();
}}
