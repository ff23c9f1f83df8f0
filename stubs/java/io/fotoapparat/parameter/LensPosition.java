// Stand-in for Fotoapparat's lens position values.
package io.fotoapparat.parameter;

/**
 * Fotoapparat's LensPosition also has EXTERNAL, which this stub lacks.
 */
public enum LensPosition { BACK, FRONT }
