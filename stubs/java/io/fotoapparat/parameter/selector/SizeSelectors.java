// Stand-in for Fotoapparat's photo size selectors.
package io.fotoapparat.parameter.selector;

import android.util.Size;

public final class SizeSelectors {

    private SizeSelectors() { }

    /** The available size with the most pixels. */
    public static SelectorFunction<Size> biggestSize() {
        return available -> {
            Size best = null;
            for (Size s : available)
                if (best == null || (long) s.getWidth() * s.getHeight() > (long) best.getWidth() * best.getHeight())
                    best = s;
            return best;
        };
    }
}
