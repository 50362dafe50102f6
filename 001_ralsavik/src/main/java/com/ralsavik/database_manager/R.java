package com.ralsavik.database_manager;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int icon=0x7f080252;
    }
    public static final class layout {
        private layout() {}
        public static final int main=0x7f0c006c;
    }
    public static final class string {
        private string() {}
        public static final int app_name=0x7f100031;
        public static final int hello=0x7f10012c;
    }
}
