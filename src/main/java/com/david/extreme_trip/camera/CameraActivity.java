/*
 * Full-screen camera capture screen. onCreate reads the image name and camera side from the
 * launching intent, has CameraImpl open the camera, sets flash mode when the side is 0, and adds a
 * CameraPreview to the preview frame. A touch on the preview replays a fade-in on the crosshair,
 * and the end of that fade-in requests autofocus; the focus callback swaps the crosshair image and
 * fades it out. The capture button autofocuses again and hands an intent carrying the name and
 * side to CameraImpl.takePicture. Pausing finishes the activity, and finish stops and releases the
 * Camera.
 */
package com.david.extreme_trip.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.david.extreme_trip.R;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Obtained from CameraImpl.getInstance; onCreate, the flip listener and onClick all route
     * camera work through it.
     */
    CameraImpl cameraInit;
    Button flip, save, discard, flashbtn, capture;
    int cam, front;
    ImageView autofocusCrosshair;
    Animation fadeIn, fadeOut;
    /**
     * Flip state passed to restartPreview; each flip press switches it between 1 and 0.
     */
    int toggle = 1;
    boolean flash;
    int orientation;
    boolean checkorientation = true;
    /**
     * Stays 1 when the intent has no extras; the value goes on to CameraImpl, CameraPreview and
     * the next screen's intent.
     */
    int camera_side = 1;
    String imageName;

    FrameLayout preview;

    private CameraPreview mPreview;
    private Camera mCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_frame);
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            // If extras exist but lack this key, getInt returns 0 rather than keeping the default
            // of 1.
            camera_side = bn.getInt("Camera_Side");
            imageName = bn.getString("ImageName");
        }
        Log.d("Camera Side", "" + camera_side);
        cameraInit = CameraImpl.getInstance(this, this, camera_side);
        cameraInit.set_Camera_side(camera_side);
        // The returned Camera is kept in mCamera; autofocus, capture and finish all use this
        // reference, and finish nulls it after release.
        mCamera = cameraInit.openCamera();
        if (camera_side == 0) {
            cameraInit.setFlashMode(mCamera);
        }
        mPreview = new CameraPreview(this, mCamera, camera_side);
        preview = (FrameLayout) findViewById(R.id.preview);
        preview.addView(mPreview);
        capture = (Button) findViewById(R.id.click);
        flip = (Button) findViewById(R.id.flip);
        // front is not assigned anywhere in this class, so with its default of 0 this hides the
        // flip button and sets toggle to 0.
        if (front!=1) {
            flip.setVisibility(View.GONE);
            toggle=0;
        }
        flip.setVisibility(View.GONE);
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips toggle and asks CameraImpl to restart the preview with the new
                // value, the current camera and the preview views.
                if (toggle == 1) {
                    toggle = 0;
                    cameraInit.restartPreview(toggle,front,CameraActivity.this, mCamera,
                            mPreview, preview);
                } else if (toggle == 0) {
                    toggle = 1;
                    cameraInit.restartPreview(toggle,front,CameraActivity.this, mCamera,
                            mPreview, preview);
                }
            }
        });
        fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        fadeIn.setDuration(50);
        fadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
                android.R.anim.fade_out);
        autofocusCrosshair = (ImageView) findViewById(R.id.af_crosshair);
        autofocusCrosshair.setImageResource(R.drawable.crosshair);
        // Starting the 50 ms fade-in here leads to one autofocus as soon as the screen opens.
        autofocusCrosshair.startAnimation(fadeIn);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {

                    // An exception from autoFocus is swallowed, so no callback runs and the
                    // crosshair stays visible.
                    mCamera.autoFocus(_pfnAutoFocusCallback);

                } catch (Exception e) {

                }
            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE after the fade-out, so the crosshair stays hidden until the next
                // touch shows it again.
                autofocusCrosshair.setVisibility(View.GONE);
            }
        });
        preview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch resets the plain crosshair, shows it and replays the fade-in, which
                // leads to a fresh autofocus; returning false leaves the touch unconsumed.
                autofocusCrosshair.setImageResource(R.drawable.crosshair);
                autofocusCrosshair.setVisibility(View.VISIBLE);
                autofocusCrosshair.startAnimation(fadeIn);
                return false;
            }
        });
        capture.setOnClickListener(this);
    }
    /**
     * Used by every touch-driven autofocus: whatever the outcome, it switches to the second
     * crosshair image and fades it out over 50 ms after an 800 ms offset, with fillAfter holding
     * the faded state.
     */
    private Camera.AutoFocusCallback _pfnAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            autofocusCrosshair.setImageResource(R.drawable.crosshairnew);
            fadeOut.setDuration(50);
            fadeOut.setStartOffset(800);
            fadeOut.setFillAfter(true);
            autofocusCrosshair.startAnimation(fadeOut);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the activity, and finish then releases the camera.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Setting mCamera to null after release makes a later call to finish skip this block; any
        // exception during teardown is ignored.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.click:
                Log.e("Clicked", "clicked");
                // Disabling the button blocks a second capture while focus and picture taking are
                // pending.
                capture.setEnabled(false);
                final Intent intent=new Intent(this,ImagePreview.class);
                intent.putExtra("ImageName",imageName);
                intent.putExtra("Camera_Side",camera_side);
                // The picture is taken only from inside the focus callback, whether or not focus
                // succeeded.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    public void onAutoFocus(boolean success, Camera camera) {
                        Log.i(TAG, "Autofocus success=" + success);
                        cameraInit.takePicture(intent);
                    }
                });
                break;
        }
    }

    protected static final String TAG = null;
}
