/*
 * Shows a captured photo and lets the user keep it or retake it. onCreate reads the side, the
 * image name and the encoded picture bytes from the intent, decodes the bytes into a Bitmap and
 * shows it. Discard reopens CameraActivity with the same name and side. Finish re-encodes the
 * bitmap as PNG, writes it to the file FileUtils gives for the image name, and returns RESULT_OK
 * with Status set to Ok. Back presses are ignored, so the discard and finish buttons are how the
 * screen closes.
 */
package com.david.extreme_trip.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.david.extreme_trip.R;
import com.david.extreme_trip.fileUtils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePreview extends AppCompatActivity {
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private static final int ON_TOUCH = 1;
    private static final int ROTATE_NINETY_DEGREES = 90;
    boolean finish = false;

    Bitmap croppedImage;
    String fileName, imageName;
    ImageView imageView;
    byte[] array, image;

    private Bitmap cameraImg;
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    ProgressDialog pd, pdialog;
    Bitmap original_image;
    FileUtils fileutils;
    int save_status = 0,side;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            side = bn.getInt("Camera_Side");
            imageName = bn.getString("ImageName");
            // CameraBitmap holds encoded image bytes, which decodeByteArray below turns into a
            // Bitmap.
            image=getIntent().getExtras().getByteArray("CameraBitmap");
        }
        // FileUtils is built with the name PlacePhotos; save_back_image_to_file later resolves
        // imageName through it.
        fileutils = new FileUtils(getApplicationContext(),"PlacePhotos");
        imageView = (ImageView) findViewById(R.id.perview_img);
        cameraImg = BitmapFactory.decodeByteArray(image, 0, image.length);
        // original_image and cameraImg refer to the same Bitmap; the finish button encodes
        // original_image.
        original_image = cameraImg;
        imageView.setImageBitmap(original_image);
        imageView.setVisibility(View.VISIBLE);
        Log.e("setting", "img");
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.discard_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard starts a fresh CameraActivity with the same name and side, then closes
                // this screen; the new capture screen answers the screen that opened the camera.
                Intent in = new Intent(ImagePreview.this, CameraActivity.class);
                in.putExtra("ImageName",imageName);
                in.putExtra("Camera_Side",side);
                in.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(in);
                finish();
            }
        });
        findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish=true;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output
                // bytes.
                original_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                final byte[] byteArray = stream.toByteArray();
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The file is written before setResult and finish, so the screen receiving
                // RESULT_OK can read it under the same name.
                save_back_image_to_file(byteArray);
                Intent data = new Intent();
                data.putExtra("Status", "Ok");
                setResult(RESULT_OK, data);
                finish();

            }
        });
    }

    /**
     * Saving Bitmap if Finish Button pressed.
     * @param image_data Byte Array of image.
     */
    public void save_back_image_to_file(byte[] image_data)
    {
        // FileOutputStream opens without append, so an existing file for this name is overwritten.
        File imageFile = fileutils.getFile(imageName);
        try {
            FileOutputStream fo = new FileOutputStream(imageFile);
            fo.write(image_data);
            fo.close();
        } catch (Exception e) {
            // On any failure during the write, a short toast is shown and the activity is
            // finished.
            Toast.makeText(getApplicationContext(), "Error In saving Image", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Empty override: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

}
