/*
 * Shows a paged grid of hot similar items backed by a local table. Pages are fetched with MPost,
 * parsed with Gson and written through FeedsDataHelper_TongKuan in an AsyncTask. A cursor loader
 * then feeds the table's rows into the adapter. mPage is the next page to request, totalPage comes
 * from each response, and the loading flag keeps requests from overlapping. Page 1 wipes the table
 * before inserting, while later pages append to it. Failures go through handler, which shows a
 * toast and resets the refresh state and the footer state. The search box opens
 * ActivitySerchedTongKuan with the keyword after all its whitespace is removed.
 */
package com.ixnelio.t2o.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.activity.ActivitySerchedTongKuan;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.dataadpter.FeedsAdapter_TongKuan;
import com.ixnelio.t2o.dataadpter.FeedsDataHelper_TongKuan;
import com.ixnelio.t2o.entity.Tongkuan_Hot;
import com.ixnelio.t2o.http.MPost;
import com.ixnelio.t2o.utils.GetRes;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.storm.ninegag.ui.fragment.BaseFragment;
import me.storm.ninegag.util.TaskUtils;
import me.storm.ninegag.util.ToastUtils;
import me.storm.ninegag.view.LoadingFooter;
import me.storm.ninegag.view.OnLoadNextListener;
import me.storm.ninegag.view.PageStaggeredGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsFragment_TongKuan extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
	public static final String EXTRA_CATEGORY = "extra_category";
	PageStaggeredGridView gridView;
	SwipeRefreshLayout mSwipeLayout;
	private CursorAdapter mAdapter;
	private FeedsDataHelper_TongKuan mDataHelper;
	private String tag;
	/**
	 * The next page to request, held as a decimal string; "1" means the next insert replaces the
	 * table. It only moves forward in response(), after a list has been parsed.
	 */
	private String mPage = "1";
	/**
	 * Stays 0 until the first response arrives, and while it is 0 the end-of-list check in
	 * loadData is skipped.
	 */
	private int totalPage;
	private MenuItem mRefreshItem;
	private String url = "http://www.t2o-host.example:8080/t2o/app/similar/hot_list";
	/**
	 * Set before each request and cleared in both listeners, so a scroll or refresh during a
	 * request is dropped, not queued.
	 */
	private boolean loading;
	private EditText et_serch;
	protected static final int ERROR = 0;
	protected static final int Message_back_Error = -1;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * these view updates run there whichever thread sent the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			
			// Carries the error text in its bundle under "error"; the footer returns to Idle after
			// 3000 ms.
			case ERROR:
				String error = msg.getData().getString("error");
				ToastUtils.showShort(error);
				ToastUtils.showShort(R.string.loading_failed);
				setRefreshing(false);
				gridView.setState(LoadingFooter.State.Idle, 3000L);
				break;
			// Sent when the response body cannot be parsed; it carries no payload.
			case Message_back_Error:
				ToastUtils.showShort(R.string.message_erroe);
				setRefreshing(false);
				gridView.setState(LoadingFooter.State.Idle);
				break;
			}

		};
	};

	/**
	 * parseArgument reads the tag back from the arguments, so a fragment built without this bundle
	 * fails in onCreateView.
	 */
	public static FeedsFragment_TongKuan newInstance(String tag) {
		FeedsFragment_TongKuan fragment = new FeedsFragment_TongKuan();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_CATEGORY, tag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_feed, container,
				false);
		et_serch = (EditText) contentView.findViewById(R.id.et_serch);
		contentView.findViewById(R.id.tv_serch).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String trim = et_serch.getText().toString().trim();
						if (trim == null) {
							Toast.makeText(
									getActivity(),
									GetRes.getS(getActivity(),
											R.string.keyword_please),
									Toast.LENGTH_SHORT).show();
						} else {
							// The pattern "\\s*" removes all whitespace, inner whitespace
							// included; for example " red  shoe " becomes "redshoe".
							trim = trim.replaceAll("\\s*", "");
							if (trim.isEmpty()) {
								Toast.makeText(
										getActivity(),
										GetRes.getS(getActivity(),
												R.string.keyword_please),
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(getActivity(),
										ActivitySerchedTongKuan.class);
								intent.putExtra("key_word", trim);
								startActivity(intent);
							}
						}
					}
				});
		mSwipeLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_container);
		gridView = (PageStaggeredGridView) contentView
				.findViewById(R.id.grid_view);

		// tag must be read before the data helper is built, because the helper's constructor
		// receives it.
		parseArgument();
		mDataHelper = new FeedsDataHelper_TongKuan(App.getContext(), tag);
		mAdapter = new FeedsAdapter_TongKuan(getActivity(), gridView);
		View header = new View(getActivity());
		gridView.addHeaderView(header);
		gridView.setAdapter(mAdapter);

		gridView.setLoadNextListener(new OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				FeedsFragment_TongKuan.this.loadNext();
			}
		});

		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// onLoadFinished may call loadFirst itself when the table is empty while loadFirst also
		// runs on the next line; the loading flag drops whichever request comes second.
		getLoaderManager().initLoader(0, null, this);
		loadFirst();
		return contentView;
	}

	private void parseArgument() {
		tag = getArguments().getString(EXTRA_CATEGORY);
	}

	private void loadData(String next) {
		// The spinner is turned on only for page 1, and only if it is not already showing.
		if (!mSwipeLayout.isRefreshing() && "1".equals(next)) {
			setRefreshing(true);
		}
		// Example: with totalPage 3, after pages 1 to 3 succeed, mPage is "4", which equals 3 + 1,
		// so no request is made and the footer goes idle.
		if (totalPage != 0 && Integer.parseInt(mPage) == totalPage + 1) {
			mSwipeLayout.setRefreshing(false);
			gridView.setState(LoadingFooter.State.Idle);
			return;// 页面加载完成。返回初始化。
		}
		if (!loading) {
			loading = true;
			Map<String, String> map = new HashMap<String, String>();
			// Asks for 20 items per page, starting from the page number held in mPage.
			map.put("showCount", "20");
			map.put("currentPage", mPage);
			new MPost(url, new MPost.Listenner() {

				@Override
				public void response(String response) {
					Gson gson = new Gson();
					try {
						JSONObject jo = new JSONObject(response);
						// Reads totalPage again on every response. If "totalPage" or "hot_list" is
						// missing, a JSONException is thrown and handled as Message_back_Error.
						totalPage = jo.getInt("totalPage");
						ArrayList<Tongkuan_Hot> feeds = gson
								.fromJson(jo.getString("hot_list"),
										new TypeToken<ArrayList<Tongkuan_Hot>>() {
										}.getType());
						// Gson returns null for a JSON null; in that case nothing is inserted and
						// mPage does not advance.
						if (feeds != null) {
							FeedsFragment_TongKuan.this.response(feeds);
						}
					} catch (JsonSyntaxException e) {
						handler.sendEmptyMessage(Message_back_Error);
						e.printStackTrace();
					} catch (JSONException e) {
						handler.sendEmptyMessage(Message_back_Error);
						e.printStackTrace();
					}
					// Reached after a successful parse and after either caught parse exception, so
					// the next load is allowed.
					loading = false;
				}

			}, new MPost.ErrorListenner() {

				@Override
				public void response(String error) {
					// Cleared before the error is posted, so the user's next scroll or refresh can
					// try again.
					loading = false;
					Message mssage = new Message();
					Bundle data = new Bundle();
					data.putString("error", error);
					mssage.setData(data);
					mssage.what = ERROR;
					handler.sendMessage(mssage);
				};
			}, map, getActivity());
		}
	}

	private void response(final ArrayList<Tongkuan_Hot> feeds) {
		// This must be read before mPage advances on the next line; page "1" means the table is
		// replaced.
		final boolean isRefreshFromTop = "1".equals(mPage);
		// For example, "1" becomes "2"; the next loadNext then requests page 2.
		mPage = String.valueOf(Integer.parseInt(mPage) + 1);

		// The database writes run off the UI thread; onPostExecute then resets the refresh spinner
		// or the footer on the UI thread.
		TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				if (isRefreshFromTop) {
					// Clearing the table first makes page 1 replace any stale rows; later pages
					// skip this step and append.
					mDataHelper.deleteAll();
				}

				mDataHelper.bulkInsert(feeds);

				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				if (isRefreshFromTop) {
					setRefreshing(false);
				} else {
					gridView.setState(LoadingFooter.State.Idle);
				}
			}
		});

	}

	private void loadFirst() {
		mPage = "1";
		loadData(mPage);// 加载第一页数据
	}

	private void loadNext() {
		loadData(mPage);// 加载下一页数据
	}

	public void loadFirstAndScrollToTop() {
		mPage = "1";
		loadFirst();
	}

	/**
	 * Returns the helper's loader; each cursor it delivers arrives in onLoadFinished.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return mDataHelper.getCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.changeCursor(data);
		// An empty but non-null cursor starts a first-page fetch; a null cursor only clears the
		// adapter.
		if (data != null && data.getCount() == 0) {
			loadFirst();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so the old one is no longer used after a reset.
		mAdapter.changeCursor(null);
	}

	@Override
	public void onRefresh() {
		// Turns the spinner off after refresh_continue_time, even if the request is still running;
		// loadFirst does the actual reload.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setRefreshing(false);
			}
		}, getResources().getInteger(R.integer.refresh_continue_time));
		loadFirst();

	}

	/**
	 * Keeps the swipe spinner and the optional action-bar item in step; the item is touched only
	 * when it is non-null.
	 */
	private void setRefreshing(boolean refreshing) {
		mSwipeLayout.setRefreshing(refreshing);
		if (mRefreshItem != null) {
			if (refreshing) {
				mRefreshItem
						.setActionView(R.layout.actionbar_refresh_progress);
			} else {
				mRefreshItem.setActionView(null);

			}
		}
	}

	/**
	 * Deletes the rows on the calling thread; the cursor loader then passes the change to the
	 * adapter.
	 */
	public void clear() {
		mDataHelper.deleteAll();
	}
}
