// Stand-in for Icepick (annotation-driven instance-state saving). The app declares no @State
// fields, so there is nothing to save or restore: both calls do nothing.
package icepick;

import android.os.Bundle;

public final class Icepick {

    private Icepick() { }

    public static void saveInstanceState(Object target, Bundle state) { }

    public static void restoreInstanceState(Object target, Bundle state) { }
}
