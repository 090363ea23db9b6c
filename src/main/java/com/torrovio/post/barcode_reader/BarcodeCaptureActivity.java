package com.torrovio.post.barcode_reader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.widget.Toast;

import com.ayuda.post.R;
import com.torrovio.post.activities.BaseActivity;
import com.torrovio.post.helpers.AndroidHelper;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.File;

/**
 * Takes a picture with the camera app and returns the barcode found in it as the "result" extra,
 * with RESULT_OK. Without a barcode it says so and returns no result.
 */
public class BarcodeCaptureActivity extends BaseActivity {
    private static final int RC_CAMERA_PERMISSION = 2;
    private static final int RC_TAKE_PICTURE = 3;

    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureFile = new File(AndroidHelper.workOrderPictureDirectory(this), "barcode.jpg");

        if (savedInstanceState == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_CAMERA_PERMISSION);
            }
        }
    }

    private void takePicture() {
        pictureFile.delete();
        startActivityForResult(AndroidHelper.imageCaptureIntent(this, pictureFile), RC_TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = resultCode == RESULT_OK ? BitmapFactory.decodeFile(pictureFile.getPath()) : null;

        if (picture != null) {
            BarcodeDetector detector = new BarcodeDetector.Builder(this).build();
            SparseArray<Barcode> barcodes = detector.isOperational()
                    ? detector.detect(new Frame.Builder().setBitmap(picture).build())
                    : new SparseArray<>();

            if (barcodes.size() > 0) {
                setResult(RESULT_OK, new Intent().putExtra("result", barcodes.valueAt(0)));
            } else {
                Toast.makeText(this, R.string.no_barcode_found, Toast.LENGTH_LONG).show();
            }
        }
        pictureFile.delete();
        finish();
    }
}
