/*
 * Spinner row adapter that shows the detail text of each FilterBean in one TextView.
 */
package com.alrenix.publicnumber.widget.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.FilterBean;

/**
 * @info:下拉选择框的条目，显示FilterBean的detail
 */
public class CustemSpinerAdapter extends AbstractSpinerAdapter<FilterBean> {

    private LayoutInflater mInflater;

    public CustemSpinerAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated once and carries a ViewHolder in its tag. A recycled row reuses
        // that holder and skips another findViewById.
        if (convertView == null) {
            // Inflating against parent without attaching keeps the layout params of the row
            // layout.
            convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // pos indexes mObjects directly, so it must be below getCount.
        viewHolder.mTextView.setText(mObjects.get(pos).getDetail());
        return convertView;
    }

    private static class ViewHolder {
        TextView mTextView;
    }
}
