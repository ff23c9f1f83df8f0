// Stand-in for CWAC-Cam2's camera screen builder (the library is not served here): build() gives
// an Intent for the system camera (MediaStore.ACTION_IMAGE_CAPTURE) that writes to the target Uri.
// Confirmation, zoom and media-store options have no system-camera equivalent and are ignored.
package com.commonsware.cwac.cam2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public final class CameraActivity {

    private CameraActivity() { }

    public static class IntentBuilder {
        private final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        public IntentBuilder(Context context) { }

        public IntentBuilder to(Uri output) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        public IntentBuilder skipConfirm() {
            return this;
        }

        public IntentBuilder zoomStyle(ZoomStyle style) {
            return this;
        }

        public IntentBuilder updateMediaStore() {
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
