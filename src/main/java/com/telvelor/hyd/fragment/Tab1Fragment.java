/*
 * Builds the headline list page on BaseFragment. Its header holds a SingleGallery linked to the
 * ViewPager of the GonglueFragment, plus a frame that a FoucsLoadTask fills. The task starts when
 * the header is created. When it reports back, the inherited loading view is hidden. The rows come
 * from Tab1ListAdapter with task type 1 and category "头条". No scroll listener is set.
 */
package com.telvelor.hyd.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.telvelor.hyd.R;
import com.telvelor.hyd.adapter.ListBaseAdapter;
import com.telvelor.hyd.adapter.Tab1ListAdapter;
import com.telvelor.hyd.task.FoucsLoadTask;
import com.telvelor.hyd.widget.SingleGallery;

public class Tab1Fragment extends BaseFragment implements
		FoucsLoadTask.OnFoucsLoadFinishedListener {
	private SingleGallery mSingleGallery;
	private FoucsLoadTask mFoucsLoadTask;
	private View header;
    private int index = 0 ;

	@Override
	public View createHeaderView(LayoutInflater inflater) {
		header = inflater.inflate(R.layout.tab1_header, null);
		View frame = header.findViewById(R.id.tab1_header_frame);
		// mSingleGallery must be assigned before requestFocus, which passes the ViewPager to it.
		mSingleGallery = (SingleGallery) header.findViewById(R.id.tab1_header_singlegallery);
		requestFocus();
		// The task gets the header frame and calls back through onFoucsLoadFinished.
		mFoucsLoadTask = new FoucsLoadTask(getActivity(), frame);
		mFoucsLoadTask.setOnFoucsLoadFinishedListener(this);
		mFoucsLoadTask.execute();
		return header;
	}

	@Override
	public View createFooterView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public ListBaseAdapter createListAdapter() {
		return new Tab1ListAdapter(getActivity());
	}

	@Override
	public byte taskType() {
		return 1;
	}

	@Override
	public String category() {
		return "头条";
	}

	@Override
	public void createListener() {
		// No scroll listener: the headline list has no paging, so its end loads nothing more.
	}

	private void requestFocus() {
		// Finds the fragment registered under GonglueFragment's simple class name. The gallery is
		// linked only if that fragment's ViewPager is non-null.
		GonglueFragment mGonglueFragment = (GonglueFragment) getFragmentManager().findFragmentByTag(GonglueFragment.class.getSimpleName());
		ViewPager mViewPager = mGonglueFragment.getViewPager();
		if (mViewPager != null) {
			mSingleGallery.setViewPager(mViewPager);
		}
	}

	@Override
	public void onFoucsLoadFinished() {
		// mLoading comes from BaseFragment. It is hidden here once the header's task finishes, and
		// not when the list loads.
		mLoading.setVisibility(View.GONE);

	}
}
