/*
 * A FrameLayout that takes over steep downward drags and turns them into a running vertical
 * distance, totalDeltaY. Dragging is possible only when touchEnabled and dragEnabled are set,
 * firstView is non-null and readyChecker reports ready. onInterceptTouchEvent records the pointer
 * on down and claims the gesture on a steep downward move by setting dragging. onTouchEvent then
 * feeds totalDeltaY to updateLayout, moveSecondView and the scroll listener. On up or cancel it
 * resets firstView, notifies onRelease, and releaseDrag either dismisses or resets secondView. The
 * animating flag blocks second-view moves while an animation is marked as running.
 */
package com.zendavia.cloudtech.widget.view.flexiblelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import listener.DismissListener;
import listener.ReadyChecker;
import listener.ScrollListener;
import animation.FlexibleLayoutAnimationUtils;

public class FlexibleLayout extends FrameLayout {

    /**
     * Master switch: when false, both touch callbacks fall straight through to the FrameLayout
     * defaults.
     */
    public boolean touchEnabled = true;

    /**
     * Cleared by resetState in the constructor, so a caller must set it true, along with
     * firstView, before any drag can start.
     */
    public boolean dragEnabled;

    /**
     * Enables moving and dismissing the second view
     */
    public boolean snapEnabled = false;

    /**
     * While true, moveSecondView and releaseDrag do nothing; releaseDrag sets it and
     * animatorListener clears it.
     */
    public boolean animating;

    /**
     * Set when onInterceptTouchEvent accepts a move, cleared on down and on up or cancel;
     * onTouchEvent moves views only while it is true.
     */
    public boolean dragging;

    public View firstView;

    public View secondView;

    /**
     * Also caps the dismiss threshold at 80% through clampDistance, so a height of 0 makes that
     * cap 0.
     */
    public int contentHeight = 0;

    public int bottomOffset = 0;

    public int minOffset = 0;

    /**
     * Field initializers run after the FrameLayout constructor has set the context, so
     * getScreenWidth can use it here; a 1080-pixel screen gives 72.
     */
    public int edgeMargin = getScreenWidth() / 15;

    /**
     * The maximum length to drag
     */
    public int maxDistance = getScreenWidth() / 3;

    /**
     * The maximum length to dismiss
     */
    public int dismissDistance = getScreenWidth() / 3;

    public int activePointerId;

    public float lastTouchX;

    public float lastTouchY;

    /**
     * Signed whole-pixel distance since the last down event. It can go negative if the finger
     * moves back above its start.
     */
    public int totalDeltaY = 0;

    /**
     * When null, isContentReady is false and no drag is ever taken.
     */
    public ReadyChecker readyChecker;

    public final AnimatorResetListener animatorListener = new AnimatorResetListener();

    public ScrollListener scrollListener;

    public DismissListener dismissListener;

    /**
     * Clears animating whether the animation finishes normally or is cancelled, so an interrupted
     * reset does not leave the second view locked.
     */
    public class AnimatorResetListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            animating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
        }
    }

    public FlexibleLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlexibleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so resetState always runs once at construction.
     */
    public FlexibleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    /**
     * Passes the dragged distance together with the layout's height, offsets and maxDistance on to
     * the first-view animation helper.
     */
    public void updateLayout(int bottom) {
        FlexibleLayoutAnimationUtils.moveFirstViewUp(firstView, contentHeight, bottomOffset, bottom, maxDistance, minOffset);
    }

    /**
     * Skipped while animating, so a new drag cannot fight a running reset.
     */
    public void moveSecondView(int transY) {
        if (snapEnabled && secondView != null && !isAnimating()) {
            FlexibleLayoutAnimationUtils.moveSecondViewRightSide(secondView, transY, edgeMargin, clampDistance(dismissDistance));
        }
    }

    /**
     * The 0.9 power damps the distance before the comparison. With a threshold of 360, transY 500
     * gives about 268 and resets, while 700 gives about 363 and dismisses. A negative transY
     * yields NaN, which fails the comparison, so it resets. The dismiss listener is called right
     * after dismissSecondView is started.
     */
    public void releaseDrag(int transY) {
        if (snapEnabled && secondView != null && !isAnimating()) {
            animating = true;
            if (Math.pow(transY, 0.9) > clampDistance(dismissDistance)) {
                FlexibleLayoutAnimationUtils.dismissSecondView(secondView);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            } else {
                FlexibleLayoutAnimationUtils.resetSecondView(secondView, edgeMargin, animatorListener);
            }
        }
    }

    /**
     * Falls back to 300 pixels when the window service is unavailable.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
        return 300;
    }

    /**
     * Returns the smaller of 80% of contentHeight and distance; for example, contentHeight 1000
     * and distance 360 give min(800, 360) = 360.
     */
    public int clampDistance(int distance) {
        return (int) Math.min(contentHeight * 0.8, distance);
    }

    /**
     * Declared final because the constructor calls it, so a subclass override cannot run before
     * the subclass is initialized.
     */
    public final void resetState() {
        animating = false;
        dragEnabled = false;
    }

    public boolean isDraggable() {
        return firstView != null && dragEnabled;
    }

    public boolean isContentReady() {
        return readyChecker != null && readyChecker.isReady();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void resetViews() {
        FlexibleLayoutAnimationUtils.resetFirstView(firstView, contentHeight, bottomOffset, minOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down event is never intercepted here; it only records the starting point, so child
        // views still get it.
        if (touchEnabled && isDraggable() && isContentReady()) {
            int actionMasked = event.getActionMasked();
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    // Save the ID of this pointer (in the event of multi-touch)
                    try {
                        activePointerId = event.getPointerId(0);
                        lastTouchX = event.getX(0);
                        lastTouchY = event.getY(0);
                        dragging = false;
                        totalDeltaY = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Find the index of the active pointer and
                    // get the current (x, y) of the active pointer
                    // in the MotionEvent.
                    try {
                        // findPointerIndex returns -1 for an unknown id, and getY(-1) then throws,
                        // which is caught below.
                        final int pointerIndex = event.findPointerIndex(activePointerId);
                        final float currentY = event.getY(pointerIndex);
                        final float currentX = event.getX(pointerIndex);

                        // lastTouchX and lastTouchY are not updated on these moves, so the deltas
                        // are measured from the down point until the gesture is claimed.
                        float deltaX = currentX - lastTouchX;
                        float deltaY = currentY - lastTouchY;

                        // only slope y > 0 and y/x > 2 will be accepted
                        if (deltaY > 0 && deltaY / Math.abs(deltaX) > 2) {
                            dragging = true;
                            return true;
                        }
                    } catch (Exception e) {
                        // Fall back to the default handling when the pointer lookup fails
                        return super.onInterceptTouchEvent(event);
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && isDraggable() && isContentReady()) {
            int actionMasked = event.getActionMasked();
            int pointerIndex;

            switch (actionMasked) {
                case MotionEvent.ACTION_MOVE:
                    // Moves that arrive before dragging is set change nothing here.
                    if (dragging) {
                        try {
                            pointerIndex = event.findPointerIndex(activePointerId);
                        } catch (Exception e) {
                            return super.onTouchEvent(event);
                        }
                        final float currentY = event.getY(pointerIndex);
                        final float deltaY = currentY - lastTouchY;

                        // Only whole pixels are added; the fractional rest stays in lastTouchY,
                        // so two 2.7-pixel moves from 0 leave 5.
                        final int stepY = (int) deltaY;
                        totalDeltaY += stepY;
                        lastTouchY += stepY;
                        // firstView, secondView and the listener all receive the same accumulated
                        // value, so they stay in step.
                        updateLayout(totalDeltaY);
                        moveSecondView(totalDeltaY);
                        if (scrollListener != null) {
                            scrollListener.onScroll(totalDeltaY);
                        }
                    }
                    // The event is still passed to FrameLayout after the views are moved.
                    return super.onTouchEvent(event);

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The order is: reset firstView, notify the listener, then let releaseDrag
                    // decide on secondView with the final totalDeltaY. That total is not cleared
                    // until the next down event.
                    if (dragging) {
                        dragging = false;
                        resetViews();
                        if (scrollListener != null) {
                            scrollListener.onRelease();
                        }
                        releaseDrag(totalDeltaY);
                    } else {
                        return super.onTouchEvent(event);
                    }
                    break;
                // The new finger becomes the tracked one, and its position replaces the last touch
                // point so the next move does not jump.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    pointerIndex = event.getActionIndex();
                    activePointerId = event.getPointerId(pointerIndex);
                    lastTouchX = event.getX(event.getActionIndex());
                    lastTouchY = event.getY(event.getActionIndex());
                    return super.onTouchEvent(event);
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    pointerIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(pointerIndex);

                    // Only when the tracked finger lifts does tracking switch, to index 1 if index
                    // 0 is lifting, otherwise to index 0.
                    if (pointerId == activePointerId) {
                        int i = event.getActionIndex() == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(i);
                        lastTouchX = event.getX(i);
                        lastTouchY = event.getY(i);
                    }
                    return super.onTouchEvent(event);
                }
                default:
                    return super.onTouchEvent(event);
            }

            // Only reached after an up or cancel that ended a drag, which consumes the event.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
