/*
 * Provides a draggable handle and a text bubble that scroll an attached RecyclerView by touch, and
 * that follow the list when it scrolls by itself. A touch on or to the right of the handle moves
 * the handle and bubble to the touch's y. That y is then mapped to an adapter position, the list
 * scrolls there, and the adapter supplies the bubble's text. While the handle is selected during a
 * drag, the scroll listener ignores updates; otherwise it places the handle from the first visible
 * child. All mapping uses the height recorded in onSizeChanged, and setRecyclerView must be called
 * before touches can scroll anything.
 */
package com.pelnerex.tool.ringtone.maker.mp3cutter.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnerex.tool.ringtone.maker.mp3cutter.R;

public class FastHoriScroller extends LinearLayout {
    private RecyclerView recyclerView;
    private final ScrollListener scrollListener = new ScrollListener();
    private TextView bubbleView;
    private View handleView;
    /**
     * Holds the running fade animation, if any; each show or hide cancels the previous one first,
     * and the hide animator clears this field when it ends or is cancelled.
     */
    private ObjectAnimator bubbleAnimator = null;
    /**
     * Height of this view in pixels, set in onSizeChanged and zero until the first layout; touch y
     * values and scroll proportions are both mapped against it.
     */
    private int viewHeight;


    public FastHoriScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int clamp(int min, int max, int value) {
        return Math.min(Math.max(value, min), max);
    }

    private void showBubble() {
        bubbleView.setVisibility(View.VISIBLE);
        if (bubbleAnimator != null)
            bubbleAnimator.cancel();
        bubbleAnimator = ObjectAnimator.ofFloat(bubbleView, "alpha", 0f, 1f).setDuration(100);
        bubbleAnimator.start();
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Lets children such as the bubble draw past their own bounds when they are positioned
        // near the edges.
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.recyclerview_fastscroller, this, true);
        bubbleView = (TextView) findViewById(R.id.fastscroller_bubble);
        handleView = findViewById(R.id.fastscroller_handle);
        // The bubble stays hidden until a touch on the handle fades it in.
        bubbleView.setVisibility(INVISIBLE);
    }

    private void hideBubble() {
        if (bubbleAnimator != null)
            bubbleAnimator.cancel();
        bubbleAnimator = ObjectAnimator.ofFloat(bubbleView, "alpha", 1f, 0f).setDuration(100);
        // Both end and cancel hide the bubble and clear the field, so the next touch sees
        // INVISIBLE and starts a fresh fade-in.
        bubbleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bubbleView.setVisibility(INVISIBLE);
                bubbleAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                bubbleView.setVisibility(INVISIBLE);
                bubbleAnimator = null;
            }
        });
        bubbleAnimator.start();
    }

    private void setBubbleAndHandlePosition(float y) {
        final int bubbleHeight = bubbleView.getHeight();
        final int handleHeight = handleView.getHeight();
        // Centers the handle on y but keeps it inside the view; e.g. with viewHeight 1000 and a
        // 100 px handle, y = 30 gives -20, clamped to 0, and y = 990 gives 940, clamped to 900.
        handleView.setY(clamp(0, viewHeight - handleHeight, (int) (y - handleHeight / 2)));
        // Puts the bubble's bottom edge at y, keeping its top at or below 0 and its bottom at
        // least half a handle above the view's bottom.
        bubbleView.setY(clamp(0, viewHeight - bubbleHeight - handleHeight / 2, (int) (y - bubbleHeight)));
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            // Map the handle position to a fraction of the list, snapping to the ends
            float proportion;
            // The handle sits exactly at 0 when it was clamped to the top, and the 5 px slack at
            // the bottom treats a handle near the end as the last item.
            if (handleView.getY() == 0)
                proportion = 0f;
            else if (handleView.getY() + handleView.getHeight() >= viewHeight - 5)
                proportion = 1f;
            else
                proportion = y / viewHeight;
            // E.g. y = 250 of 1000 with 40 items gives 0.25 * 40 = 10; proportion 1 gives 40,
            // which the clamp turns into the last index 39.
            int targetPos = clamp(0, itemCount - 1, (int) (proportion * itemCount));
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPos, 0);
            else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPos, 0);
            // Throws ClassCastException unless the adapter implements BubbleTextProvider.
            String bubbleText = ((BubbleTextProvider) recyclerView.getAdapter()).getBubbleText(targetPos);
            bubbleView.setText(bubbleText);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches left of the handle's x are left unconsumed.
                if (event.getX() < handleView.getX())
                    return false;
                // Cancelling a running hide fires its listener, which sets the bubble INVISIBLE,
                // so the check below fades it back in.
                if (bubbleAnimator != null)
                    bubbleAnimator.cancel();
                if (bubbleView.getVisibility() == INVISIBLE)
                    showBubble();
                // Selecting the handle marks a drag in progress, which the scroll listener checks;
                // with no break, DOWN falls through to MOVE, so the first touch also moves the
                // handle and the list.
                handleView.setSelected(true);
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                setBubbleAndHandlePosition(y);
                setRecyclerViewPosition(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleView.setSelected(false);
                hideBubble();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The listener keeps the handle in step when the list scrolls by flinging or other means.
        recyclerView.addOnScrollListener(scrollListener);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skips updates during a drag, since the touch already placed the handle and these
            // events come from the scroll it caused.
            if (handleView.isSelected())
                return;
            // Derive the handle position from the first visible item while the list scrolls on its own
            int verticalScrollOffset = 0;
            View topVisibleThumbnail = FastHoriScroller.this.recyclerView.getChildAt(0);
            int firstVisibleThumbnailPosition = FastHoriScroller.this.recyclerView.getChildAdapterPosition(topVisibleThumbnail);
            int visibleRange = FastHoriScroller.this.recyclerView.getChildCount();
            int lastVisibleThumbnailPosition = firstVisibleThumbnailPosition + visibleRange;
            int itemCount = FastHoriScroller.this.recyclerView.getAdapter().getItemCount();
            // With the first item at position 0 the offset stays 0 and the handle goes to the top.
            // If the last child is the final item, the offset is itemCount, so proportion is 1 and
            // the handle is clamped to the bottom. Otherwise, e.g. 100 items with 10 visible and
            // first 45 gives 45 / 90 * 100 = 50, a proportion of 0.5.
            if (firstVisibleThumbnailPosition != 0) {
                if (lastVisibleThumbnailPosition == itemCount)
                    verticalScrollOffset = itemCount;
                else
                    verticalScrollOffset = (int) (((float) firstVisibleThumbnailPosition / (itemCount - visibleRange)) * itemCount);
            }
            float proportion = (float) verticalScrollOffset / itemCount;
            setBubbleAndHandlePosition(viewHeight * proportion);
        }
    }
}
