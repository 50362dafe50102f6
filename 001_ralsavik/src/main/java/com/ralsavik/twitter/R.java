package com.ralsavik.twitter;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int icon = 0x7f080252;
        public static final int twitter_icon = 0x7f080375;

        private drawable() {
        }
    }

    public static final class id {
        public static final int done = 0x7f090134;
        public static final int status = 0x7f0903bb;
        public static final int username = 0x7f090456;
        public static final int wrapperLayout = 0x7f090481;

        private id() {
        }
    }

    public static final class layout {
        public static final int main = 0x7f0c006c;
        public static final int post_to_twitter_layout = 0x7f0c00d1;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100031;
        public static final int hello = 0x7f10012c;

        private string() {
        }
    }
}
