// Stand-in for Fotoapparat's captured photo, which can be written to a file.
package io.fotoapparat.result;

import java.io.File;

public interface PhotoResult {
    PendingResult<Void> saveToFile(File file);
}
