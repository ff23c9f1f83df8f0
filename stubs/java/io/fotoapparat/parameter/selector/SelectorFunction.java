// Stand-in for Fotoapparat's selector: picks one of the camera's available values, or null.
package io.fotoapparat.parameter.selector;

import java.util.Collection;

public interface SelectorFunction<T> {
    T select(Collection<T> available);
}
