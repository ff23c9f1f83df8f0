// Stand-in for Fotoapparat's flash selectors.
package io.fotoapparat.parameter.selector;

import io.fotoapparat.parameter.Flash;

/**
 * Fotoapparat also offers on(), torch() and autoRedEye() selectors, which this stub lacks.
 */
public final class FlashSelectors {

    private FlashSelectors() { }

    public static SelectorFunction<Flash> autoFlash() { return Selectors.value(Flash.AUTO); }

    public static SelectorFunction<Flash> off() { return Selectors.value(Flash.OFF); }
}
