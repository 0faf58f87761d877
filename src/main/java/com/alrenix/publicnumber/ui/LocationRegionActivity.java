/*
 * Geocodes a typed place name within the city held in App, turns each returned address into a
 * PoiItem, and lists the results. The search runs asynchronously through AMap's GeocodeSearch,
 * created in onCreate with this activity as its listener, and results arrive in onGeocodeSearched.
 * LocationRegionAdapter serves as both the list adapter and the item click listener, so taps on a
 * result are handled there rather than in this class.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.LocationRegionAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.widget.wanjiaview.WindowsToast;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点（楼盘、小区、家具城）：在当前城市按名称地理编码，
 * 点选一项由LocationRegionAdapter以结果码1006、"poiItem"返回
 */
public class LocationRegionActivity extends BaseActivity implements View.OnClickListener,
        GeocodeSearch.OnGeocodeSearchListener, LocationRegionAdapter.ILocationRegionItemClick {

    private LinearLayout mLLBack;
    private TextView mTvTitle;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private ListView mLvLocationRegion;
    private LocationRegionAdapter mLocationRegionAdapter;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Handed to the adapter at construction. Each successful search replaces it with a new list,
     * which is then passed to the adapter through notifyPoiItemList.
     */
    private List<PoiItem> mPoiItemList = new ArrayList<PoiItem>();
    /**
     * Captured when search is tapped and used later as the name of every result, so editing the
     * box while the search runs does not change the names.
     */
    private String mKeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_region);
        initView();
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mLvLocationRegion = (ListView) findViewById(R.id.lv_location_region);
        mLLBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.location));
        mLocationRegionAdapter = new LocationRegionAdapter(mContext, mPoiItemList, this);
        mLvLocationRegion.setAdapter(mLocationRegionAdapter);
        mLvLocationRegion.setOnItemClickListener(mLocationRegionAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                mKeyWord = mEtSearch.getText().toString().trim();
                // A blank keyword sends no query and leaves the current results unchanged.
                if (!TextUtils.isEmpty(mKeyWord)) {
                    GeocodeQuery query = new GeocodeQuery(mKeyWord, App.getInstance().mCity);
                    mGeocodeSearch.getFromLocationNameAsyn(query);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 每个地址作为一个地点：名称为输入的关键字，地址为解析出的地址
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // An rCode of 0 counts as success. A null result or null address list falls through to the
        // error toast, while an empty address list simply clears the shown results without a
        // toast.
        if (rCode == 0 && result != null && result.getGeocodeAddressList() != null) {
            mPoiItemList = new ArrayList<PoiItem>();
            for (GeocodeAddress address : result.getGeocodeAddressList()) {
                mPoiItemList.add(new PoiItem(address.getLatLonPoint(), mKeyWord, address.getFormatAddress()));
            }
            mLocationRegionAdapter.notifyPoiItemList(mPoiItemList);
        } else {
            WindowsToast.makeText(mContext, mContext.getString(R.string.location_error)).show();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void locationRegionItemClick(PoiItem poiItem) {

    }
}
