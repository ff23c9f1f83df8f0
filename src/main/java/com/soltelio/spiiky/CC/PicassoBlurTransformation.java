/*
 * Picasso Transformation: transform shrinks the loaded bitmap by SCALE and runs PASSES rounds of
 * boxBlur on its pixel array. It returns the small bitmap and recycles the source, as Picasso
 * requires whenever a new bitmap is returned. key() names the fixed parameters, so Picasso caches
 * the blurred result apart from the plain image.
 */
package com.soltelio.spiiky.CC;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image: it is scaled down, box-blurred (horizontal then
 * vertical pass, repeated to approach a gaussian) and returned at the reduced size; the ImageView
 * scales it back up, which smooths it further.
 */
public class PicassoBlurTransformation implements Transformation {

    private static final int SCALE = 4;
    private static final int RADIUS = 8;
    private static final int PASSES = 3;

    public PicassoBlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Integer division with a floor of 1: a 1080x720 image becomes 270x180, and a side shorter
        // than 4 px still keeps one pixel.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);

        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int i = 0; i < PASSES; i++) {
            // Each round blurs rows from pixels into tmp and columns from tmp back into pixels, so
            // the finished result is always in pixels.
            boxBlur(pixels, tmp, w, h, 1, w);   // rows
            boxBlur(tmp, pixels, h, w, w, 1);   // columns
        }

        // A mutable copy is needed because setPixels fails on an immutable bitmap, and
        // createScaledBitmap can return the source itself when the size does not change.
        Bitmap result = small.isMutable() && small != source ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        if (small != result && small != source) small.recycle();
        if (source != result) source.recycle();
        return result;
    }

    /**
     * Running-sum box blur along lines: lineLen pixels a line, step between pixels of a line, and
     * lineStep between the starts of consecutive lines; edges are clamped.
     */
    private static void boxBlur(int[] in, int[] out, int lineLen, int lines, int step, int lineStep) {
        // The window holds 2 * RADIUS + 1 = 17 pixels, and each channel sum is divided by that
        // count to give the average.
        int div = RADIUS * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[base + clamp(i, lineLen) * step];
                // Alpha is read with >>> so it stays unsigned; the first window is centred on
                // pixel 0 and clamped at the left end.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < lineLen; i++) {
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // After pixel i is written, the window moves one step: the pixel at i + RADIUS + 1
                // enters and the one at i - RADIUS leaves, both clamped to the line ends.
                int pIn = in[base + clamp(i + RADIUS + 1, lineLen) * step];
                int pOut = in[base + clamp(i - RADIUS, lineLen) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public String key() {
        // Has to change whenever SCALE, RADIUS or PASSES changes, since Picasso uses it to tell
        // cached results apart.
        return "blur(" + SCALE + "," + RADIUS + "," + PASSES + ")";
    }
}
