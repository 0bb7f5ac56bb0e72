/*
 * Tracks the front view's horizontal offset from its laid-out position and reapplies it after
 * every layout. Touches go to a ViewDragHelper, which clamps the drag between closed and fully
 * open. On release, the helper settles to one end, and computeScroll advances that animation frame
 * by frame.
 */
package br.com.dordano.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Row with a back view (first child, placed at the end edge) under a front view (second child).
 * Dragging the front view towards the start reveals the back view, at most by its width; on
 * release the row opens or closes, following the fling or, without one, the nearer end.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    /**
     * Left edge of the front view as laid out, refreshed on each onLayout. All drag limits are
     * measured from it.
     */
    private int origem;
    /**
     * The front view's offset from origem: 0 when closed and minus the back view's width when
     * fully open.
     */
    private int deslocamento;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getFrente();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper start a horizontal drag. The range is the back
                // view's width.
                return getFundo().getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With origem 0 and a back view 200 wide, left is kept between -200 and 0. A drag
                // to -250 gives -200, and a drag to +30 gives 0.
                return Math.max(origem - getFundo().getWidth(), Math.min(origem, left));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Keeps a scrolling parent from taking over the gesture once the front view is
                // being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                deslocamento = left - origem;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A fling decides by its direction. Without one, a back width of 200 and an offset
                // of -120 (below -100) opens the row, while -80 closes it.
                boolean abrir = xvel != 0 ? xvel < 0 : deslocamento < -getFundo().getWidth() / 2;
                dragHelper.settleCapturedViewAt(abrir ? origem - getFundo().getWidth() : origem, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        });
    }

    private View getFundo() {
        return getChildAt(0);
    }

    private View getFrente() {
        return getChildAt(1);
    }

    public void close(boolean animation) {
        if (animation) {
            if (dragHelper.smoothSlideViewTo(getFrente(), origem, getFrente().getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            // Moves the front view back by the stored offset at once. The offset is then reset so
            // the next onLayout does not reapply it.
            getFrente().offsetLeftAndRight(-deslocamento);
            deslocamento = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout puts the front view back at its laid-out place, so the stored offset is
        // applied again to keep an open row open.
        origem = getFrente().getLeft();
        getFrente().offsetLeftAndRight(deslocamento);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settle animation one step further until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
