package com.ixtafen.nativead;

/** Application-specific resources. */
public final class R {
    public static final class id {
        /**
         * Each constant is a resource ID for one view of the native ad layout, used with findViewById.
         */
        public static final int native_ad_background = 0x7f080131;
        public static final int native_ad_brief = 0x7f080132;
        public static final int native_ad_button = 0x7f080133;
        public static final int native_ad_image = 0x7f080134;
        public static final int native_ad_title = 0x7f080135;
    }
}
