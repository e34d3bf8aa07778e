/*
 * Pull-to-refresh ListView with a load-more footer. onTouchEvent turns vertical drags at the top
 * of the list into height changes on an inner header container, and on release either starts a
 * refresh or collapses the header. The footer starts loading when tapped or when the list settles
 * with the footer in view. mPullRefreshing and mPullLoading block repeated onRefresh and
 * onLoadMore calls until the caller reports completion with stopRefresh or stopLoadMore. The list
 * keeps its own scroll listener and forwards every event to the one the caller set.
 */
package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.sj.activity.R;

/**
 * 下拉刷新、加载更多的列表：头部拉出超过自身高度后松手刷新，点按底部或滚到底部时加载更多。
 */
public class XListView extends ListView {

	/** 下拉的阻尼：手指移动的距离除以它才是头部长高的距离 */
	private static final float PULL_RATE = 1.8f;

	/**
	 * -1 means no previous y is known; the first event seen records one, so a MOVE arriving
	 * without a DOWN gives a delta of 0 instead of a jump.
	 */
	private float mLastY = -1;

	private IXListViewListener mListViewListener;

	/** 调用者设置的滚动监听，由本列表转发 */
	private OnScrollListener mScrollListener;

	// ---------- 头部 ----------
	/** 头部里高度随下拉变化的容器 */
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/** 头部内容的完整高度，拉出超过它松手才刷新 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mHeadViewVisible = true;
	/** 正在刷新 */
	private boolean mPullRefreshing = false;

	// ---------- 底部 ----------
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = true;
	private boolean mFootViewVisible = true;
	/** 是否还有数据：为 false 时滚到底部不再自动加载 */
	private boolean mIsHasData = true;
	/** 正在加载更多 */
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	/**
	 * Calls super.setOnScrollListener directly because the overridden setter only stores the
	 * caller's listener and would leave the list without its load-more check.
	 */
	private void initWithContext(Context context) {
		// 列表自己的滚动监听，调用者的监听另存后转发
		super.setOnScrollListener(scrollListener);

		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：里层容器高度从 0 开始，内容贴底，下拉时露出来（列表不认 0 高的行，所以高度设在里层）
		LinearLayout headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContent = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderView.addView(mHeaderContent);
		headerView.addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added as not selectable, so the header counts in getHeaderViewsCount but cannot be
		// clicked or focused as an item.
		addHeaderView(headerView, null, false);

		// Measured without limits before any layout to get the content's natural height; if that
		// comes out as 0, 60 dp is used as the refresh threshold.
		mHeaderContent.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderContent.getMeasuredHeight();
		if (mHeaderHeight <= 0) {
			mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		}

		// 底部：点按加载更多
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = inflater.inflate(R.layout.xlistview_footer, mFooterView, false);
		mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.addView(mFooterContent);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterView, null, false);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Sets the footer's first text and visibility from the default flags.
		updateFooter();
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh runs, the header stays open until stopRefresh collapses it.
		if (!enable && !mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 是否可以加载更多；不可以时底部收起
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	/**
	 * 是否显示头部
	 */
	public void setHeadViewVisible(boolean visible) {
		mHeadViewVisible = visible;
		mHeaderContent.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible && !mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 是否显示底部
	 */
	public void setFootViewVisible(boolean visible) {
		mFootViewVisible = visible;
		updateFooter();
	}

	/**
	 * 是否还有数据；没有时滚到底部不再自动加载，点按底部仍可加载
	 */
	public void setIsHasData(boolean hasData) {
		mIsHasData = hasData;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stored; the list's own listener is what stays registered, and it forwards to this
		// one.
		mScrollListener = l;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh was started by a pull, so extra calls are harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 加载更多结束，底部恢复
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	/**
	 * 设置头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down; after dividing by PULL_RATE, a 90 px
			// drag grows the header by 50 px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 列表在最顶上，往下拉或头部已露出时改变头部高度
			if (canPullRefresh() && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// A visible header also follows upward moves, so dragging back up shrinks it.
				updateHeaderHeight(deltaY / PULL_RATE);
			}
			break;
		default:
			// 松手：头部拉出超过自身高度就刷新
			mLastY = -1;
			// Example with mHeaderHeight 120: released at 150 it starts a refresh and settles at
			// 120; released at 100 it collapses to 0. Away from the top, release leaves the header
			// as it is.
			if (getFirstVisiblePosition() == 0) {
				if (canPullRefresh() && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					mHeaderProgress.setVisibility(View.VISIBLE);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		// The event always reaches ListView too, so ordinary scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	private boolean canPullRefresh() {
		return mEnablePullRefresh && mHeadViewVisible;
	}

	private void updateHeaderHeight(float delta) {
		// The fractional part is dropped and setHeaderVisibleHeight raises negatives to 0, so the
		// header never takes a negative height.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// The hint changes only outside a refresh, so a running refresh keeps its text while the
		// header is dragged.
		if (!mPullRefreshing) {
			if (getHeaderVisibleHeight() > mHeaderHeight) {
				mHeaderHint.setText("松开刷新数据");
			} else {
				mHeaderHint.setText("下拉刷新");
			}
		}
		// 保持在顶部
		setSelection(0);
	}

	/**
	 * 刷新中只露出头部内容，否则收起
	 */
	private void resetHeaderHeight() {
		if (mPullRefreshing) {
			setHeaderVisibleHeight(mHeaderHeight);
		} else {
			setHeaderVisibleHeight(0);
		}
	}

	private int getHeaderVisibleHeight() {
		// Reads the requested height from the layout params rather than the measured one, so it is
		// current right after setHeaderVisibleHeight, before the next layout pass.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Tap and scroll both lead here; mPullLoading keeps a second onLoadMore from firing until
		// stopLoadMore clears it.
		if (!mEnablePullLoad || !mFootViewVisible || mPullLoading) {
			return;
		}
		// Set before updateFooter so the footer already shows its progress when onLoadMore runs.
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * 按当前状态设置底部：不可加载或不显示时收起，加载中显示进度圈
	 */
	private void updateFooter() {
		if (!mEnablePullLoad || !mFootViewVisible) {
			mFooterContent.setVisibility(View.GONE);
			return;
		}
		mFooterContent.setVisibility(View.VISIBLE);
		if (mPullLoading) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动停下时底部露出来了，且还有数据，就加载更多
			if (scrollState == SCROLL_STATE_IDLE && mIsHasData
					&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
					&& getLastVisiblePosition() == getCount() - 1) {
				// getCount includes the header and footer, so the count test requires at least one
				// data row, and the last visible position equals count - 1 only when the footer is
				// on screen.
				startLoadMore();
			}
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mScrollListener != null) {
				mScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	};

	/**
	 * 下拉刷新、加载更多的监听
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
