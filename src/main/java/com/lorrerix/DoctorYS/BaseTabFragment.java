/*
 * Tab container that pages child BaseFragments in a ViewPager under a TabPageIndicator strip,
 * filled from the subclass's getTitles and getFragments. mCurrentIndex tracks the selected tab.
 * setCurrentItem stores a target that onResume applies, and page changes write the new position
 * back.
 */
package com.lorrerix.DoctorYS;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrerix.widget.TabPageIndicator;

public abstract class BaseTabFragment extends BaseFragment {
	
	protected View mView;
	protected int mCurrentIndex = 0;
	protected TabPageIndicator incicator;
	protected ViewPager mViewPager;
    protected BasePagerAdapter tabPagerAdapter;
	protected String[] TITLE = null;
	protected BaseFragment[] fragments = null;
	
	public void setCurrentItem(int index) {
		mCurrentIndex = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.tab_ui_layout, container, false);
		
		// Called on each view creation; getCount uses fragments.length and getPageTitle indexes
		// TITLE, so TITLE needs at least as many entries.
		TITLE = getTitles();
		fragments = getFragments();
		incicator = (TabPageIndicator) mView.findViewById(R.id.indicator);
		mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
		tabPagerAdapter = new BasePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(tabPagerAdapter);
		incicator.setViewPager(mViewPager);
		incicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			@SuppressLint("NewApi")
			public void onPageSelected(int position) {
				// Rebuilds the host's options menu so it can follow the newly selected tab.
				getActivity().invalidateOptionsMenu();
				mCurrentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Keeps two pages on each side alive; with three tabs, all stay created from any position.
		mViewPager.setOffscreenPageLimit(2);
		return mView;
	}

	public class BasePagerAdapter extends FragmentPagerAdapter {

		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return TITLE[position];
		}

		@Override
		public int getCount() {

			return fragments.length;
		}
	}
	
	@Override
	public void onResume() {
		// incicator is set only in onCreateView; when it is set, the stored index is applied on
		// each resume.
		if (incicator!=null) {
			incicator.setCurrentItem(mCurrentIndex);
		}
		super.onResume();
	}
	
	@Override
	public boolean firstItemVisiable() {
		// Delegates to the selected child, so mCurrentIndex must stay within fragments.
		if (fragments!=null) {
			return fragments[mCurrentIndex].firstItemVisiable();
		}
		return false;
	}
	
	public abstract String[] getTitles();
	public abstract BaseFragment[] getFragments();
}
