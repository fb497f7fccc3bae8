/*
 * A bottom menu built as a fragment with no view of its own. Builder gathers button titles and
 * options into the arguments Bundle, and show adds the fragment. onCreateView then draws a dimmed
 * backdrop and a bottom button panel directly into the activity's content view. onClick reports an
 * indexed button to the listener and dismisses. onDestroyView removes the overlay and calls
 * onDismiss with whether the sheet was cancelled. mDismissed makes repeated show or dismiss calls
 * no-ops.
 */
package com.telvelor.hyd.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的按钮菜单
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_outside";

	private ActionSheetListener mListener;
	/**
	 * Starts true so the first show goes ahead, and flips before each transaction so a second show
	 * or dismiss is ignored.
	 */
	private boolean mDismissed = true;
	/**
	 * Stays true unless an indexed button is clicked, so the backdrop, the cancel button or any
	 * other removal reports a cancel to onDismiss.
	 */
	private boolean mIsCancel = true;
	private View mView;
	private ViewGroup mGroup;

	public static Builder createBuilder(Context context,
			FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	public void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		manager.beginTransaction().add(this, tag).commit();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getActivity();
		Bundle args = getArguments();
		FrameLayout root = new FrameLayout(context);
		View bg = new View(context);
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		// getBoolean defaults to false, so the backdrop takes taps only when the builder enabled
		// it.
		if (args.getBoolean(ARG_CANCELABLE_OUTSIDE)) {
			bg.setOnClickListener(this);
		}
		root.addView(bg, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(20, 20, 20, 20);
		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		// Each button is tagged with its position so onClick can report it; with no titles set,
		// only the cancel button (if any) appears.
		for (int i = 0; titles != null && i < titles.length; i++) {
			panel.addView(createButton(context, titles[i], Integer.valueOf(i)));
		}
		String cancel = args.getString(ARG_CANCEL_TITLE);
		if (cancel != null) {
			// A null tag marks the cancel button, and onClick treats a click on it as a cancel.
			panel.addView(createButton(context, cancel, null));
		}
		root.addView(panel, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mView = root;
		// The overlay is attached to the activity's content view instead of being returned, so it
		// sits over the activity's content, and the fragment itself has no view.
		mGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
		mGroup.addView(mView);
		return null;
	}

	/** index为null的是取消按钮 */
	private Button createButton(Context context, String title, Integer index) {
		Button button = new Button(context);
		button.setTag(index);
		button.setText(title);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		// Only indexed buttons clear mIsCancel and call onOtherButtonClick, which runs before
		// dismiss and therefore before onDismiss.
		if (v.getTag() instanceof Integer) {
			mIsCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, (Integer) v.getTag());
			}
		}
		dismiss();
	}

	@Override
	public void onDestroyView() {
		// The fragment does not own the overlay as its view, so it has to take it back out of the
		// content view here.
		if (mGroup != null && mView != null) {
			mGroup.removeView(mView);
		}
		if (mListener != null) {
			mListener.onDismiss(this, mIsCancel);
		}
		super.onDestroyView();
	}

	/**
	 * Collects options into a Bundle that show hands to a new sheet as its arguments, together
	 * with the listener.
	 */
	public static class Builder {

		private FragmentManager mFragmentManager;
		private Bundle mArgs = new Bundle();
		private ActionSheetListener mListener;

		public Builder(FragmentManager fragmentManager) {
			this.mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mArgs.putString(ARG_CANCEL_TITLE, title);
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mArgs.putStringArray(ARG_OTHER_TITLES, titles);
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mArgs.putBoolean(ARG_CANCELABLE_OUTSIDE, cancelable);
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.mListener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet();
			sheet.setArguments(mArgs);
			// The listener is set on the field directly and is not put in the arguments Bundle.
			sheet.mListener = mListener;
			sheet.show(mFragmentManager, "actionSheet");
			return sheet;
		}
	}

	public static interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
