/*
 * A horizontal adapter view that keeps one child per adapter item, in item order, and lays them
 * out in a row shifted left by a scroll offset. Adapter changes reach fillChildren through the
 * data set observer, which rebinds every item and requests layout. onMeasure then gives each child
 * this view's height, and onLayout places the children edge to edge starting at minus the offset.
 * Taps are left to the children until a drag passes the touch slop; after that the view takes the
 * gesture and moves the offset through scrollTo, which clamps it and requests another layout.
 */
package com.pellevan.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's items side by side and scrolls them by dragging. A tap on an item calls both
 * the OnItemClickListener and the OnItemSelectedListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * Pixels of content hidden past the left edge, kept by scrollTo between 0 and the content
     * width minus the view width.
     */
    private int mScroll;
    /**
     * mDownX is where the gesture began, for the slop test; mLastX is the previous event's x, for
     * the drag step.
     */
    private float mDownX, mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The child index is the adapter position, because fillChildren keeps exactly one
            // child per item at the item's index.
            int position = indexOfChild(view);
            long id = mAdapter.getItemId(position);
            // Recording the position lets getSelectedView return this child afterwards.
            mSelectedPosition = position;
            performItemClick(view, position, id);
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(HorizontalListView.this, view, position, id);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps the old adapter from rebinding this view once it has been replaced.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        // Clearing first means the old adapter's views are never offered to the new adapter for
        // reuse.
        removeAllViewsInLayout();
        mScroll = 0;
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        return mSelectedPosition == INVALID_POSITION ? null : getChildAt(mSelectedPosition);
    }

    /**
     * Scrolls the item into view, without calling the listeners.
     */
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        View child = getChildAt(position);
        if (child != null && child.getWidth() > 0) {
            // Centres the child: in a view 1000 wide, a 200-wide child starting 1200 into the
            // content gives 1200 - 400 = 800, which scrollTo may still clamp.
            scrollTo(child.getLeft() + mScroll - (getWidth() - child.getWidth()) / 2);
        }
    }

    /**
     * Binds every item again, reusing the views that are there.
     */
    private void fillChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        while (getChildCount() > count) removeViewInLayout(getChildAt(getChildCount() - 1));
        // The child at index i is offered to the adapter for reuse at position i, and a different
        // returned view replaces it at the same index.
        for (int i = 0; i < count; ++i) {
            View old = getChildAt(i);
            View child = mAdapter.getView(i, old, this);
            if (child != old) {
                if (old != null) removeViewInLayout(old);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // The in-layout add and remove calls don't request layout themselves, hence the
                // requestLayout and invalidate below.
                addViewInLayout(child, i, params, true);
            }
            // Set on every pass because views the adapter has just created have no listener yet.
            child.setOnClickListener(mItemClick);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A fixed width is applied exactly, and any other width lets the child take its
            // natural width; the height is always exactly this view's height.
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = -mScroll;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private void scrollTo(int scroll) {
        int content = 0;
        for (int i = 0; i < getChildCount(); ++i) content += getChildAt(i).getMeasuredWidth();
        // When the content is narrower than the view the upper bound is negative, and the offset
        // becomes 0.
        mScroll = Math.max(0, Math.min(scroll, content - getWidth()));
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Until a move passes the touch slop the events go to the children, so a tap still reaches
        // the item's click listener; from then on returning true hands the gesture to
        // onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = event.getX();
            mDragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging left raises the offset: a finger moving from x 300 to x 260 shows 40 more
            // pixels of the content's right side.
            scrollTo(mScroll + (int) (mLastX - event.getX()));
        }
        mLastX = event.getX();
        return true;
    }
}
