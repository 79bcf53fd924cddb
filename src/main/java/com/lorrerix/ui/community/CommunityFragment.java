/*
 * Supplies BaseTabFragment with three pages (recommended, hottest, newest) and their titles,
 * matched by index.
 */
package com.lorrerix.ui.community;

import com.lorrerix.DoctorYS.BaseFragment;
import com.lorrerix.DoctorYS.BaseTabFragment;

public class CommunityFragment extends BaseTabFragment {

	@Override
	public BaseFragment[] getFragments() {
		BaseFragment[] fragments = new BaseFragment[3];
		fragments[0] = new RecommendFragment();
		fragments[1] = new HotFragment();
		fragments[2] = new NewestFragment();
		return fragments;
	}

	@Override
	public String[] getTitles() {
		return new String[] { "推荐", "最热" ,"最新"};
	}

}
