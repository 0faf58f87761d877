/*
 * Builds the filter bar for list pages as a TitleBean. It holds the column titles plus, for each
 * column index, its list of options. The district column comes from AreaDAO for App's current
 * city, and the style column comes from CategoryDAO. The other columns come from string-array
 * resources, and every builder runs through buildTitleBean.
 */
package com.alrenix.publicnumber.utils;

import android.content.Context;

import com.alrenix.publicnumber.R;
import com.alrenix.publicnumber.application.App;
import com.alrenix.publicnumber.bean.FilterBean;
import com.alrenix.publicnumber.bean.RegionBean;
import com.alrenix.publicnumber.bean.TitleBean;
import com.alrenix.publicnumber.db.AreaDAO;
import com.alrenix.publicnumber.db.CategoryDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表页筛选栏的标题及各列选项，第0项均为"不限"
 */
public class InitStringArray {

	/**
	 * 写字楼、商铺：区域、来源
	 */
	public static TitleBean getOfficeBuildingTitleData(Context context) {
		return buildTitleBean(context,
				new int[]{R.string.quyu, R.string.source},
				getRegionFilter(context),
				getArrayFilter(context, R.array.house_source));
	}

	/**
	 * 二手房：区域、价格、户型、来源
	 */
	public static TitleBean getHourseTitlePriceData(Context context) {
		return buildTitleBean(context,
				new int[]{R.string.quyu, R.string.price, R.string.huxing, R.string.source},
				getRegionFilter(context),
				getArrayFilter(context, R.array.house_price),
				getArrayFilter(context, R.array.house_ting_shi),
				getArrayFilter(context, R.array.house_source));
	}

	/**
	 * 租房：区域、租金、户型、来源
	 */
	public static TitleBean getHourseTitleZujinData(Context context) {
		return buildTitleBean(context,
				new int[]{R.string.quyu, R.string.zujin, R.string.huxing, R.string.source},
				getRegionFilter(context),
				getArrayFilter(context, R.array.house_zujin),
				getArrayFilter(context, R.array.house_ting_shi),
				getArrayFilter(context, R.array.house_source));
	}

	/**
	 * 家居：区域、款式（该分类的下级分类）、价格
	 */
	public static TitleBean getFunitureTitleData(Context context, int categoryId) {
		List<FilterBean> ctypeList = new ArrayList<FilterBean>();
		ctypeList.add(newFilterBean(0, context.getString(R.string.non_option)));
		// The child categories come from CategoryDAO after the "不限" entry built here, which has id
		// 0.
		ctypeList.addAll(CategoryDAO.getInstance(context).selectCategoryByPid(categoryId));
		return buildTitleBean(context,
				new int[]{R.string.quyu, R.string.kuan_shi, R.string.price},
				getRegionFilter(context),
				ctypeList,
				getArrayFilter(context, R.array.funiture_zujin));
	}

	/**
	 * Pairs titles and filters by position, and the map key is the column index. Passing fewer
	 * filter lists than titles throws an index error. Extra filter lists are ignored.
	 */
	private static TitleBean buildTitleBean(Context context, int[] titles, List<FilterBean>... filters) {
		TitleBean titleBean = new TitleBean();
		List<String> mainTitleList = new ArrayList<String>();
		HashMap<Integer, List<FilterBean>> subTitleMap = new HashMap<Integer, List<FilterBean>>();
		for (int i = 0; i < titles.length; i++) {
			mainTitleList.add(context.getString(titles[i]));
			subTitleMap.put(i, filters[i]);
		}
		titleBean.setmMainTitleList(mainTitleList);
		titleBean.setmHashMapSubTitle(subTitleMap);
		return titleBean;
	}

	/**
	 * 当前城市的区域，去掉"区"字（列表页选中后再加上），如"南山区"显示为"南山"
	 */
	private static List<FilterBean> getRegionFilter(Context context) {
		List<FilterBean> list = new ArrayList<FilterBean>();
		list.add(newFilterBean(0, context.getString(R.string.non_option)));
		// Region ids are i+1 so that id 0 stays reserved for "不限".
		List<RegionBean> regionList = AreaDAO.getInstance(context).selectArea(App.getInstance().mCity);
		for (int i = 0; i < regionList.size(); i++) {
			String region = regionList.get(i).getRegion();
			// Only a trailing "区" is removed. A name without one is shown unchanged.
			if (region.endsWith("区")) {
				region = region.substring(0, region.length() - 1);
			}
			list.add(newFilterBean(i + 1, region));
		}
		return list;
	}

	private static List<FilterBean> getArrayFilter(Context context, int arrayId) {
		String[] array = context.getResources().getStringArray(arrayId);
		List<FilterBean> list = new ArrayList<FilterBean>();
		for (int i = 0; i < array.length; i++) {
			// Ids are the array positions, so id 0 is the resource array's own first item.
			list.add(newFilterBean(i, array[i]));
		}
		return list;
	}

	private static FilterBean newFilterBean(int id, String detail) {
		FilterBean bean = new FilterBean();
		bean.setId(id);
		bean.setDetail(detail);
		return bean;
	}
}
