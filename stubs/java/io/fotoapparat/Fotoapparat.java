// Stand-in for the Fotoapparat 1.x camera library (the camera is a device, absent here). It
// resolves the chosen selectors against a fixed stand-in camera (back and front lens, fixed focus,
// no flash, one 640x480 photo size) and "takes" a picture by writing a plain grey JPEG of the
// chosen size, so the code after a capture runs.
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;

import io.fotoapparat.error.CameraErrorCallback;
import io.fotoapparat.hardware.CameraException;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.parameter.selector.SelectorFunction;
import io.fotoapparat.parameter.update.UpdateRequest;
import io.fotoapparat.result.PendingResult;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;

public class Fotoapparat {

    private static final Collection<LensPosition> LENSES = Arrays.asList(LensPosition.BACK, LensPosition.FRONT);
    private static final Collection<FocusMode> FOCUS_MODES = Arrays.asList(FocusMode.FIXED);
    private static final Collection<Flash> FLASH_MODES = Arrays.asList(Flash.OFF);
    private static final Collection<Size> PHOTO_SIZES = Arrays.asList(new Size(640, 480));

    private final Builder builder;
    private Size photoSize;
    private Flash flash;
    private boolean started;

    private Fotoapparat(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public void start() {
        LensPosition lens = select(builder.lensPosition, LENSES);
        photoSize = select(builder.photoSize, PHOTO_SIZES);
        flash = select(builder.flash, FLASH_MODES);
        // The focus selector is run, but its choice is dropped and never applied or checked,
        // unlike the real library, which sets the focus mode on the camera.
        select(builder.focusMode, FOCUS_MODES);
        if (lens == null || photoSize == null) {
            fail(new CameraException("No camera matches the selected parameters"));
            return;
        }
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void updateParameters(UpdateRequest request) {
        if (request.getFlash() != null) flash = select(request.getFlash(), FLASH_MODES);
    }

    public PhotoResult takePicture() {
        final Size size = photoSize != null ? photoSize : PHOTO_SIZES.iterator().next();
        return new PhotoResult() {
            @Override
            public PendingResult<Void> saveToFile(File file) {
                // The file is written on the caller's thread before the PendingResult is returned,
                // while the real library saves on a background thread and completes the result
                // later.
                if (!started) {
                    fail(new CameraException("Camera is not started"));
                    return PendingResult.failed();
                }
                Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GRAY);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    fail(new CameraException("Could not write the photo: " + e.getMessage()));
                    return PendingResult.failed();
                } finally {
                    bitmap.recycle();
                }
                return PendingResult.done(null);
            }
        };
    }

    private void fail(CameraException e) {
        Log.w("Fotoapparat", e.getMessage());
        if (builder.errorCallback != null) builder.errorCallback.onError(e);
    }

    private static <T> T select(SelectorFunction<T> selector, Collection<T> available) {
        return selector == null ? available.iterator().next() : selector.select(available);
    }

    public static class Builder {
        private SelectorFunction<Size> photoSize;
        private SelectorFunction<LensPosition> lensPosition;
        private SelectorFunction<FocusMode> focusMode;
        private SelectorFunction<Flash> flash;
        private CameraErrorCallback errorCallback;

        Builder() { }

        public Builder into(CameraView view) {
            // Ignores the view, so no preview is shown, whereas the real builder renders the
            // camera preview into it.
            return this;
        }

        public Builder previewScaleType(ScaleType scaleType) {
            return this;
        }

        public Builder photoSize(SelectorFunction<Size> selector) {
            photoSize = selector;
            return this;
        }

        public Builder lensPosition(SelectorFunction<LensPosition> selector) {
            lensPosition = selector;
            return this;
        }

        public Builder focusMode(SelectorFunction<FocusMode> selector) {
            focusMode = selector;
            return this;
        }

        public Builder flash(SelectorFunction<Flash> selector) {
            flash = selector;
            return this;
        }

        public Builder cameraErrorCallback(CameraErrorCallback callback) {
            errorCallback = callback;
            return this;
        }

        public Fotoapparat build() {
            return new Fotoapparat(this);
        }
    }
}
