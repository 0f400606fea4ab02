/*
 * Shows a legacy Camera preview on a SurfaceView and feeds each NV21 frame, optionally rotated, to
 * a background FrameProcessor whose output listener forwards to sensorCallback. surfaceCreated
 * opens the camera, picks a preview size, starts the preview and then the processor thread, and
 * surfaceDestroyed tears both down. Preview dimensions live in static fields shared by every
 * instance, and the per-frame callback feeds frames only while the processor exists.
 */
package hardware.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import diagnostics.Analytics;
import com.zendavia.cloudtech.utils.LogUtils;

import imaging.FrameProcessor;
import imaging.ImageRotator;

import callback.FrameListener;

import prefs.PrefsReader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Set by setSupportSize and read by the preview callback; being static, a second instance
	 * overwrites them.
	 */
	public static int previewWidth,previewHeight;
	public Camera camera;
	public FrameListener<byte[]> sensorCallback;
	public FrameProcessor frameThread = null;
	/**
	 * Degrees applied to each frame: only 90, 180 and 270 rotate, and any other value passes
	 * frames through unchanged.
	 */
	public int rotation = 0;
	public int cameraId ;
	public final SurfaceHolder surfaceHolder;
	
	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, int cameraId) {
		super(context);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		this.cameraId = cameraId;
	}
	
	  /**
	   * Sorts in place, putting sizes whose width/height ratio is closest to 1024/768 (4:3) first
	   * and breaking ties by width closest to previewW; the sorted list is the result and the
	   * return is always 0.
	   */
	  public static int sortByPreviewRatio(List<Camera.Size> list , int previewW) {
		  Collections.sort(list, new Comparator<Camera.Size>() {
			  public int compare(Camera.Size lhs, Camera.Size rhs) {
				  float lhr = (float)lhs.width/lhs.height;
				  float rhr = (float)rhs.width/rhs.height;
				  float rr = 1024f/768f;
				  if(Math.abs(lhr - rr) >Math.abs(rhr - rr))  return 1;
				  else if (Math.abs(lhr - rr) == Math.abs(rhr - rr)) {
					if(Math.abs(lhs.width - previewW) > Math.abs(rhs.width - previewW)) return 1 ; 
					else if(Math.abs(lhs.width - previewW) == Math.abs(rhs.width - previewW)) return 0 ; 
					else return -1;
				  }
				  else return -1  ;
			  }
		  }); 
		  return 0 ;
	}

	    public static String describeSizes(Iterable<Camera.Size> argAllSizes) { 
	    StringBuilder str = new StringBuilder() ; 

	    for (Camera.Size size : argAllSizes) { 
	    	if (str.length() != 0) 
	    		str.append(",\n") ;

	    	// Each entry reads like 1280x960---:1.3333334, and entries are separated by a comma
	    	// and a newline.
	    	str.append(size.width).append('x').append(size.height).append("---:"+(float)size.width/(float)size.height) ;
	    } 
	 
	        return str.toString() ; 
	    } 
	   
		private void setSupportSize(Camera.Parameters cp) {
			int width = PrefsReader.getInt(getContext(), "cameraWidth");
			int height = PrefsReader.getInt(getContext(), "cameraHeight");
			// A positive stored width becomes the tie-breaking target; otherwise 960 is used.
			int require_preview_width = width > 0 ? width : 960;
			List<Camera.Size> localSizes = cp.getSupportedPreviewSizes();
			sortByPreviewRatio(localSizes, require_preview_width);
			new StringBuilder().append("摄像头分辨率全部: ").append(describeSizes(localSizes));
			// The first entry after sorting is the best match, so with target 960 the size 960x720
			// beats 1280x960 because both are 4:3.
			int previewSize =  0 ; 
			previewWidth = localSizes.get(previewSize).width ; 
			previewHeight =  localSizes.get(previewSize).height ; 
		}

		public void setSensorDataCallback(@SuppressWarnings("rawtypes") FrameListener frameListener) {
		sensorCallback = frameListener;
	}
		@SuppressWarnings("deprecation")
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			camera = Camera.open(cameraId);
			Camera.Parameters params = camera.getParameters();
				params.setPreviewFormat(ImageFormat.NV21);
			// Must run before setPreviewSize, since it fills the static fields that call reads.
			setSupportSize(params);
        	params.setPreviewSize(previewWidth, previewHeight);
		try {
			camera.setParameters(params);
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			camera.setDisplayOrientation(90);
			camera.autoFocus(new Camera.AutoFocusCallback() {
				
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					LogUtils.log("CameraPreview","onAutoFocus");
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.log("CameraPreview", "exception: " + e);
			// On failure the processor is never created, so the preview callback drops every
			// frame.
			return;
		}
		// The processor is built with the unrotated size; per-frame rotated sizes arrive through
		// setSize.
		frameThread = new FrameProcessor(previewWidth, previewHeight, new FrameListener<byte[]>() {

				@Override
				public void onData(int frameId, byte[] frameData) {
					if (sensorCallback != null) {
						sensorCallback.onData(frameId, frameData);
					}
				}
			
		});
		frameThread.start();
		Analytics.record(1);
		LogUtils.log("CameraPreview","surfaceCreated");
	}
		
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		if (frameThread!=null) {
			frameThread.quit();
			try {
				// Waits at most two seconds, and release is attempted even if the thread has not
				// finished.
				frameThread.join(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				frameThread.release();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			frameThread = null;

		}
		LogUtils.log("CameraPreview",
				"surfaceDestroyed");

	}
	public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
        	if (frameThread!=null) {
				byte[] rotatedBytes = new byte[bytes.length];
				int realWidth = previewWidth;
				int realHeight = previewHeight;
				// 90 and 270 swap width and height, so the processor is told the rotated
				// dimensions before each frame.
				switch (rotation) {
				case 90:
					ImageRotator.rotate90(rotatedBytes, bytes, previewWidth, previewHeight);
					realWidth = previewHeight;
					realHeight = previewWidth;
					break;
				case 180:
					ImageRotator.rotate180(rotatedBytes, bytes, previewWidth, previewHeight);
					break;
				case 270:
					ImageRotator.rotate270(rotatedBytes, bytes, previewWidth, previewHeight);
					realWidth = previewHeight;
					realHeight = previewWidth;
					break;
				default:
					rotatedBytes = bytes;
					break;
				}
				frameThread.setSize(realWidth, realHeight);
				frameThread.prepare();
				frameThread.putFrame(rotatedBytes);
        	}
        }
    };
	
}
