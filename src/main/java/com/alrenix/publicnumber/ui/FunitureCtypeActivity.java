/*
 * Shows the child categories of the category id passed in the intent, read from the local category
 * table, and hands the tapped one back to the calling screen. The screen's own title is set here,
 * and its right icon is hidden. Choosing a row ends the screen at once.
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
import com.alrenix.publicnumber.adapter.SelectCtypeAdapter;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.db.CategoryDAO;

import java.util.List;

/**
 * 家具分类
 */
public class FunitureCtypeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{

	private TextView mTvTitle;
	
	private LinearLayout mLLBack;
	
	private ImageView mIvRight;
	
	private ListView mLvRegion;
	
	private List<FilterBean> mFunitureCategoryList;
	
	private SelectCtypeAdapter mSelectCtypeAdapter;
	
	/**
	 * Defaults to -1 when the intent has no "category" extra. It is then passed as the parent id
	 * to selectCategoryByPid.
	 */
	private int mCategoryId;
	
	private FilterBean mFilterBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_region);
		// The order matters: initView creates mLvRegion, and getIntentData sets mCategoryId,
		// before initData uses both.
		initView();
		getIntentData();
		initData();
	}
	
	private void initView()
	{
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);

		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIvRight.setVisibility(View.GONE);

		mLvRegion = (ListView) findViewById(R.id.lv_select_region);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLBack.setOnClickListener(this);
		mLLBack.setVisibility(View.VISIBLE);
		
		mTvTitle.setText(mContext.getString(R.string.kuan_shi));
	}
	
	private void getIntentData()
	{
		Intent intent = getIntent();
		mCategoryId =intent.getIntExtra("category", -1);
	}
	
	private void initData()
	{
		mFunitureCategoryList = CategoryDAO.getInstance(mContext).selectCategoryByPid(mCategoryId);
		mSelectCtypeAdapter = new SelectCtypeAdapter(mContext, mFunitureCategoryList);
		mLvRegion.setAdapter(mSelectCtypeAdapter);
		mLvRegion.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_back:
			// Back finishes without setResult, so the caller receives Android's default
			// RESULT_CANCELED and no chosen category.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// No header views are added to the list here, so position indexes the same list the
		// adapter was built from.
		mFilterBean = mFunitureCategoryList.get(position);
		Intent intent = new Intent(mContext,ReleaseFunitureActivity.class);
		Bundle bundle = new Bundle();
		// The caller gets the chosen FilterBean serialized under "ctype", with result code 9558.
		bundle.putSerializable("ctype", mFilterBean);
		intent.putExtras(bundle);
		setResult(9558, intent);
		finish();
	}
}
