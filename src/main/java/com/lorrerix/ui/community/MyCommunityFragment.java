/*
 * Gives BaseTabFragment two titles and two fragments in matching order, MyTieziFragment first and
 * MyCommentFragment second.
 */
package com.lorrerix.ui.community;

import com.lorrerix.DoctorYS.BaseFragment;
import com.lorrerix.DoctorYS.BaseTabFragment;

/**
 * 我的社区
 */
public class MyCommunityFragment extends BaseTabFragment {

	@Override
	public String[] getTitles() {
		return new String[]{"我的帖子", "我的评论"};
	}

	@Override
	public BaseFragment[] getFragments() {
		return new BaseFragment[]{new MyTieziFragment(), new MyCommentFragment()};
	}
}
