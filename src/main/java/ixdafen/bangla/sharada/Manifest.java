/*
 * Holds one constant: the package-scoped C2D_MESSAGE permission name.
 */
package ixdafen.bangla.sharada;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ixdafen.bangla.sharada.permission.C2D_MESSAGE";
    }
}
