/*
 * Lets the user position a photo under a square overlay and saves that square as a new image. The
 * image URI arrives as the "sUri" extra and is loaded by setImage through Glide into a zoomable
 * PhotoView. When the image is ready, the zoom limits are raised so that its shorter side is at
 * least as wide as the view. The crop button snapshots the PhotoView through loadBitmapFromView,
 * squares the snapshot with C_F.cropToSquare and writes it as a JPEG. The new file's URI goes back
 * to the caller as "sUri" with result -1.
 */
package com.soltelio.spiiky.Activities_PhotoCaptureEditing;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.soltelio.spiiky.CC.C_F;
import com.soltelio.spiiky.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Act_crop extends AppCompatActivity {

    /**
     * Screen width in pixels, read once in onCreate and used as the height of the crop overlay.
     */
    private int scWidth;
    private View cropView;
    private PhotoView img;
    private FloatingActionButton btn_crop, btn_discard;
    /**
     * Vertical padding applied to both the top and bottom of the PhotoView; setImage also adds it
     * to the zoom focus point.
     */
    private int paddingTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without extras there is no image URI to show, so the activity closes before any layout
        // is inflated.
        if(getIntent().getExtras() == null) {
            finish();
            return;
        }

        setContentView(R.layout.act_crop);
        String sUri = getIntent().getStringExtra("sUri");
        setContentView(R.layout.act_crop);

        img = findViewById(R.id.img_crop);
        btn_crop = findViewById(R.id.btn_crop);
        btn_discard = findViewById(R.id.btn_discard);
        cropView = findViewById(R.id.crop_view);

        scWidth = C_F.getScreenWidth(this);
        // Gives the overlay a height equal to the screen width.
        cropView.getLayoutParams().height = scWidth;

        setImage(sUri);

        // Half the space left after removing a width-sized square from the screen height, plus
        // half the status bar: for a 1920 px high, 1080 px wide screen with a 60 px status bar,
        // this is 420 + 30 = 450.
        paddingTop = (int) (((C_F.getScreenHeight(this) - C_F.getScreenWidth(this)) / 2) + C_F.getStatusBarHeight(getApplicationContext()) / 2);
        // With on-screen navigation keys, the navigation bar height is subtracted; otherwise the
        // status bar height is subtracted, giving 390 in the example above.
        if (C_F.hasSoftKeys(this))
            paddingTop -= C_F.getNavigationBarSize(this);
        else
            paddingTop -= C_F.getStatusBarHeight(getApplicationContext());

        img.setPadding(0, paddingTop, 0, paddingTop);

        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = loadBitmapFromView();
                Intent i = new Intent();
                i.putExtra("sUri", uri);
                // Result -1 equals Activity.RESULT_OK, and the caller reads the saved image's URI
                // from the "sUri" extra.
                Act_crop.this.setResult(-1, i);
                finish();
            }
        });

        btn_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed discard finishes without calling setResult, so the caller gets the
                // default cancelled result; answering no only closes the dialog.
                C_F.getAlertDialogBuilder(Act_crop.this, getString(R.string.really_discard))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })

                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })

                        .create()
                        .show();
            }
        });

    }


    /**
     * Glide first shows a thumbnail at 0.95 of full size, and the listener below resets the
     * PhotoView's zoom limits once the image arrives.
     */
    public void setImage(String sUri) {
        final Uri uri = Uri.parse(sUri);

        Glide
                .with(this)
                .load(uri)
                .thumbnail(0.95f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide run its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The drawable is set here by hand, and the listener returns true so Glide
                        // does not set it on the target again.
                        img.setImageDrawable(resource);

                        float w = img.getWidth();

                        float _w = img.getWidth();
                        float scale = img.getScale();

                        RectF res = img.getDisplayRect();

                        // Dividing the displayed rectangle by the current scale gives the image's
                        // size at scale 1.
                        float width = (res.right - res.left) / scale, height = (res.bottom - res.top) / scale;
                        float max = w, min = _w;

                        float minMaxRatio;
                        // Scale at which the shorter side fills the view width: a 1080 px wide
                        // view showing a 540 x 1080 image at scale 1 gives 1080 / 540 = 2.0.
                        if (height > width)
                            minMaxRatio = max / width;
                        else
                            minMaxRatio = min / height;

                        // Rounds the ratio to two decimals and keeps it multiplied by 100: 1.8567
                        // becomes 186, then 1.86, then 186 again.
                        double scaleLimit = Math.round(minMaxRatio * 100.0);
                        scaleLimit /= 100;
                        scaleLimit = Math.round(scaleLimit * 100);

                        // The current scale in the same hundredths as scaleLimit, so the two can
                        // be compared.
                        double bottom = Math.round(img.getScale() * 100.0);

                        File f = new File(uri.getPath());

                        // Only the image bounds are read here
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(f.getAbsolutePath(), options);

                        final int imageHeight = options.outHeight;
                        final int imageWidth = options.outWidth;

                        // The zoom focus is half the file's pixel size, shifted down by
                        // paddingTop: a 3000 x 4000 file with paddingTop 300 gives (1500, 2300).
                        int rH = (imageHeight + paddingTop * 2) / 2;
                        int rW = imageWidth / 2;

                        // Setting the maximum first, then the medium, then the minimum keeps
                        // PhotoView's minimum < medium < maximum order valid after each call while
                        // all three are raised.
                        if ((bottom / 100) < (scaleLimit / 100)) {
                            img.setMaximumScale((float) (scaleLimit / 100) + 6);
                            img.setMediumScale((float) (scaleLimit / 100) + 3);
                            img.setMinimumScale((float) (scaleLimit / 100));
                            img.setScale((float) (scaleLimit / 100), rW, rH, false);
                        } else
                            img.setScale(img.getMinimumScale(), rW, rH, false);
                        return true;
                    }
                })
                .into(img);
    }




    /**
     * Snapshots what the PhotoView currently shows, squares it, saves it as a JPEG in the file
     * from C_F.getOutputMediaFile, and returns that file's URI as a string.
     */
    public String loadBitmapFromView()

    {
        FileOutputStream out = null;

        img.setDrawingCacheEnabled(true);
        img.buildDrawingCache();
        // The cache bitmap is copied before the drawing cache is disabled, so the copy outlives
        // the cache.
        Bitmap bitmap = Bitmap.createBitmap(img.getDrawingCache());
        img.setDrawingCacheEnabled(false);


        Bitmap squared = C_F.cropToSquare(bitmap);
        // The full snapshot is recycled once cropToSquare has returned.
        bitmap.recycle();
        File f = C_F.getOutputMediaFile();

        try
        {
            out = new FileOutputStream(f);
            // JPEG at quality 100; any exception is only printed, and the method still returns the
            // file's URI.
            squared.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        finally
        {
            try
            {
                if(out != null)
                    out.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        squared.recycle();

        return Uri.fromFile(f).toString();
    }

}
