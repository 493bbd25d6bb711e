package com.ixnelio.t2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that asks for the next page when its last row shows. */
public class MListView extends ListView implements AbsListView.OnScrollListener {
	private LoadNextListener listener;
	private boolean loading;

	public interface LoadNextListener {
		void LoadNext();
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(LoadNextListener listener) {
		this.listener = listener;
	}

	/** false once a page has been added: the end may ask again. */
	public void setLoadState(boolean loading) {
		this.loading = loading;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (!loading && listener != null && total > 0 && first + visible >= total) {
			loading = true;
			listener.LoadNext();
		}
	}
}
