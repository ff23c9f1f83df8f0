// Stand-in for Fotoapparat's lens selectors.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.LensPosition;

public final class LensPositionSelectors {

    private LensPositionSelectors() { }

    public static SelectorFunction<LensPosition> back() { return Selectors.value(LensPosition.BACK); }

    public static SelectorFunction<LensPosition> front() { return Selectors.value(LensPosition.FRONT); }
}
