/*
 * Contract for camera helpers: checking for a front camera, opening a Camera, setting flash,
 * taking a picture with an intent to pass on, and restarting the preview inside a given frame.
 */
package com.david.extreme_trip.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.FrameLayout;

public interface InitCamera {
    boolean frontCameraAvailable();
    Camera openCamera();
    void setFlashMode(Camera camera);
    void takePicture(Intent intent);
    void restartPreview(int cam, int front, Activity con, final Camera oldCamera,
                        CameraPreview mPreview,FrameLayout preview);
}
