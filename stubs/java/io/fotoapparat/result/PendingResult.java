// Stand-in for Fotoapparat's pending result. The stand-in finishes its work before returning, so
// whenDone calls back at once, and not at all after a failure (already reported to the error
// callback).
package io.fotoapparat.result;

public final class PendingResult<T> {

    private final boolean succeeded;
    private final T value;

    private PendingResult(boolean succeeded, T value) {
        this.succeeded = succeeded;
        this.value = value;
    }

    public static <T> PendingResult<T> done(T value) {
        return new PendingResult<>(true, value);
    }

    public static <T> PendingResult<T> failed() {
        return new PendingResult<>(false, null);
    }

    public void whenDone(Callback<T> callback) {
        if (succeeded) callback.onResult(value);
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}
