/*
 * ViewPager that drops move events whose active pointer is not in the event, and refuses all touch
 * dispatch while scrolling is turned off. On each ACTION_MOVE it reads the parent's private
 * mActivePointerId by reflection and checks that the event still holds that pointer. Any exception
 * thrown by the normal dispatch is caught and reported as unhandled.
 */
package com.zendavia.cloudtech.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose scrolling can be switched off and which ignores moves with an invalid active pointer.
 */

public class VoiceViewPager extends ViewPager {
    public VoiceViewPager(@NonNull Context context) {
        this(context,null);
    }

    public VoiceViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mEnableScroll = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Field mActivePointerId = null;
            try {
                // getSuperclass() is used because the field is declared on ViewPager, not on this
                // class. If the lookup fails, the stack trace is printed and the event continues
                // to the normal path.
                mActivePointerId = this.getClass().getSuperclass().getDeclaredField("mActivePointerId");
                mActivePointerId.setAccessible(true);
                int pointerId = (int) mActivePointerId.get(this);

                // An id of -1 means no active pointer, so there is nothing to check. For example,
                // pointer id 3 after that finger lifted gives findPointerIndex -1, and the move is
                // dropped.
                if (pointerId != -1) {
                    int index = event.findPointerIndex(pointerId);
                    if (index < 0 || index >= event.getPointerCount()) return false;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // When scrolling is disabled, every touch is refused, not only moves, so child views get
        // no events either.
        if (!mEnableScroll)return false;
        try{
            return super.dispatchTouchEvent(event);
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void enableScroll(boolean enable){
        mEnableScroll = enable;
    }
}
