/*
 * Holds the app's C2D_MESSAGE permission name as a string constant inside a nested permission
 * class.
 */
package pelvarel.truemobile.caller;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pelvarel.truemobile.caller.permission.C2D_MESSAGE";
    }
}
