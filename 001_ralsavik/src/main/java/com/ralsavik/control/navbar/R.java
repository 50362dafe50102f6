package com.ralsavik.control.navbar;

public final class R {
    private R() {}

    public static final class attr {
        public static final int backgroundDrawable = 2130968642;
        public static final int buttonsPosition = 2130968703;
        public static final int fontFamily = 2130969000;
        public static final int headerFontFamily = 2130969020;
        public static final int headerText = 2130969022;
        public static final int headerTextSize = 2130969023;
        public static final int headerTextStyle = 2130969024;
        public static final int isMargin = 2130969066;
        public static final int leftButtonCallBackMethodName = 2130969168;
        public static final int leftButtonDrawable = 2130969169;
        public static final int leftButtonMargin = 2130969170;
        public static final int rightButtonCallBackMethodName = 2130969351;
        public static final int rightButtonDrawable = 2130969352;
        public static final int shouldHaveShadow = 2130969386;

        private attr() {}
    }

    public static final class dimen {
        public static final int padding_large = 2131165634;
        public static final int padding_medium = 2131165635;
        public static final int padding_medium_large = 2131165636;
        public static final int padding_small = 2131165637;
        public static final int text_extra_extra_large = 2131165658;

        private dimen() {}
    }

    public static final class drawable {
        public static final int arrow = 2131230828;
        public static final int back_button = 2131230832;
        public static final int back_button_transparent = 2131230833;
        public static final int ic_action_search = 2131231099;
        public static final int ic_launcher = 2131231148;
        public static final int icon = 2131231314;
        public static final int navbar = 2131231403;

        private drawable() {}
    }

    public static final class id {
        public static final int bold = 2131296413;
        public static final int both = 2131296415;
        public static final int headerText = 2131296666;
        public static final int italic = 2131296709;
        public static final int left = 2131296724;
        public static final int leftButton = 2131296725;
        public static final int linearLayout = 2131296733;
        public static final int nav_bar = 2131296919;
        public static final int navbar_with_left_button_base_layout = 2131296920;
        public static final int navbar_with_right_button_base_layout = 2131296921;
        public static final int navbar_with_two_buttons_base_layout = 2131296922;
        public static final int no = 2131296932;
        public static final int none = 2131296939;
        public static final int normal = 2131296940;
        public static final int right = 2131297040;
        public static final int rightButton = 2131297041;
        public static final int yes = 2131297411;

        private id() {}
    }

    public static final class layout {
        public static final int activity_test = 2131492903;
        public static final int header_with_one_button_left_side = 2131492961;
        public static final int header_with_one_button_right_side = 2131492962;
        public static final int header_with_two_buttons = 2131492963;
        public static final int header_without_button = 2131492964;
        public static final int main = 2131492972;
        public static final int xml_control = 2131493140;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131755057;
        public static final int hello = 2131755308;
        public static final int hello_world = 2131755309;
        public static final int menu_settings = 2131755354;
        public static final int title_activity_test = 2131755669;

        private string() {}
    }

    public static final class style {
        public static final int boldText = 2131821303;
        public static final int italicText = 2131821304;
        public static final int normalText = 2131821305;

        private style() {}
    }

    public static final class styleable {

        public static final int[] LHTTextView = { 2130969000 };
        public static final int LHTTextView_fontFamily = 0;

        public static final int[] NavigationBar = { 2130968642, 2130968703, 2130969020, 2130969022, 2130969023,
                2130969024, 2130969066, 2130969168, 2130969169, 2130969170, 2130969351, 2130969352, 2130969386 };
        public static final int NavigationBar_backgroundDrawable = 0;
        public static final int NavigationBar_buttonsPosition = 1;
        public static final int NavigationBar_headerFontFamily = 2;
        public static final int NavigationBar_headerText = 3;
        public static final int NavigationBar_headerTextSize = 4;
        public static final int NavigationBar_headerTextStyle = 5;
        public static final int NavigationBar_isMargin = 6;
        public static final int NavigationBar_leftButtonCallBackMethodName = 7;
        public static final int NavigationBar_leftButtonDrawable = 8;
        public static final int NavigationBar_leftButtonMargin = 9;
        public static final int NavigationBar_rightButtonCallBackMethodName = 10;
        public static final int NavigationBar_rightButtonDrawable = 11;
        public static final int NavigationBar_shouldHaveShadow = 12;

        private styleable() {}
    }
}
