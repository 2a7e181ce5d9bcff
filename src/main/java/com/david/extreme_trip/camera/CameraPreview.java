package com.david.extreme_trip.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview. The preview starts when the surface exists and restarts when it
 * changes; the owning activity stops and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera, int camera_side) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || mCamera == null)
            return;
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // Preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null)
            return;
        try {
            // Upright preview while the screen is portrait
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            // The camera may already be released by the activity
            Log.d("CameraPreview", "Error starting preview: " + e.getMessage());
        }
    }
}
