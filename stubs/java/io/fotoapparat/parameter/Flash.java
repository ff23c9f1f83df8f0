// Stand-in for Fotoapparat's flash mode values.
package io.fotoapparat.parameter;

/**
 * Fotoapparat's Flash also has ON, AUTO_RED_EYE and TORCH, which this stub lacks.
 */
public enum Flash { AUTO, OFF }
