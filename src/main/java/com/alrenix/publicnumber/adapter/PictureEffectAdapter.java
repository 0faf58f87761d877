/*
 * Supplies horizontal-scroll cells for a list of EffectBean items. Each cell inflates
 * item_picture_effect and takes its text from the bean's getText(); a null list yields no cells.
 */
package com.alrenix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.EffectBean;

import java.util.List;

public class PictureEffectAdapter extends AbsHorizontalScrollViewAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<EffectBean> mEffectList;

	public PictureEffectAdapter(Context context, List<EffectBean> effectList) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mEffectList = effectList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not called for any position.
		return mEffectList == null ? 0 : mEffectList.size();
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
		ViewHolder viewHolder;
		// Read before the recycling check, so position must be below getCount().
		EffectBean effect = mEffectList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated against the parent without attaching, so the layout's own width and height
			// params are kept and the caller adds the view.
			convertView = mLayoutInflater.inflate(R.layout.item_picture_effect,
					parent, false);
			viewHolder.mTvEffect = (TextView) convertView
					.findViewById(R.id.tv_effect_detail);
			viewHolder.mIvPicture = (ImageView) convertView
					.findViewById(R.id.iv_effect_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTvEffect.setText(effect.getText());

		return convertView;
	}

	/**
	 * Stored as each cell's tag to skip repeated view lookups on recycling.
	 */
	private class ViewHolder {
		private ImageView mIvPicture;
		private TextView mTvEffect;
	}

}
