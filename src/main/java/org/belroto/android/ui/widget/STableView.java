/*
 * Shows an ISTableViewAdapter's pages by replacing this frame's contents in a fragment
 * transaction, tracking the index shown and reporting each change to an optional listener.
 */
package org.belroto.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.belroto.android.ui.adapter.ISTableViewAdapter;
import org.belroto.android.ui.listener.ISTableViewChangeListener;

/**
 * 标签视图: shows one of its adapter's fragments at a time, without swiping
 */
public class STableView extends FrameLayout {

	private ISTableViewAdapter mAdapter;
	private ISTableViewChangeListener mChangeListener;
	private int mCurrentItem = -1;

	public STableView(Context context) {
		super(context);
	}

	public STableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ISTableViewAdapter adapter) {
		mAdapter = adapter;
		// Resetting to -1 lets the following setCurrentItem(0) go through even when page 0 was
		// already shown under the old adapter.
		mCurrentItem = -1;
		// The transaction replaces into this view by its id, so a view without one is given a
		// generated id.
		if (getId() == View.NO_ID) {
			setId(View.generateViewId());
		}
		if (adapter.getPageCount() > 0) {
			setCurrentItem(0);
		}
	}

	public void setChangeListener(ISTableViewChangeListener listener) {
		mChangeListener = listener;
	}


	public void setCurrentItem(int item) {
		if (mAdapter == null || item == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mAdapter.getFragmentManager().beginTransaction().replace(getId(), mAdapter.getPageView(item)).commit();
		mCurrentItem = item;
		if (mChangeListener != null) {
			// old is -1 for the first page shown after setAdapter.
			mChangeListener.onTableViewChanged(old, item);
		}
	}
}
