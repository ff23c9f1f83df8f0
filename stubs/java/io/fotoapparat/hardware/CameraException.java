// Stand-in for Fotoapparat's camera failure.
package io.fotoapparat.hardware;

public class CameraException extends RuntimeException {
    public CameraException(String message) {
        super(message);
    }
}
