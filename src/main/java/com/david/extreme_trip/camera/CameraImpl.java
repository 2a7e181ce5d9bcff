package com.david.extreme_trip.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.List;

import device.CameraFrame;

/**
 * The camera behind CameraActivity. Camera side 0 is the back camera and 1 the front one (the
 * CameraInfo facing values). takePicture puts the JPEG into the given Intent as "CameraBitmap",
 * starts ImagePreview with it and closes the capture screen; the preview's result goes back to
 * the screen that opened the camera.
 */
public class CameraImpl implements InitCamera {
    private static CameraImpl instance;
    Activity mActivity;
    int camera_side;
    Camera mCamera;

    private CameraImpl() {
    }

    public static CameraImpl getInstance(Activity activity, Context context, int camera_side) {
        if (instance == null)
            instance = new CameraImpl();
        // Each capture screen is a new activity, so it is always taken over
        instance.mActivity = activity;
        instance.camera_side = camera_side;
        return instance;
    }

    public void set_Camera_side(int camera_side) {
        this.camera_side = camera_side;
    }

    // Id of the camera facing the given side, -1 when there is none
    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                return i;
        }
        return -1;
    }

    @Override
    public boolean frontCameraAvailable() {
        return cameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    /**
     * Opens the camera of the current side, else the default one; null when none can be opened.
     */
    @Override
    public Camera openCamera() {
        int id = cameraId(camera_side);
        try {
            mCamera = id != -1 ? Camera.open(id) : Camera.open();
        } catch (Exception e) {
            Log.e("CameraImpl", "Camera not available: " + e.getMessage());
            mCamera = null;
        }
        return mCamera;
    }

    @Override
    public void setFlashMode(Camera camera) {
        if (camera == null)
            return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void takePicture(final Intent intent) {
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (data == null || data.length == 0) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    data = CameraFrame.jpeg(size.width, size.height);
                }
                intent.putExtra("CameraBitmap", data);
                // ImagePreview answers the screen that opened the camera
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });
    }

    /**
     * Swaps to the camera of side cam: releases the old one, opens the new one and puts a new
     * preview of it in place of the old preview.
     */
    @Override
    public void restartPreview(int cam, int front, Activity con, final Camera oldCamera,
                               CameraPreview mPreview, FrameLayout preview) {
        if (oldCamera != null) {
            oldCamera.stopPreview();
            oldCamera.release();
        }
        camera_side = cam;
        Camera camera = openCamera();
        preview.removeView(mPreview);
        preview.addView(new CameraPreview(con, camera, cam));
    }
}
