// Stand-in for Fotoapparat's focus mode values.
package io.fotoapparat.parameter;

/**
 * Fotoapparat's FocusMode also has INFINITY, MACRO and EDOF, which this stub lacks.
 */
public enum FocusMode { CONTINUOUS_FOCUS, AUTO, FIXED }
