/*
 * A ListView with a pull-down refresh header and a tappable load-more footer. onTouchEvent grows
 * the header's height as the user drags down at the top of the list. On release it either parks
 * the header at the refresh height and calls onRefresh, or collapses it; stopRefresh collapses it
 * later. A footer click calls onLoadMore once, until stopLoadMore or setPullLoadEnable resets it.
 * mPullRefreshing and mPullLoading block repeated requests while the listener works.
 */
package com.lorvolia.owner.xlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvolia.owner.R;

/**
 * 下拉刷新、点击加载更多的ListView
 */
public class XListView extends ListView {

    /**
     * Finger movement is divided by this, so a 90-pixel drag opens the header by 50 pixels.
     */
    private static final float OFFSET_RADIO = 1.8f;// 下拉阻尼
    /**
     * Converted to pixels in the constructor; releasing with the header taller than this starts a
     * refresh.
     */
    private static final int REFRESH_HEIGHT_DP = 60;// 松开即刷新的下拉高度

    private IXListViewListener mListViewListener;
    /**
     * -1 marks that no earlier touch point is known for the current gesture.
     */
    private float mLastY = -1;

    // 头部：下拉刷新
    private LinearLayout mHeaderContent;
    private TextView mHeaderHintTv;
    private TextView mHeaderTimeTv;
    private int mRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部：加载更多
    private TextView mFooterHintTv;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
        mHeaderHintTv = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeTv = (TextView) header.findViewById(R.id.xlistview_header_time);
        // isSelectable false keeps the header from acting as a clickable list item.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterHintTv = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterHintTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until setPullLoadEnable(true) is called.
        mFooterHintTv.setVisibility(View.GONE);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE hides the header's content but keeps it laid out.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any load still marked as running, so the footer accepts a tap again.
            mPullLoading = false;
            mFooterHintTv.setText("加载更多");
            mFooterHintTv.setVisibility(View.VISIBLE);
        } else {
            mFooterHintTv.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Collapsing to zero through setHeaderHeight also resets the hint to its pull text.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintTv.setText("加载更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTimeTv.setText(time);
    }

    private void startLoadMore() {
        // Ignores taps while disabled or while a load is running, so onLoadMore is not called
        // twice before stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHintTv.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * The header's pulled height lives directly in its layout params.
     */
    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from an upward drag are clamped to zero.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
        // Refreshing wins over everything; otherwise a height past the threshold asks the user to
        // release, and anything lower asks them to pull.
        if (mPullRefreshing) {
            mHeaderHintTv.setText("正在刷新...");
        } else if (lp.height > mRefreshHeight) {
            mHeaderHintTv.setText("松开刷新数据");
        } else {
            mHeaderHintTv.setText("下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the gesture's DOWN was not seen, the first event becomes the reference point, so its
        // delta is zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves down. The pull branch runs only with
                // pull refresh enabled, no refresh running and the first row at the top. It needs
                // a downward move, unless the header is already open; then upward moves shrink it.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部往下拉，拉出头部
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Consuming the move keeps the list itself from scrolling while the header is
                    // dragged.
                    return true;
                }
                break;
            // Any other action, such as UP or CANCEL, ends the gesture and settles the header.
            default:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // Released past the threshold, the header shrinks to exactly the refresh
                    // height and stays there until stopRefresh; otherwise it closes.
                    if (mEnablePullRefresh && getHeaderHeight() > mRefreshHeight) {
                        mPullRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // DOWN, moves that don't pull, and the release all still reach ListView's own handling.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
