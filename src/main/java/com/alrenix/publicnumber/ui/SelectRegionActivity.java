/*
 * Lists the districts of the city held in App and returns the tapped one to the caller. Rows come
 * from AreaDAO for App's current city and feed SelectRegionAdapter. A tap sets result code 6 with
 * the RegionBean under "qone" and closes the screen. Back closes without a result.
 */
package com.alrenix.publicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.SelectRegionAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.RegionBean;
import com.alrenix.publicnumber.db.AreaDAO;

import java.util.List;

/**
 * 选择区域：列出当前城市的区，选中后以结果码6、"qone"返回RegionBean
 */
public class SelectRegionActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView mTvTitle;
    private LinearLayout mLLBack;
    private ImageView mIvRight;
    private ListView mLvRegion;
    private List<RegionBean> mRegionList;
    private SelectRegionAdapter mSelectRegionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        initView();
        initData();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        // The right-hand title icon is hidden because this screen has no action there.
        mIvRight.setVisibility(View.GONE);
        mLvRegion = (ListView) findViewById(R.id.lv_select_region);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLBack.setOnClickListener(this);
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(mContext.getString(R.string.region_select));
    }

    private void initData() {
        // 按定位（或选择）的城市检索区域
        mRegionList = AreaDAO.getInstance(mContext).selectArea(App.getInstance().mCity);
        mSelectRegionAdapter = new SelectRegionAdapter(mContext, mRegionList, 1);
        mLvRegion.setAdapter(mSelectRegionAdapter);
        mLvRegion.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The tap position indexes mRegionList directly. This holds because the adapter is built
        // on the same list and the list view has no header rows.
        intent.putExtra("qone", mRegionList.get(position));
        // The caller reads result code 6 and the "qone" extra. Closing with back skips this, so no
        // RegionBean is returned.
        setResult(6, intent);
        finish();
    }
}
