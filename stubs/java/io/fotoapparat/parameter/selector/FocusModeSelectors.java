// Stand-in for Fotoapparat's focus mode selectors.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.FocusMode;

public final class FocusModeSelectors {

    private FocusModeSelectors() { }

    public static SelectorFunction<FocusMode> continuousFocus() { return Selectors.value(FocusMode.CONTINUOUS_FOCUS); }

    public static SelectorFunction<FocusMode> autoFocus() { return Selectors.value(FocusMode.AUTO); }

    public static SelectorFunction<FocusMode> fixed() { return Selectors.value(FocusMode.FIXED); }
}
