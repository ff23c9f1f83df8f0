// Stand-in for Fotoapparat's selector combinators.
package io.fotoapparat.parameter.selector;

public final class Selectors {

    private Selectors() { }

    /** The first selector that finds an available value wins. */
    @SafeVarargs
    public static <T> SelectorFunction<T> firstAvailable(final SelectorFunction<T>... selectors) {
        return available -> {
            for (SelectorFunction<T> selector : selectors) {
                T value = selector.select(available);
                if (value != null) return value;
            }
            return null;
        };
    }

    static <T> SelectorFunction<T> value(final T wanted) {
        return available -> available.contains(wanted) ? wanted : null;
    }
}
