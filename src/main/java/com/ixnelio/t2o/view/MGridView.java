package com.ixnelio.t2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that asks for the next page when its last cell shows. */
public class MGridView extends GridView {
	/**
	 * Reuses the list's Pager, so the grid asks for a page under exactly the same rule as
	 * MListView.
	 */
	private MListView.Pager pager = new MListView.Pager();

	/**
	 * Extends the list's listener, so one implementation can serve both views.
	 */
	public interface LoadNextListener extends MListView.LoadNextListener {
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(pager);
	}

	public void setOnLoadMoreListener(LoadNextListener listener) {
		pager.listener = listener;
	}

	/** false once a page has been added: the end may ask again. */
	public void setLoadState(boolean loading) {
		pager.loading = loading;
	}
}
