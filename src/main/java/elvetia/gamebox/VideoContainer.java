/*
 * A frame layout holding two video displays, a GL view (tcpView) and a WebRTC view, shows one at a
 * time and resizes it for forced-portrait playback. Both start GONE. setUsingSoftDecode posts its
 * mode to DisplayHandler on the main looper: 1 shows the GL view and 2 shows the WebRTC view.
 * layoutTask, posted on both views, reads their measured size into screenWidth and screenHeight
 * and calls updateLayout, which setVideoOrientation also calls. The layout also holds a 1x1
 * TextureView given to MediaManager as its preview, and an input field whose text and its delete
 * and enter keys go out through SdkViewCallback.
 */
package elvetia.gamebox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.media.MediaManager;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.play.localinput.DeviceInputEditText;
import com.nortetec.play.localinput.LocalInputHelper;

import app.camera.LogSwitch;

/**
 * 播放视频View容器
 */
public class VideoContainer extends FrameLayout {

    public GlVideoView tcpView;
    public WebRtcVideoView webRtcView;
    public TextureView textureView;
    public DeviceInputEditText inputEditText;
    public DisplayHandler handler;

    /**
     * Stays -1 until setUsingSoftDecode; getSwDisplay returns webRtcView only for 2 and tcpView
     * for every other value, -1 included.
     */
    public int softDecodeMode = -1;
    /**
     * updateLayout returns early until videoWidth, videoHeight, videoOrientation and the screen
     * size are all set to usable values.
     */
    public int videoWidth = -1;
    public int videoHeight = -1;
    public int videoOrientation = -1;
    public int screenWidth = -1;
    public int screenHeight = -1;

    public SdkViewCallback sdkViewCallback;
    public LocalInputHelper localInputHandler;
    /**
     * Last touch point on the container; setLocalInputActive places the input field there.
     */
    public int touchX = 0;
    public int touchY = 0;

    /**
     * Runs once per post. The tcpView size is tried first; the WebRTC view's size is used only if
     * either dimension is below 1.
     */
    public Runnable layoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                if(tcpView != null) {
                    screenWidth = tcpView.getMeasuredWidth();
                    screenHeight = tcpView.getMeasuredHeight();
                }

                if((screenWidth < 1 || screenHeight < 1)
                        && webRtcView != null) {
                    screenWidth = webRtcView.getMeasuredWidth();
                    screenHeight = webRtcView.getMeasuredHeight();
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

            updateLayout();
        }
    };


    public interface SdkViewCallback {
        void onText(String string);
        void onKeyCode(int keyCode);
    }

    public class DisplayHandler extends Handler {

        public DisplayHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * Message what 1 shows tcpView and hides the WebRTC view, 2 does the reverse; each needs
         * the view being shown to exist. Other values change nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)  {
                case 1:
                    if (tcpView != null) {
                        tcpView.setVisibility(View.VISIBLE);
                        if (webRtcView != null) {
                            webRtcView.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 2:
                    if (webRtcView != null) {
                        webRtcView.setVisibility(View.VISIBLE);
                        if(tcpView != null) {
                            tcpView.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public VideoContainer(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {

        webRtcView = new WebRtcVideoView(context.getApplicationContext());
        tcpView = new GlVideoView(context.getApplicationContext());

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        webRtcView.setLayoutParams(params);
        tcpView.setLayoutParams(params);

        addView(tcpView);
        addView(webRtcView);


        // 1x1 keeps the TextureView attached for the MediaManager preview while it takes almost no
        // space.
        LayoutParams params1 = new LayoutParams(1, 1);
        textureView = new TextureView(context);
        textureView.setLayoutParams(params1);
        addView(textureView);

        MediaManager.setPreviewView(textureView);

        inputEditText = new DeviceInputEditText(context);

        localInputHandler = new LocalInputHelper(inputEditText, new LocalInputHelper.Callback() {
            @Override
            public void onTextInput(String string) {
                if (sdkViewCallback != null) {
                    // A NUL character is appended to each text chunk before it is forwarded.
                    sdkViewCallback.onText(string+'\0');
                }
            }

            @Override
            public void onKeyInput(int keyCode) {
                LogSwitch.logEvent("local_keyboard", String.valueOf(keyCode));

                // Every key is logged, but only delete and enter are forwarded, as 14 and 28; all
                // other keys stop here.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (sdkViewCallback != null) {
                            sdkViewCallback.onKeyCode(14);
                        }
                        break;

                    case KeyEvent.KEYCODE_ENTER:
                        if (sdkViewCallback != null) {
                            sdkViewCallback.onKeyCode(28);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // Both stay hidden until a DisplayHandler message picks one.
        tcpView.setVisibility(GONE);
        webRtcView.setVisibility(GONE);
        // Posted so it runs after a layout pass, when measured sizes exist.
        tcpView.post(layoutTask);
        webRtcView.post(layoutTask);
        handler = new DisplayHandler(Looper.getMainLooper());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the fields cleared, getSwDisplay returns null afterwards, which setVisibility and
        // setOrientation allow for.
        removeAllViews();
        tcpView = null;
        webRtcView = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getSwDisplay() != null) {
            getSwDisplay().setVisibility(visibility);
        }
    }

    public View getSwDisplay() {
        if (softDecodeMode != 2) {
            return tcpView;
        } else {
            return webRtcView;
        }
    }

    public View getTcpView() {
        return tcpView;
    }

    /**
     * The switch happens later on the main thread, with the message what equal to the mode, so
     * modes other than 1 and 2 switch no view.
     */
    public void setUsingSoftDecode(int softDecodeMode) {
        this.softDecodeMode = softDecodeMode;
        if (handler != null) {
            handler.sendEmptyMessage(softDecodeMode);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    public void setLocalInputActive(boolean active) {
        if (inputEditText != null) {
            // The field is added only once, then moved as a 1x1 view to the last touch point and
            // enabled; the keyboard is shown 100 ms later.
            if (active) {
                if (inputEditText.getParent() == null) {
                    addView(inputEditText);
                }
                FrameLayout.LayoutParams param = new LayoutParams(1, 1);
                param.leftMargin = touchX;
                param.topMargin = touchY;

                inputEditText.setLayoutParams(param);
                inputEditText.setEnabled(true);
                inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        localInputHandler.showKeyboard();
                    }
                }, 100);

            } else {
                // Hides the keyboard and detaches the field if it is attached.
                localInputHandler.hideKeyboard(this);
                if (inputEditText.getParent() != null) {
                    removeView(inputEditText);
                }
            }
        }
    }


    public void setSdkViewCallback(SdkViewCallback sdkViewCallback) {
        this.sdkViewCallback = sdkViewCallback;
    }

    /**
     * Goes to whichever display getSwDisplay currently picks.
     */
    public void setOrientation(int direction) {

        if (getSwDisplay() instanceof GlVideoView) {
            ((GlVideoView) getSwDisplay()).setOrientation(direction);
        } else if (getSwDisplay() instanceof WebRtcVideoView) {
            ((WebRtcVideoView) getSwDisplay()).setOrientation(direction);
        }
    }


    public void setVideoOrientation(int videoOrientation) {
        this.videoOrientation = videoOrientation;
        updateLayout();
    }

    public final void updateLayout() {

        // Nothing happens unless force-portrait is on and the video size, video orientation and
        // screen size are all known.
        if(!CommonUtils.getForcePortrait() || videoWidth <= 0 || videoHeight <= 0 || videoOrientation <= -1 || screenWidth <= 0 || screenHeight <= 0) {
            return ;
        }

        SWLog.log(10, "videoWidth = "+videoWidth+", videoHeight = "+videoHeight+", videoOrientation = "+videoOrientation+
                ", mScreenWidth = "+screenWidth+", mScreenHeight = "+screenHeight);

        int dstWidth;
        int dstHeight;
        // Example: a 1280x720 video gives a ratio of about 1.778.
        float ratio = (float) videoWidth / (videoHeight * 1f);

        // Defaults to tcpView when neither view is visible.
        View view = tcpView;
        if (tcpView.getVisibility() == View.VISIBLE) {
            view = tcpView;
        } else if (webRtcView.getVisibility() == View.VISIBLE)  {
            view = webRtcView;
        }

        // On a portrait 1080x2340 screen, orientation 0 with a 1280x720 video gives a height of
        // 1080 and a width of 1920; orientation 1 swaps the screen sides to 2340x1080; any other
        // value fills the screen.
        if(screenWidth < screenHeight) { // 屏幕竖放
            if(videoOrientation == 0 && CommonUtils.getForcePortrait()) {
                dstHeight = screenWidth;
                dstWidth = (int) (dstHeight * ratio);
            }else if(videoOrientation == 1) {
                dstWidth = screenHeight;
                dstHeight = screenWidth;
            }else {
                dstWidth = screenWidth;
                dstHeight = screenHeight;
            }
        }else { // 屏幕横放
            // On a landscape 2340x1080 screen with a 720x1280 video (ratio 0.5625), the height is
            // 1080 and the width 607.5 is truncated to 607.
            if(videoOrientation == 0 && CommonUtils.getForcePortrait()) {
                dstHeight = screenHeight;
                dstWidth = (int) (dstHeight * ratio);
            }else {
                dstWidth = screenWidth;
                dstHeight = screenHeight;
            }
        }

        SWLog.log(10, "dstWidth = "+dstWidth+"; dstHeight = "+dstHeight);

        // These are the CENTER-gravity params from initViews, so the resized view stays centered
        // in the container.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = dstWidth;
        params.height = dstHeight;
        view.setLayoutParams(params);
    }
}
