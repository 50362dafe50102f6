package com.ralsavik.listview;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int margin_extra_large=2131165395;
        public static final int margin_large=2131165398;
        public static final int margin_medium=2131165399;
        public static final int margin_small=2131165400;
        private dimen() {}
    }

    public static final class drawable {
        public static final int avatar_unknown=2131230829;
        public static final int button_selector=2131230912;
        public static final int cancel_search_icon=2131230918;
        public static final int cancel_search_icon_selector=2131230919;
		public static final int icon = 2131231314;
        public static final int search_icon=2131231537;
        public static final int search_bar=2131231534;
        public static final int search_bar_bg=2131231535;
        public static final int check_mark =2131230975;
        public static final int close_button =2131230990;
        public static final int close_button_tapped =2131230991;
        public static final int pop_up_big_button=2131231432;
        public static final int pop_up_big_button_selector=2131231433;
        public static final int pop_up_button_big_active=2131231434;
        public static final int pop_up_button_left=2131231435;
        public static final int pop_up_button_right=2131231436;
        public static final int pop_up_button_tapped=2131231437;
        public static final int popup_alert_icon=2131231438;
        public static final int popup_heading_background=2131231439;
        public static final int popup_lower_background=2131231440;
        public static final int popup_middle=2131231441;
        public static final int rounded_corner=2131231504;
        public static final int left_button_alert_popup_selector=2131231317;
        public static final int right_button_alert_popup_selector=2131231503;
        private drawable() {}
    }

    public static final class id {
        public static final int checkMark=2131296461;
        public static final int header=2131296665;
        public static final int Title=2131296276;
        public static final int imageView=2131296691;
        public static final int title=2131297334;
        public static final int textView=2131297290;
        public static final int imageViewObj=2131296693;
        public static final int editText = 2131296581;
        public static final int linearLayout = 2131296733;
        public static final int button1 = 2131296422;
        public static final int button = 2131296421;
        public static final int titleLayout = 2131297336;
        public static final int relativeLayout1 = 2131297033;
        public static final int rightButton = 2131297041;
        public static final int leftButton = 2131296725;
        public static final int popupBodyText = 2131296989;
        public static final int listView=2131296737;
        public static final int middleBackground=2131296794;
        private id() {}
    }

    public static final class layout {

        public static final int  listview_section_demo=2131492971;
        public static final int main=2131492972;
        public static final int  progress_wheel_activity=2131493080;
        public static final int item = 2131492966;
        public static final int item_header = 2131492967;
        public static final int search_view = 2131493087;
        public static final int alert_popup = 2131492906;
        private layout() {}
    }

    public static final class string {
        public static final int app_name=2131755057;
        public static final int  hello=2131755308;
        public static final int  hint=2131755312;
        private string() {}
    }
    public static final class style {
        public static final int  CustomDialogTheme=2131820787;
        private style() {}
    }

    public static final class xml {
		public static final int searchable = 2131951616;
        private xml() {}
    }
}
