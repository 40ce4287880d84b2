/*
 * Two singleton visibility kinds, each reporting a kind-filter bit mask through getFlags; toString
 * gives the simple class name, such as "Private". Public reports 0. Private computes its mask once
 * when the class loads: the all-kinds mask with the function and variable bits cleared, so every
 * other kind bit stays set.
 */
package app.core.functional;

public abstract class Visibility {

    public abstract int getFlags();

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public static final class Private extends Visibility {
        public static final Private INSTANCE = new Private();
        private static final int FLAGS;

        private Private() {
        }

        static {
            KindFilter.Companion companion = KindFilter.Companion;
            FLAGS = (companion.getAllKindsMask() & ((~companion.getFunctionsMask()) & (~companion.getVariablesMask())));
        }

        @Override
        public int getFlags() {
            return FLAGS;
        }
    }

    public static final class Public extends Visibility {
        public static final Public INSTANCE = new Public();

        private Public() {
        }

        @Override
        public int getFlags() {
            return 0;
        }
    }
}
