/*
 * Wraps a pull-to-refresh list and its empty-state views, which are looked up in either an
 * Activity or a given View. Construction sets the labels and appends a footer row, then calls
 * setIsMore(true). After that, setIsMore switches between showing that footer and allowing
 * pull-from-end loading. setEmpty shows the empty layout and limits the list to pull-from-start.
 * notifyDataChanged and onRefreshcomplete forward to the adapter and the list once a load
 * finishes.
 */
package com.zaltatra.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatra.commonlib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ETPullToRefresh {

	private Activity activity;
	private View footView;
	private TextView foottxt;
	private PullToRefreshListView pulltorefresh;
	private View emptyLayout;
	private ImageView empty_icon;
	private TextView empty_txt;
	private BaseAdapter adapter;

	public ETPullToRefresh(Activity activity) {
		this.activity = activity;
		// If the layout has no pulltorefresh view, this is null and setPullInitParams does
		// nothing, which leaves footView null for setEmpty and setIsMore.
		pulltorefresh = (PullToRefreshListView) activity.findViewById(R.id.pulltorefresh);
		emptyLayout = activity.findViewById(R.id.emptyLayout);
		empty_icon = (ImageView) activity.findViewById(R.id.empty_icon);
		empty_txt = (TextView) activity.findViewById(R.id.empty_txt);
		setPullInitParams();
	}

	/**
	 * Same lookups, but searched under view rather than the activity's content.
	 */
	public ETPullToRefresh(Activity activity, View view) {
		this.activity = activity;
		pulltorefresh = (PullToRefreshListView) view.findViewById(R.id.pulltorefresh);
		emptyLayout = view.findViewById(R.id.emptyLayout);
		empty_icon = (ImageView) view.findViewById(R.id.empty_icon);
		empty_txt = (TextView) view.findViewById(R.id.empty_txt);
		setPullInitParams();
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		getPullToRefresh().setAdapter(adapter);
	}

	public void notifyDataChanged() {
		// Does nothing until setAdapter has stored an adapter.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void onRefreshcomplete() {
		getPullToRefresh().onRefreshComplete();
	}

	private View createFooter() {
		// Always inflated through the activity, even in the View constructor; the null parent
		// means the row gets no parent layout params at inflation.
		footView = activity.getLayoutInflater().inflate(R.layout.etpulltorefreshfooter, null);
		foottxt = (TextView) footView.findViewById(R.id.footertxt);
		return footView;
	}

	public TextView getFootTxt() {
		return foottxt;
	}

	public void setFootMsg(String msg) {
		// foottxt stays null when no list was found, so this then does nothing.
		if (foottxt != null)
			foottxt.setText(msg);
	}

	public View getFootView() {
		return footView;
	}

	public void setEmpty(boolean isEmpty) {
		if (isEmpty) {
			emptyLayout.setVisibility(View.VISIBLE);
			// An empty list hides the footer and allows only pull-down refresh, so loading more
			// cannot be triggered from the empty state.
			footView.setVisibility(View.GONE);
			pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// Leaves the footer and the mode as they were; call setIsMore afterwards to set them.
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void setIsMore(boolean isMore) {
		if (isMore) {
			// When more data exists, the footer is hidden and pulling from the end loads more.
			// Otherwise the footer shows (its text is set through setFootMsg) and only pull-down
			// refresh remains.
			footView.setVisibility(View.GONE);
			pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			footView.setVisibility(View.VISIBLE);
			pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private void setPullInitParams() {
		if (pulltorefresh != null) {
			PullListViewUtils.setPullListViewParams(pulltorefresh);
			pulltorefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// This runs in the constructor, before any setAdapter call, because older ListView
			// versions reject addFooterView once an adapter is set.
			getListView().addFooterView(createFooter());
			getListView().setFooterDividersEnabled(false);
			getListView().setHeaderDividersEnabled(false);
			// This overrides the PULL_FROM_START set above, so the list starts with the footer
			// hidden and mode BOTH.
			setIsMore(true);
		}
	}

	public View getEmptyLayout() {
		return emptyLayout;
	}

	public ImageView getEmptyIcon() {
		return empty_icon;
	}

	public TextView getEmptyTxt() {
		return empty_txt;
	}

	public PullToRefreshListView getPullToRefresh() {
		return pulltorefresh;
	}

	public ListView getListView() {
		return getPullToRefresh().getRefreshableView();
	}

	public static class PullListViewUtils {

		public static void setPullListViewParams(PullToRefreshListView pull) {
			pull.setScrollingWhileRefreshingEnabled(false);
			// (true, true) applies to both the start and end loading layouts; the release label is
			// set separately for the start (true, false) and the end (false, true).
			pull.getLoadingLayoutProxy(true, true).setPullLabel("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			pull.getLoadingLayoutProxy(true, true).setRefreshingLabel("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
			pull.getLoadingLayoutProxy(true, false).setReleaseLabel("\u02e2\ufffd\ufffd");
			pull.getLoadingLayoutProxy(false, true).setReleaseLabel("\ufffd\ufffd\ufffd\u0638\ufffd\ufffd");
		}

		public static void setPullDownTime(Context context, PullToRefreshBase<ListView> refreshView) {
			// Formats the current time with date and time in abbreviated form, following the
			// device locale.
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
	}
}
