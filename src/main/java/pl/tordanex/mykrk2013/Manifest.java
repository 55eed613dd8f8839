/*
 * Holds the app's custom permission name strings as constants in a nested permission class.
 */
package pl.tordanex.mykrk2013;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.tordanex.mykrk2013.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "pl.tordanex.mykrk2013.permission.MAPS_RECEIVE";
        public static final String USE_PROVIDER = "pl.tordanex.mykrk2013.USE_PROVIDER";
    }
}
