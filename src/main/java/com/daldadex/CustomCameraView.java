/*
 * Shows a live camera preview on its own surface. The single-argument constructor registers a
 * holder callback that opens the camera when the surface is created, starts the preview when the
 * surface size is known, and stops and releases the camera when the surface is destroyed.
 */
package com.daldadex;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CustomCameraView extends SurfaceView{
	 SurfaceHolder previewHolder;
	 Camera camera;
	public CustomCameraView(Context context) {
		super(context);
        previewHolder = getHolder();
        // Push-buffer surfaces are the type that camera preview required on older platform
        // versions.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewHolder.addCallback(surfaceHolderListener);
        previewHolder.setSizeFromLayout();
        this.setBackgroundColor(Color.TRANSPARENT);
	}
	/**
	 * Only calls super; the holder setup and the callback registration are done by the
	 * single-argument constructor alone.
	 */
	public CustomCameraView(Context context, AttributeSet attrs) 
	{
	        super(context, attrs);  
	}

	
	@Override
	protected void onDraw(android.graphics.Canvas canvas) 
	{
		super.onDraw(canvas);
	}
	
	@Override
	public void dispatchDraw(android.graphics.Canvas canvas) 
	{		
		super.dispatchDraw(canvas);
	}
	
    SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
                // The camera is opened when the surface appears and released when it goes away.
                // If setPreviewDisplay fails, the error is logged and the camera is released.
                camera = Camera.open();
                try {
                        camera.setPreviewDisplay(previewHolder);
                } catch (Throwable t) {
                        Log.e("CustomCameraView", "Could not attach camera to preview surface", t);
                        if (camera != null) {
                                camera.release();
                        }
                        camera = null;
                }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // camera is null here when attaching the preview failed, so no preview starts.
                if (camera != null) {
                        camera.startPreview();
                }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                }
        }
    };

}
