/*
 * A ListView that shows a header when the user drags down from the top, and asks a listener to
 * refresh once the drag is released far enough. It also has a footer the user taps to ask for more
 * rows. Touch moves drive setState through DONE, PULL, RELEASE and REFRESHING; setState both
 * records the state and restyles the header, which is hidden by a top padding of minus its own
 * height. The host must answer onRefresh with onRefreshComplete, and onLoad with onLoadComplete or
 * showOrHideMore. Until it does, the header stays in REFRESHING and the footer keeps its spinner.
 */
package com.bririvo.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririvo.droidcore.R;

/** 下拉刷新、点击加载更多的 ListView（一行头部） */
public class RefreshAndReadMoreListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * setState changes the header padding only for REFRESHING and DONE; in PULL and RELEASE,
	 * onTouchEvent sets the padding from the drag distance.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/**
	 * The drag distance is divided by this before use, so the finger moves three pixels for each
	 * pixel of header that shows.
	 */
	private static final int RATIO = 3;

	private View headView, footView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar, footProgressBar;
	private TextView tipsTextView, lastUpdatedTextView, loadMoreTextView;
	private int headHeight, state = DONE;
	private boolean recording;
	private float startY;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public RefreshAndReadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.refresh_readmore_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured with no constraints, before any layout, so headHeight holds its
		// natural height; both the hiding padding and the RELEASE threshold need that height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// This runs before addHeaderView, so the header starts hidden behind a negative top
		// padding.
		setState(DONE);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.refresh_readmore_footer, null);
		loadMoreTextView = (TextView) footView.findViewById(R.id.load_more);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreTextView.setVisibility(View.GONE);
		footProgressBar.setVisibility(View.GONE);
		// A tap does nothing unless a load listener is set and the load-more text is showing. The
		// text is hidden while the spinner runs, so a second tap during a load asks for nothing.
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadListener != null && loadMoreTextView.getVisibility() == View.VISIBLE) {
					loadMoreTextView.setVisibility(View.GONE);
					footProgressBar.setVisibility(View.VISIBLE);
					loadListener.onLoad();
				}
			}
		});
		addFooterView(footView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void onRefreshComplete() {
		// The time is formatted in the device's default zone. setState(DONE) then hides the header
		// again and lets touches start a new pull.
		lastUpdatedTextView.setText(getContext().getString(R.string.vi_list_view_last_update)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	public void onLoadComplete() {
		// The text comes back only when a load is showing its spinner, so a call with no load
		// pending leaves the footer as it is.
		if (footProgressBar.getVisibility() == View.VISIBLE) {
			footProgressBar.setVisibility(View.GONE);
			loadMoreTextView.setVisibility(View.VISIBLE);
		}
	}

	/** nowpage：本次收到的行数，totalpages：每页行数；收满一页时显示"加载更多" */
	public void showOrHideMore(Map<String, Object> map) {
		// A missing key becomes the text "null", and parseInt then throws NumberFormatException.
		// The text shows when the first count reaches the second: 20 of 20 shows it, and 1 of 20
		// hides it.
		int nowpage = Integer.parseInt(String.valueOf(map.get("nowpage")));
		int totalpages = Integer.parseInt(String.valueOf(map.get("totalpages")));
		footProgressBar.setVisibility(View.GONE);
		loadMoreTextView.setVisibility(nowpage >= totalpages ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with no refresh listener, the pull logic is skipped, but the event
		// still goes to the ListView's own handling.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if it starts while the first row is showing.
				recording = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that begins further down starts counting once the list reaches its top.
				// startY is reset at that point, so the header grows from there and does not jump.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = ev.getY();
				}
				if (recording) {
					// Example with headHeight 60: a 240 px drag gives dy 80, which is RELEASE with
					// top padding 20; a 90 px drag gives dy 30, which is PULL with padding -30.
					int dy = (int) ((ev.getY() - startY) / RATIO);
					if (dy > 0) {
						setState(dy >= headHeight ? RELEASE : PULL);
						headView.setPadding(0, dy - headHeight, 0, 0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				// Only a release past the threshold starts a refresh; a shorter pull snaps back to
				// hidden.
				if (state == RELEASE) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setImageResource(state == RELEASE ? R.drawable.arrow_up : R.drawable.arrow_down);
		if (state == RELEASE) {
			tipsTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			tipsTextView.setText("正在刷新...");
			// While refreshing, the header sits at full height, wherever the finger left it.
			headView.setPadding(0, 0, 0, 0);
		} else {
			tipsTextView.setText(R.string.vi_list_view_pull_down);
			if (state == DONE) {
				headView.setPadding(0, -headHeight, 0, 0);
			}
		}
	}
}
