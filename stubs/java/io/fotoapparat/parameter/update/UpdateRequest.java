// Stand-in for Fotoapparat's parameter update (only the flash can be changed).
package io.fotoapparat.parameter.update;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.selector.SelectorFunction;

public final class UpdateRequest {

    private final SelectorFunction<Flash> flash;

    private UpdateRequest(SelectorFunction<Flash> flash) {
        this.flash = flash;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SelectorFunction<Flash> getFlash() {
        return flash;
    }

    public static final class Builder {
        private SelectorFunction<Flash> flash;

        public Builder flash(SelectorFunction<Flash> selector) {
            flash = selector;
            return this;
        }

        public UpdateRequest build() {
            return new UpdateRequest(flash);
        }
    }
}
