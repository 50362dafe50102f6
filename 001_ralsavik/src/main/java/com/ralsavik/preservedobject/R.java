package com.ralsavik.preservedobject;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int hello = 2131755308;
        public static final int app_name = 2131755057;

        private string() {
        }
    }

    public static final class drawable {
        public static final int icon = 2131231314;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int main = 2131492972;

        private layout() {
        }
    }
}
