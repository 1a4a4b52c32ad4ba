package com.alremex;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name, prefixed with the app package com.alremex.
         */
        public static final String C2D_MESSAGE = "com.alremex.permission.C2D_MESSAGE";
    }
}
