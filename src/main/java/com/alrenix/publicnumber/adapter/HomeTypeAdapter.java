/*
 * Displays home categories as rows, each with a title and a grid of that category's content. Every
 * bind creates a fresh MarketContentAdapter, makes it the grid's adapter and click listener, and
 * asks WebNativeLife to request the category's list URL, passing the adapter in to receive the
 * result.
 */
package com.alrenix.publicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.bean.MarketBean;
import com.alrenix.publicnumber.webmamager.WebNativeLife;

import java.util.List;

public class HomeTypeAdapter extends BaseAdapter{
    private List<MarketBean> mHomeList;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private LayoutInflater mLayoutInflater;
    /**
     * The category id is appended to this base; for example, id 7 gives "…/category/list?pid=7".
     */
    private String mMarketUrl= "http://app.example" + "/category/list?pid=";
    private Activity mActivity;
    
    public HomeTypeAdapter(Context context,List<MarketBean> homeList,DisplayImageOptions options,Activity activity){
        mContext = context;
        mHomeList = homeList;
        mOptions = options;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public int getCount() {
        return mHomeList==null?0:mHomeList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are read straight from mHomeList, so getItem is not needed for binding.
        MarketBean bean = mHomeList.get(position);
        String url = mMarketUrl + bean.getId();
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_home, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvHomeName = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mGvHomeContent = (GridView) convertView.findViewById(R.id.gv_market_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvHomeName.setText(mHomeList.get(position).getName());
        // A new grid adapter per bind keeps a recycled row from showing the previous category's
        // content.
        MarketContentAdapter marketContentAdapter = new MarketContentAdapter(mContext,mOptions,mActivity);
        viewHolder.mGvHomeContent.setAdapter(marketContentAdapter);
        viewHolder.mGvHomeContent.setOnItemClickListener(marketContentAdapter);
        // A request is issued on every getView call, including rebinds of rows that were already
        // shown.
        WebNativeLife.getInstance(mContext).requestWebDataByType(mContext,url,marketContentAdapter);
        return convertView;
    }
    
    static class ViewHolder{
        TextView mTvHomeName;
        GridView mGvHomeContent;
    }
}
