/*
 * Declares two permission names as string constants in a nested class, with no logic.
 */
package in.dortevex.bnp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.dortevex.bnp.permission.C2D_MESSAGE";
        public static final String dortevex_permission_core = "dortevex_permission_core";
    }
}
