// Stand-in for Fotoapparat's preview scale type (the stand-in shows no preview).
package io.fotoapparat.parameter;

/**
 * Fotoapparat's ScaleType also has CENTER_INSIDE, which this stub lacks.
 */
public enum ScaleType { CENTER_CROP }
