package com.solvorix.plugin;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f060033;
        public static int purple_200 = 0x7f060158;
        public static int purple_500 = 0x7f060159;
        public static int purple_700 = 0x7f06015a;
        public static int teal_200 = 0x7f060193;
        public static int teal_700 = 0x7f060194;
        public static int white = 0x7f0601b7;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f110037;
    }
}
