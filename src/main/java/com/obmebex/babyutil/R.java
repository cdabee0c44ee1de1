package com.obmebex.babyutil;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020014;
    }
    public static final class id {
        /** Key to set for multitouch event group id within a UI element.
         */
        public static final int MULTITOUCH_GROUP_KEY=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
