package com.ixnelio.t2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that asks for the next page when its last row shows. */
public class MListView extends ListView {
	private Pager pager = new Pager();

	public interface LoadNextListener {
		void LoadNext();
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A view holds a single scroll listener, so calling setOnScrollListener again replaces the
		// pager and paging stops.
		setOnScrollListener(pager);
	}

	public void setOnLoadMoreListener(LoadNextListener listener) {
		pager.listener = listener;
	}

	/** false once a page has been added: the end may ask again. */
	public void setLoadState(boolean loading) {
		pager.loading = loading;
	}

	/** Asks once when the last item shows, until the load state is cleared. */
	static class Pager implements AbsListView.OnScrollListener {
		LoadNextListener listener;
		boolean loading;

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
		}

		@Override
		public void onScroll(AbsListView view, int first, int visible, int total) {
			// Asks when the last item is on screen. For example, first 10, visible 5 and total 15
			// give 15 >= 15. total > 0 keeps an empty list from asking.
			if (!loading && listener != null && total > 0 && first + visible >= total) {
				// This is set before the call, so scroll events during the load ask nothing more.
				// It stays true until setLoadState(false), so a failed load must clear it too.
				loading = true;
				listener.LoadNext();
			}
		}
	}
}
