package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;

/**
 * A list with a pull-refresh row at position 0 and a load-more row at the end. refresh() and a
 * pull on the top row ask the ActionListener's onShow for the first page; reaching the load-more
 * row (the top one when bottom-aligned) asks onHide for more. One load runs at a time; it ends
 * with onRefreshComplete or onLoadMoreComplete. Without auto load, only the user's own scroll
 * reaches for more.
 */
public class MessageListView extends ListView implements AbsListView.OnScrollListener {

	private final TextView headerView;
	private final TextView footerView;
	private ActionListener actionListener;
	private AbsListView.OnScrollListener scrollListener;
	private boolean pullRefreshEnabled = true;
	private boolean loadMoreEnabled = true;
	private boolean autoLoadEnabled = true;
	private boolean bottomAligned;
	private boolean loading;
	private boolean loaded;
	private boolean userScrolled;

	public MessageListView(Context context) {
		super(context);
		headerView = newRow(context);
		footerView = newRow(context);
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		super.setOnScrollListener(this);
	}

	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		int padding = DensityUtil.dpToPx(context, 10);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.GRAY);
		row.setText(StringResource.get("loading"));
		return row;
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		if (!enabled)
			moreRow().setVisibility(View.GONE);
	}

	public void setAutoLoadEnabled(boolean enabled) {
		autoLoadEnabled = enabled;
	}

	public void configure(boolean pullRefresh, boolean loadMore) {
		setPullRefreshEnabled(pullRefresh);
		setLoadMoreEnabled(loadMore);
	}

	/** Rows stack from the bottom and older rows load at the top. */
	public void setBottomAligned(boolean aligned) {
		bottomAligned = aligned;
		setStackFromBottom(aligned);
	}

	private TextView moreRow() {
		return bottomAligned ? headerView : footerView;
	}

	/** Starts a first-page load from code, as a pull would. */
	public void refresh() {
		if (loading || actionListener == null)
			return;
		loading = true;
		headerView.setVisibility(View.VISIBLE);
		actionListener.onShow();
	}

	public void onRefreshComplete() {
		loading = false;
		loaded = true;
		headerView.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete() {
		onRefreshComplete();
		footerView.setVisibility(View.GONE);
	}

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new ItemClickWrapper(this, listener));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
		userScrolled = scrollState != SCROLL_STATE_IDLE;
		// A pull: the list is dragged while its top row shows.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && pullRefreshEnabled && !bottomAligned
				&& getFirstVisiblePosition() == 0)
			refresh();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null)
			scrollListener.onScroll(view, first, visible, total);
		if (!loadMoreEnabled || !autoLoadEnabled && !userScrolled || loading || actionListener == null
				|| total <= 2 && !loaded)
			return;
		boolean atMoreRow = bottomAligned ? first == 0 : first + visible >= total;
		if (visible > 0 && atMoreRow) {
			loading = true;
			moreRow().setVisibility(View.VISIBLE);
			actionListener.onHide();
		}
	}
}
