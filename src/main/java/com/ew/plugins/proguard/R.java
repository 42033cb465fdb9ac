package com.ew.plugins.proguard;

public final class R {
    public static final class xml {
        /**
         * This is a compile-time constant that callers inline, so changing it requires recompiling
         * them.
         */
        public static final int ew_allow_all_network_security_config = 2131820544;
    }
}
