package com.zaldenia.playads.ui.widget.kankan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zaldenia.playads.ui.widget.kankan.adapter.AbstractWheelAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel of adapter items; the current item sits in the middle and scroll() turns the
 * wheel by a number of items.
 */
public class WheelView extends View {

    private final ArrayList<OnWheelScrollListener> scrollingListeners =
            new ArrayList<OnWheelScrollListener>();
    /** Item views by index, built once per adapter. */
    private final SparseArray<View> itemViews = new SparseArray<View>();

    private AbstractWheelAdapter viewAdapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private Drawable centerDrawable;
    /**
     * 1 makes the middle drawable exactly one item high.
     */
    private float centerHeightK = 1f;
    /**
     * Reads go through normalize, because the adapter may have changed since this was set.
     */
    private int currentItem;
    /** How far the running scroll has turned the wheel, in items. */
    private float scrollingOffset;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Counts below 1 are treated as 1 when onDraw divides the height.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Sets the drawable behind the middle item; an id of -1 or 0 means none. No caller draws a
     * drawable over the middle item (valueResId is -1).
     */
    public void setResIds(int centerBgResId, int valueResId) {
        centerDrawable = (centerBgResId > 0) ? getContext().getDrawable(centerBgResId) : null;
        invalidate();
    }

    /** Height of the middle drawable as a share of one item's height. */
    public void setCenterHeightK(float k) {
        centerHeightK = k;
        invalidate();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        viewAdapter = adapter;
        // The cached views came from the old adapter, so they are dropped.
        itemViews.clear();
        invalidate();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return normalize(currentItem);
    }

    /**
     * Turns the wheel by items (negative turns it back) within ms, telling the scrolling
     * listeners when it starts and stops.
     */
    public void scroll(final int items, int ms) {
        // The offset runs from 0 to items. currentItem moves only at the end, when the offset
        // drops back to 0 in the same step, so the drawn position doesn't jump.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, items);
        animator.setDuration(ms);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                scrollingOffset = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                currentItem = normalize(currentItem + items);
                scrollingOffset = 0f;
                invalidate();
                // A copy is iterated so that a listener may add listeners while it is being told.
                for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    l.onScrollingFinished(WheelView.this);
                }
            }
        });
        for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
        animator.start();
    }

    private int normalize(int index) {
        int count = (viewAdapter != null) ? viewAdapter.getItemsCount() : 0;
        if (count == 0) {
            return 0;
        }
        // Cyclic wheels wrap, and the added count turns negative remainders positive, so -1 of 5
        // gives 4. Other wheels clamp to 0..count-1.
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = (viewAdapter != null) ? viewAdapter.getItemsCount() : 0;
        int w = getWidth();
        // For example, a height of 500 with 5 items gives 100 per item.
        int itemHeight = getHeight() / Math.max(1, visibleItems);
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int centerTop = (getHeight() - itemHeight) / 2;
        int centerH = (int) (itemHeight * centerHeightK);
        int centerBgTop = (getHeight() - centerH) / 2;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerBgTop, w, centerBgTop + centerH);
            centerDrawable.draw(canvas);
        }
        // floor rather than a cast keeps frac in [0, 1). For example, -1.3 gives turned -2 and
        // frac 0.7.
        int turned = (int) Math.floor(scrollingOffset);
        float frac = scrollingOffset - turned;
        // Half the visible items plus one on each side, and one more below for the fractional
        // shift. For example, 5 visible gives r from -3 to 4.
        int reach = visibleItems / 2 + 1;
        for (int r = -reach; r <= reach + 1; r++) {
            int index = currentItem + turned + r;
            // Past the ends of a non-cyclic wheel the rows stay blank.
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            View item = getItemView(normalize(index));
            // The views have no parent, so they are measured and laid out here on every draw.
            item.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, w, itemHeight);
            canvas.save();
            // A growing offset moves the items up.
            canvas.translate(0, centerTop + (r - frac) * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
    }

    private View getItemView(int index) {
        View v = itemViews.get(index);
        if (v == null) {
            // There is no cached view or parent, so each index gets its own view, made once per
            // adapter.
            v = viewAdapter.getItem(index, null, null);
            itemViews.put(index, v);
        }
        return v;
    }
}
