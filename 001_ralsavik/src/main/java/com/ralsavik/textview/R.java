package com.ralsavik.textview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fontFamily = 0x7f0401a8;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int padding_large = 0x7f0701c2;
        public static final int padding_medium = 0x7f0701c3;
        public static final int padding_medium_large = 0x7f0701c4;
        public static final int padding_small = 0x7f0701c5;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_action_search = 0x7f08017b;
        public static final int ic_launcher = 0x7f0801ac;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_test = 0x7f0c0027;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f100031;
        public static final int hello_world = 0x7f10012d;
        public static final int menu_settings = 0x7f10015a;
        public static final int title_activity_test = 0x7f100295;

        private string() {
        }
    }

    public static final class styleable {
        public static final int LHTTextView_fontFamily = 0x00000000;
        public static final int[] LHTTextView = {
                0x7f0401a8
        };

        private styleable() {
        }
    }
}
