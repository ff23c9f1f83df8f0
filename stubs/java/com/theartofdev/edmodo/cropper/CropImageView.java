// Stand-in for Android-Image-Cropper's option types (the crop view itself is not rebuilt).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() { }

    /**
     * Lacks the library's ON_TOUCH value.
     */
    public enum Guidelines { OFF, ON }

    public enum CropShape { RECTANGLE, OVAL }
}
