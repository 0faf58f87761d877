/*
 * Shows a list of house, furniture or travel entries picked by an integer type fixed at
 * construction, and opens the matching screen when a row is tapped. getView inflates a row or
 * reuses one through its ViewHolder. It then hands the row to one of three binders chosen by
 * mType, each of which casts the untyped list to that mode's bean type. Every binder shows a draft
 * label when the bean's own mType is 1 and loads the poster's head image through initPhotoDetail.
 * onItemClick switches on the same type: draft rows reopen a release screen by draft id, and other
 * rows open a detail screen for a result, passing the isFavorite value along.
 */
package com.alrenix.publicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.alrenix.publicnumber.bean.FuritureInfoBean;
import com.alrenix.publicnumber.bean.FurnitureStatusBean;
import com.alrenix.publicnumber.bean.HourseInfoBean;
import com.alrenix.publicnumber.bean.HourseStatus;
import com.alrenix.publicnumber.bean.TouristStatus;
import com.alrenix.publicnumber.bean.TravelInfoBean;
import com.alrenix.publicnumber.ui.FunitureDetailActivity;
import com.alrenix.publicnumber.ui.HourseDetailActivity;
import com.alrenix.publicnumber.ui.ReleaseFunitureActivity;
import com.alrenix.publicnumber.ui.ReleaseHourseActivity;
import com.alrenix.publicnumber.utils.DateUtils;

import java.util.List;

public class FavoriteSubAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	
	/**
	 * Elements must be HourseInfoBean, FuritureInfoBean or TravelInfoBean to match mType 0, 1 or
	 * 2; a mismatch throws ClassCastException when a binder reads an element. The caller's list is
	 * kept as is, so the caller's later changes show up after notifyDataSetChanged.
	 */
	private List<?> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	protected DisplayImageOptions mOptions;
	/**
	 * Chooses both the row binder in getView and the click handling; any value other than 0, 1 or
	 * 2 leaves inflated rows unbound.
	 */
	private int mType;
	/**
	 * Is only passed on as the "favorite" extra when a non-draft row opens its detail screen.
	 */
	private int isFavorite=0;
	

	public FavoriteSubAdapter(Context context, List<?> list, DisplayImageOptions options, int type) {
		this.mContext = context;
		this.mList = list;
		this.mOptions = options;
		this.mType = type;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * Builds the image address from a fixed image host plus the account's head value and loads it
	 * into the row with the shared display options; the listeners are empty, so start, progress,
	 * failure and completion have no effect here.
	 */
	private void initPhotoDetail(ImageView ivPicture , AccountInfoBean account) {
		ImageLoader.getInstance().displayImage("http://images.example/"+account.getHead(),
				ivPicture, mOptions, new SimpleImageLoadingListener() {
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

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view can be attached before data arrives.
		return mList == null ? 0 : mList.size();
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_sub_favorite,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.mIvPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			viewHolder.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.mTvCaoGao = (TextView) convertView
					.findViewById(R.id.tv_caogao);
			viewHolder.mTvPublicStatus = (TextView) convertView
					.findViewById(R.id.tv_public_status);
			viewHolder.mTvKeyWord = (TextView) convertView
					.findViewById(R.id.tv_key_word);
			viewHolder.mTvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.mTvPriceDanWei = (TextView) convertView
					.findViewById(R.id.tv_price_danwei);
			// The tag keeps the holder with the row, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled rows alike, so each binder must set every view it
		// uses; for example, the draft label's visibility is set in both branches so a recycled
		// draft row does not leave the label showing.
		switch (mType) {
		case 0:
			initHourse(position, viewHolder);
			break;
		case 1:
			initFuniture(position,viewHolder);
			break;
		case 2:
			initTravel(position,viewHolder);
			break;

		default:
			break;
		}
		return convertView;
	}

	private void initTravel(int position, ViewHolder viewHolder) {
		// Unchecked cast; a wrong element type only fails on the next line, when the element is
		// assigned to TravelInfoBean.
		List<TravelInfoBean> touristList = (List<TravelInfoBean>) mList;
		TravelInfoBean bean=touristList.get(position);
		AccountInfoBean account=bean.getAccount();
		TouristStatus status=bean.getStatus();
		// A bean mType of 1 marks a draft, the same test initHourse uses.
		if(bean.getmType()==1){
			viewHolder.mTvCaoGao.setVisibility(View.VISIBLE);
			
		}else{
			viewHolder.mTvCaoGao.setVisibility(View.GONE);
		
		}
		viewHolder.mTvUserName.setText(account.getNickname());
		viewHolder.mTvTitle.setText(status.getTitle());
		viewHolder.mTvContent.setText(status.getDescription());
		// 设置时间
		@SuppressWarnings("unused")
		String time = DateUtils.getFormatDate(status.getCreateTime());
		initPhotoDetail(viewHolder.mIvPhoto, account);
	}
	private void initFuniture(int position, ViewHolder viewHolder) {
		List<FuritureInfoBean> furitureList = (List<FuritureInfoBean>) mList;
		FuritureInfoBean bean=furitureList.get(position);
		AccountInfoBean account=bean.getAccount();
		FurnitureStatusBean status=bean.getStatus();
		if(bean.getmType()==1){
			viewHolder.mTvCaoGao.setVisibility(View.VISIBLE);
			
		}else{
			viewHolder.mTvCaoGao.setVisibility(View.GONE);
		
		}
		viewHolder.mTvUserName.setText(account.getNickname());
		viewHolder.mTvTitle.setText(status.getTitle());
		viewHolder.mTvPrice.setText(String.valueOf(status.getPrice()));
		// The unit comes from a string resource, so the number and its unit sit in two separate
		// views.
		viewHolder.mTvPriceDanWei.setText(mContext.getString(R.string.yuan_empty));
		// 设置时间
		@SuppressWarnings("unused")
		String time = DateUtils.getFormatDate(status.getCreateTime());
		initPhotoDetail(viewHolder.mIvPhoto, account);
	}

	private void initHourse(int position, ViewHolder viewHolder) {
		List<HourseInfoBean> hourseList = (List<HourseInfoBean>) mList;
		HourseInfoBean bean=hourseList.get(position);
		AccountInfoBean account=bean.getAccount();
		HourseStatus status=bean.getStatus();
		//判断是否草稿
		if(bean.getmType()==1){
			viewHolder.mTvCaoGao.setVisibility(View.VISIBLE);
			
		}else{
			viewHolder.mTvCaoGao.setVisibility(View.GONE);
		
		}
		viewHolder.mTvUserName.setText(account.getNickname());
		viewHolder.mTvTitle.setText(status.getTitle());

		// Category ids 12 and 13 get room, hall and bath counts plus area, and other ids get only
		// area. For example, room 3, hall 2, bath 1 and area 89 give 3, the shi string, 2, the
		// ting string, 1, the wei string, two spaces, then 89㎡.
		if (status.getCategoryId() == 12 || status.getCategoryId() == 13) {
			viewHolder.mTvKeyWord.setText(status.getRoom()
					+ mContext.getString(R.string.shi) + status.getHall()
					+ mContext.getString(R.string.ting) + status.getBath()
					+ mContext.getString(R.string.wei) + "  "
					+ status.getArea() + "㎡");
			// Inside this branch only id 12 takes the wan_yuan unit, and id 13 takes the yuan
			// unit.
			if (status.getCategoryId() == 12) {
				viewHolder.mTvPrice.setText(String.valueOf(status.getPrice())+" "+mContext
						.getString(R.string.wan_yuan));
			} else {
				viewHolder.mTvPrice.setText(String.valueOf(status.getPrice())+" "+mContext
						.getString(R.string.yuan));
			}
		} else {
			viewHolder.mTvKeyWord.setText(status.getArea()+"㎡");

			if (status.getCategoryId() == 12) {
				viewHolder.mTvPrice.setText(String.valueOf(status.getPrice())+" "+mContext
						.getString(R.string.wan_yuan));
			} else {
				viewHolder.mTvPrice.setText(String.valueOf(status.getPrice())+" "+mContext
						.getString(R.string.yuan));
			}
			
		}
		// 设置时间
		@SuppressWarnings("unused")
		String time = DateUtils.getFormatDate(status.getCreateTime());
		initPhotoDetail(viewHolder.mIvPhoto, account);
	}

	/**
	 * Caches the row's child views once per inflated row; each binder fills only the fields its
	 * mode uses.
	 */
	class ViewHolder {
		TextView mTvTitle;
		ImageView mIvPhoto;
		TextView mTvUserName;
		TextView mTvContent;
		TextView mTvCaoGao;
		TextView mTvPublicStatus;
		TextView mTvKeyWord;
		TextView mTvPrice;
		TextView mTvPriceDanWei;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Only types 0 and 1 react to taps, so a travel row (type 2) opens nothing.
		switch(mType){
		case 0:
			List<HourseInfoBean> hourseList = (List<HourseInfoBean>) mList;
			HourseInfoBean bean=hourseList.get(position);
			// Drafts reopen in the release screen by draft id with a plain startActivity.
			// Published entries open the detail screen for a result with request code 110, which
			// needs mContext to be an Activity.
			if(bean.getmType()==1){
				Intent intent = new Intent(mContext, ReleaseHourseActivity.class);
				intent.putExtra("caogao_id", bean.getmCaoGao());
	    	    mContext.startActivity(intent);
			}else{
				HourseStatus status=bean.getStatus();
				Intent intent = new Intent(mContext, HourseDetailActivity.class);
				intent.putExtra("id", status.getId());
				intent.putExtra("category_id",status.getCategoryId());
				intent.putExtra("isAcountCenter", 1);
				intent.putExtra("favorite", isFavorite);
				((Activity)mContext).startActivityForResult(intent,110);
			}
			break;
		case 1:
			// Created before the draft check but only started on the non-draft path; the draft
			// path builds its own modifyIntent.
			Intent intent=new Intent(mContext, FunitureDetailActivity.class);
			List<FuritureInfoBean> funiture = (List<FuritureInfoBean>) mList;
			FuritureInfoBean furnitureBean= funiture.get(position);
			if(furnitureBean.getmType()==1){
				Intent modifyIntent = new Intent(mContext, ReleaseFunitureActivity.class);
				modifyIntent.putExtra("caogao_id", furnitureBean.getmCaoGao());
				mContext.startActivity(modifyIntent);
			}else{
				FurnitureStatusBean furnitureStatus=furnitureBean.getStatus();
				intent.putExtra("id", furnitureStatus.getId());
				intent.putExtra("favorite",isFavorite);
				intent.putExtra("category_id",furnitureStatus.getCategoryId());
				intent.putExtra("isAcountCenter", 1);
				((Activity)mContext).startActivityForResult(intent,110);
			}
			break;
		}
	}

}
