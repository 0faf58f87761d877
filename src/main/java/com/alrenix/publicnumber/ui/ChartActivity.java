/*
 * Shows the records returned by ChartDAO.selectChartRecord in a list. The data and adapter are
 * rebuilt in onResume rather than onCreate, so returning to this screen always shows the current
 * database contents; views must exist first, which onCreate guarantees.
 */
package com.alrenix.publicnumber.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.adapter.ChartAdapter;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.ChartBean;
import com.alrenix.publicnumber.db.ChartDAO;

import java.util.List;

public class ChartActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvRight;
    private TextView mTvTitle;
    private ListView mLvChart;
    public Handler mHandler;
    private List<ChartBean> mChartBeanList;
    private ChartDAO mChartDAO;
    private ChartAdapter mChartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_dialog);
        // Registers with the application's activity tracking.
        App.getInstance().addActivity(this);
        mHandler = new Handler();
        mChartDAO = ChartDAO.getInstance(mContext);
        initView();
        setTitle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, creating a fresh adapter from a new query each time.
        initData();
    }

    private void initData() {
        mChartBeanList = mChartDAO.selectChartRecord();
        mChartAdapter = new ChartAdapter(mContext, mChartBeanList, mOptionsStyle);
        mLvChart.setAdapter(mChartAdapter);
        // The adapter handles its own row taps.
        mLvChart.setOnItemClickListener(mChartAdapter);
    }

    private void initView() {
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLvChart = (ListView) findViewById(R.id.lv_chart);
        // INVISIBLE keeps the icon's space in the title bar while hiding it.
        mIvRight.setVisibility(View.INVISIBLE);
    }

    private void setTitle() {
        mTvTitle.setText(mContext.getString(R.string.chart));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
