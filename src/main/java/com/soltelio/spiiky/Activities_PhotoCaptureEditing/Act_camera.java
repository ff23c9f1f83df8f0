/*
 * Runs a Fotoapparat camera preview whose height is set to C_F.getScreenWidth. It takes a picture
 * into a file from C_F.getOutputMediaFile, passes that file through C_F.rotateBitmap and
 * C_F.cropToSquare in the background, and returns the file's Uri string under "sUri" with
 * RESULT_OK. The camera is started in onStart and stopped in onStop. The started flag keeps those
 * two calls balanced and also gates the flash toggle. The shutter needs the storage read and write
 * permissions; if they are missing, a request with code 77 is made and the shutter must be tapped
 * again after granting.
 */
package com.soltelio.spiiky.Activities_PhotoCaptureEditing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.CC.MaterialProgressDialog;
import com.soltelio.spiiky.R;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.error.CameraErrorCallback;
import io.fotoapparat.hardware.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.parameter.selector.FlashSelectors;
import io.fotoapparat.parameter.selector.FocusModeSelectors;
import io.fotoapparat.parameter.selector.LensPositionSelectors;
import io.fotoapparat.parameter.selector.Selectors;
import io.fotoapparat.parameter.selector.SizeSelectors;
import io.fotoapparat.parameter.update.UpdateRequest;
import io.fotoapparat.result.PendingResult;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Act_camera extends AppCompatActivity implements View.OnClickListener {
    private Fotoapparat fotoapparat;
    private CameraView cameraView;
    private ImageView img_back,img_flash;
    private View cameraBtn;
    private MaterialProgressDialog pD;
    /**
     * started is true between fotoapparat.start and the matching stop; flash is true while auto
     * flash is the requested mode, matching the autoFlash first choice in onCreate.
     */
    private boolean started = false,flash = true;
    //////////////////////////// CYCLE ////////////////////////////
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera);
        cameraView = findViewById(R.id.camera_view);
        img_back = findViewById(R.id.img_back);
        img_flash = findViewById(R.id.img_flash);
        cameraBtn = findViewById(R.id.camera_btn);
        cameraView.getLayoutParams().height = C_F.getScreenWidth(this);
        // With a back camera the back lens is preferred and the front one is the fallback;
        // otherwise the order is reversed. Both builders take the biggest photo size, the first
        // supported focus mode of continuous, auto and fixed, and auto flash when available.
        if(C_F.hasBackCamera(getApplicationContext())){
            fotoapparat = Fotoapparat
                .with(getApplicationContext()).into(cameraView)
                .previewScaleType(ScaleType.CENTER_CROP)
                .photoSize(SizeSelectors.biggestSize())
                .lensPosition(Selectors.firstAvailable(LensPositionSelectors.back(), LensPositionSelectors.front()))
                .focusMode(Selectors.firstAvailable(FocusModeSelectors.continuousFocus()
                    , FocusModeSelectors.autoFocus()
                    , FocusModeSelectors.fixed()))
                .flash(Selectors.firstAvailable(FlashSelectors.autoFlash(), FlashSelectors.off()))
                .cameraErrorCallback(new CameraErrorCallback() { 
                    @Override
                    public void onError(CameraException e) { C_F.showAlertDialogForErrorAndExit(Act_camera.this, getString(R.string.error_using_camera_try_again_or_use_stock_camera_app)); }
                })
                .build();
        }else{
            fotoapparat = Fotoapparat.with(getApplicationContext())
                    .into(cameraView)
                    .previewScaleType(ScaleType.CENTER_CROP)
                    .photoSize(SizeSelectors.biggestSize())
                    .lensPosition(Selectors.firstAvailable(LensPositionSelectors.front(), LensPositionSelectors.back()))
                    .focusMode(Selectors.firstAvailable(
                            FocusModeSelectors.continuousFocus(),
                            FocusModeSelectors.autoFocus(),
                            FocusModeSelectors.fixed()
                    ))
                    .flash(Selectors.firstAvailable(
                            FlashSelectors.autoFlash(),
                            FlashSelectors.off()
                    ))
                    .cameraErrorCallback(new CameraErrorCallback() {
                        // This branch also records the exception with Crashlytics before the error
                        // dialog; the back-camera branch only shows the dialog.
                        @Override public void onError(CameraException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            C_F.showAlertDialogForErrorAndExit(Act_camera.this, getString(R.string.error_using_camera_try_again_or_use_stock_camera_app));
                        }
                    })
                    .build();
        }
        // The shutter button is a square a sixth of C_F.getScreenWidth on each side, e.g. 1080
        // gives 180 by 180.
        int height = C_F.getScreenWidth(this)/6;
        cameraBtn.getLayoutParams().width = height;
        cameraBtn.getLayoutParams().height = height;
        img_flash.setOnClickListener(this);
        img_back.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        pD = new MaterialProgressDialog(this);
    }
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 77 is the request code used in onClick. Granting only shows a toast, so no photo is
            // taken until the shutter is pressed again. A denial, or an empty result when the
            // request is cancelled, ends in C_F.showAlertDialogForErrorAndExit.
            case 77:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.now_can_do_photo), Toast.LENGTH_LONG).show();
                } else {
                    C_F.showAlertDialogForErrorAndExit(this, getString(R.string.need_permission_camera_to_use_function));
                }
        }
    }
    /**
     * The started flag makes start and stop run once per visible period, so a repeated onStart or
     * onStop does not start or stop the camera twice.
     */
    @Override protected void onStart() { super.onStart(); if (!started) { fotoapparat.start(); started = true; } }
    @Override protected void onStop() { super.onStop(); if (started) { fotoapparat.stop(); started = false; } }
    @Override public void onClick(View v) {
        // The three id checks are independent ifs compared against the views found in onCreate, so
        // only the clicked view's id decides which branch runs.
        if(v.getId() == img_back.getId() ){ finish(); }
        // Flash taps are ignored while the camera is stopped; each tap switches between off and
        // auto and sets the icon to match.
        if(v.getId() == img_flash.getId() && started){
            if(flash){
                fotoapparat.updateParameters(UpdateRequest.builder() .flash(FlashSelectors.off()) .build());
                flash = false;
                img_flash.setImageResource(R.drawable.icon_flash_off);
            }else {
                fotoapparat.updateParameters(UpdateRequest.builder() .flash(FlashSelectors.autoFlash()) .build());
                flash = true;
                img_flash.setImageResource(R.drawable.icon_flash_on);
            }
        }
        if(v.getId() == cameraBtn.getId()){
            // Both storage permissions must be granted before a photo is taken from here; if
            // either one is missing, both are requested together.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                C_F.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 77);
            }else{ takePhoto(); }
        }
    }
    public void takePhoto(){
        if(ContextCompat.checkSelfPermission(Act_camera.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission( Act_camera.this , Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            // If no output file is returned, nothing happens and pD is never shown.
            final File file = C_F.getOutputMediaFile(); if(file == null) return;
            // The picture is saved to the file first, and the callback then post-processes that
            // same file in place.
            fotoapparat.takePicture().saveToFile( file ).whenDone(new PendingResult.Callback<Void>() {
                @Override public void onResult(@Nullable Void result){
                    new AsyncTask<Void, Void, Void>() {
                        @Override protected Void doInBackground(Void... params) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // inSampleSize 2 decodes at half width and half height, e.g. a 4000 by
                            // 3000 capture becomes 2000 by 1500, a quarter of the pixels, before
                            // rotation.
                            options.inSampleSize = 2;
                            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            ExifInterface exif = null;
                            try { exif = new ExifInterface(file.getAbsolutePath()); } catch (IOException e) { e.printStackTrace(); }
                            // The EXIF orientation is read from the saved file and passed to
                            // C_F.rotateBitmap, because BitmapFactory decodes the pixels without
                            // applying that tag.
                            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            Bitmap bM = C_F.rotateBitmap(b, exifOrientation);
                            b.recycle();
                            // Each intermediate bitmap is recycled once the next one is made. The
                            // cropToSquare result then overwrites the original file as a JPEG at
                            // quality 100, replacing the full-size capture.
                            Bitmap cropped = C_F.cropToSquare(bM); bM.recycle(); FileOutputStream out = null;
                            try { out = new FileOutputStream(file); cropped.compress(Bitmap.CompressFormat.JPEG, 100, out); }
                            catch (Exception e) { e.printStackTrace(); }
                            finally { try { if (out != null) { out.close(); } } catch (IOException e) { e.printStackTrace(); } }
                            b.recycle();
                            return null;
                        }
                        // Runs on the main thread after the file has been rewritten; the Uri uses
                        // the file scheme and is passed as a string under sUri.
                        @Override protected void onPostExecute(Void aVoid) {
                            pD.dismiss();
                            Uri u = Uri.fromFile(file);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("sUri", u.toString());
                            setResult(Activity.RESULT_OK,returnIntent);
                            finish();
                        }
                    }.execute();
                    // pD is shown right after the background task starts and stays up until
                    // onPostExecute dismisses it.
                    pD.show();
                }
            });
        }
    }
}
