/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package torletra.fci;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "torletra.fci.permission.C2D_MESSAGE";
    }
}
