/*
 * Lets the user pick a city from three sources: the located city held in App, a hot-city grid
 * built from string resources, and the full list from CityDAO. The chosen name goes back to the
 * caller through returnCity. initData walks the pinyin-sorted list once to build mAlphaIndexer,
 * which maps each initial letter to the first row that starts with it. The side letter bar uses
 * that map to scroll to a letter, and CityAdapter uses it to show a letter header only on that
 * first row.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.CityBean;
import com.alrenix.publicnumber.db.CityDAO;
import com.alrenix.publicnumber.widget.wanjiaview.LetterListView;

import java.util.HashMap;
import java.util.List;

/**
 * 选择城市：定位城市、热门城市和按拼音首字母排列的全部城市，
 * 选中后以结果码1101、"city"返回城市名
 */
public class LocationCityActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLLBack;
    private TextView mTvTitle;
    private TextView mTvGpsCity;
    private GridView mGvHotCity;
    private ListView mLvCity;
    private LetterListView mLetterLv;
    private String[] mHotCitys;
    private List<CityBean> mCityList;
    /** 首字母及其在列表中的第一个位置 **/
    private HashMap<String, Integer> mAlphaIndexer = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_city);
        initView();
        initData();
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvGpsCity = (TextView) findViewById(R.id.tv_location_gps_city);
        mGvHotCity = (GridView) findViewById(R.id.gv_hot_city);
        mLvCity = (ListView) findViewById(R.id.lv_open_city);
        mLetterLv = (LetterListView) findViewById(R.id.letter);
        mLLBack.setOnClickListener(this);
        mTvGpsCity.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.select_city));
    }

    private void initData() {
        mTvGpsCity.setText(App.getInstance().mCity);

        mHotCitys = getResources().getStringArray(R.array.hot_city);
        mGvHotCity.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_gv_hot_city, R.id.tv_hot_city, mHotCitys));
        mGvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnCity(mHotCitys[position]);
            }
        });

        // 城市已按拼音首字母排序
        mCityList = CityDAO.getInstance(mContext).getCityList(mContext);
        // Only the first index for each letter is kept, so for pinyin beijing, baoding, chengdu
        // the map becomes B to 0 and C to 2.
        for (int i = 0; i < mCityList.size(); i++) {
            String alpha = getAlpha(mCityList.get(i));
            if (!mAlphaIndexer.containsKey(alpha)) {
                mAlphaIndexer.put(alpha, i);
            }
        }
        mLvCity.setAdapter(new CityAdapter());
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnCity(mCityList.get(position).getName());
            }
        });
        mLetterLv.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 没有城市的字母忽略
                if (mAlphaIndexer.get(s) != null) {
                    // setSelection brings that row, the letter's first city, to the top of the
                    // list.
                    mLvCity.setSelection(mAlphaIndexer.get(s));
                }
            }
        });
    }

    private String getAlpha(CityBean city) {
        // Keys are single uppercase letters, so a letter from the bar finds a row only if it
        // matches one of them exactly.
        return city.getPinyi().substring(0, 1).toUpperCase();
    }

    private void returnCity(String city) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        // A caller must check for result code 1101 and read the name from the "city" extra.
        setResult(1101, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_location_gps_city:
                returnCity(App.getInstance().mCity);
                break;
            default:
                break;
        }
    }

    /**
     * 全部城市，每个首字母的第一个城市上方显示该字母
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so header visibility and text are set on every call, not only
                // when a row is inflated.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city, parent, false);
            }
            TextView tvAlpha = (TextView) convertView.findViewById(R.id.tv_alpha);
            TextView tvCity = (TextView) convertView.findViewById(R.id.tv_location_city);
            CityBean city = mCityList.get(position);
            String alpha = getAlpha(city);
            tvAlpha.setText(alpha);
            // Using the map above, row 1 (baoding) is hidden because B maps to 0, not 1, while row
            // 2 (chengdu) shows C because C maps to 2.
            tvAlpha.setVisibility(mAlphaIndexer.get(alpha) == position ? View.VISIBLE : View.GONE);
            tvCity.setText(city.getName());
            return convertView;
        }
    }
}
