// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.LdCloudSurfaceView (vendor SDK, not served by any registry):
// the surface the SDK draws the cloud phone's video on; this stand-in draws nothing and hands touches to the
// render manager that owns it.
package com.ld.sdk_api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class LdCloudSurfaceView extends SurfaceView {
    LdCloudRenderManager renderManager;

    public LdCloudSurfaceView(Context context) {
        super(context);
    }

    public LdCloudSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderManager != null && renderManager.touchEvent != null) {
            renderManager.touchEvent.RenderViewTouch(this, event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
