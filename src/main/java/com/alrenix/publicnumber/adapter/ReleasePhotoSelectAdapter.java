/*
 * Backs a grid whose first cell is a camera entry and whose other cells show the given local
 * pictures, shifted by one place. Tapping the camera cell calls IGetPhoto. Tapping a picture flips
 * the select flag in its MediaInfo, redraws the grid and passes a new list of all selected
 * pictures to IOnItemClickListener. With flag 4455 the pictures show no check box and taps on them
 * are ignored, so only the camera cell responds.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MediaInfo;
import com.alrenix.publicnumber.impl.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的宫格。第一格是拍照，其余为本机图片，点击勾选或取消，
 * 每次变化后把已勾选的图片交给IOnItemClickListener。flag为4455（头像）时只能拍照。
 */
public class ReleasePhotoSelectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;
	private List<MediaInfo> mMediaList;
	private DisplayImageOptions mOptions;
	private IOnItemClickListener mIOnItemClickListener;
	private IGetPhoto mIGetPhoto;
	/**
	 * Only compared against 4455; any other value turns on multi-select.
	 */
	private int mFlag;

	public ReleasePhotoSelectAdapter(Context context, List<MediaInfo> mediaList,
			DisplayImageOptions options, IOnItemClickListener listener, int flag) {
		mInflater = LayoutInflater.from(context);
		mMediaList = mediaList;
		mOptions = options;
		mIOnItemClickListener = listener;
		mFlag = flag;
	}

	public void setmIGetPhoto(IGetPhoto getPhoto) {
		this.mIGetPhoto = getPhoto;
	}

	@Override
	public int getCount() {
		// One extra cell holds the camera, so a null or empty list still gives a count of 1.
		return (mMediaList == null ? 0 : mMediaList.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no item; position p maps to list index p - 1, so position 3 is index 2.
		return position == 0 ? null : mMediaList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_media, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
			viewHolder.mCbSelect = (CheckBox) convertView.findViewById(R.id.cb_select_media);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			// 拍照格
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvPicture);
			viewHolder.mIvPicture.setImageResource(R.drawable.ic_add_camera);
			viewHolder.mCbSelect.setVisibility(View.GONE);
		} else {
			MediaInfo media = mMediaList.get(position - 1);
			ImageLoader.getInstance().displayImage("file://" + media.getFilePath(),
					viewHolder.mIvPicture, mOptions);
			// The check box shows the MediaInfo's own select flag, so the selection survives
			// scrolling and view reuse.
			viewHolder.mCbSelect.setVisibility(mFlag == 4455 ? View.GONE : View.VISIBLE);
			viewHolder.mCbSelect.setChecked(media.isSelect());
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The camera cell never toggles a selection; with no IGetPhoto set, its tap does nothing.
		if (position == 0) {
			if (mIGetPhoto != null) {
				mIGetPhoto.getPhoto();
			}
			return;
		}
		if (mFlag == 4455) {
			return;
		}
		MediaInfo media = mMediaList.get(position - 1);
		// Flips the flag in place and redraws, so the check box matches before the selected list
		// is rebuilt.
		media.setSelect(!media.isSelect());
		notifyDataSetChanged();
		// Selected items are collected in list order, not tap order: with flags true, false, true
		// the callback gets the first and third items.
		List<MediaInfo> selectList = new ArrayList<MediaInfo>();
		for (int i = 0; i < mMediaList.size(); i++) {
			if (mMediaList.get(i).isSelect()) {
				selectList.add(mMediaList.get(i));
			}
		}
		// This runs on every toggle, including one that clears the last selection, which sends an
		// empty list. The constructor's listener must not be null.
		mIOnItemClickListener.onItemCheckListener(selectList);
	}

	private class ViewHolder {
		ImageView mIvPicture;
		CheckBox mCbSelect;
	}

	/**
	 * 点击拍照格的回调
	 */
	public interface IGetPhoto {
		public void getPhoto();
	}
}
