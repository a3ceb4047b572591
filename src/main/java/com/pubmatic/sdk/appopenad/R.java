package com.pubmatic.sdk.appopenad;

public final class R {
    private R() {
    }

    public static final class animator {
        public static final int pob_progress_animator = 2130837538;

        private animator() {
        }
    }

    public static final class color {
        public static final int pob_app_name_text_color = 2131100604;
        public static final int pob_app_open_header_bg = 2131100605;
        public static final int pob_background_white = 2131100606;
        public static final int pob_button_background = 2131100607;
        public static final int pob_button_pressed = 2131100608;
        public static final int pob_content_background = 2131100609;
        public static final int pob_custom_page_background_color = 2131100613;
        public static final int pob_forward_arrow_blue = 2131100614;
        public static final int pob_forward_arrow_color = 2131100615;
        public static final int pob_forward_text_color = 2131100616;
        public static final int pob_forward_text_gray = 2131100617;
        public static final int pob_semi_transparent_color = 2131100624;
        public static final int pob_spinner_background = 2131100626;

        private color() {
        }
    }

    public static final class dimen {
        public static final int pob_app_icon_margin_end = 2131166158;
        public static final int pob_app_icon_size = 2131166159;
        public static final int pob_app_name_max_width = 2131166160;
        public static final int pob_app_name_text_size = 2131166161;
        public static final int pob_content_padding = 2131166166;
        public static final int pob_continue_text_margin_end = 2131166167;
        public static final int pob_continue_text_size = 2131166168;
        public static final int pob_forward_arrow_margin_end = 2131166238;
        public static final int pob_forward_arrow_size = 2131166239;
        public static final int pob_forward_btn_margin_start = 2131166240;
        public static final int pob_forward_btn_padding_end = 2131166241;
        public static final int pob_forward_btn_padding_start = 2131166242;
        public static final int pob_forward_btn_size = 2131166243;
        public static final int pob_header_bottom_margin = 2131166244;
        public static final int pob_header_height = 2131166245;
        public static final int pob_header_item_spacing = 2131166246;
        public static final int pob_header_left_corner_radius = 2131166247;
        public static final int pob_header_padding = 2131166248;
        public static final int pob_header_padding_start = 2131166249;
        public static final int pob_header_right_corner_radius = 2131166250;
        public static final int pob_header_width = 2131166251;
        public static final int pob_loading_indicator_margin_end = 2131166265;
        public static final int pob_vector_icon_height = 2131166283;
        public static final int pob_vector_icon_width = 2131166284;
        public static final int pob_webview_corner_radius = 2131166285;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int pob_circular_progress_drawable = 2131231499;
        public static final int pob_header_rounded_background = 2131231504;
        public static final int pob_ic_forward_arrow_blue = 2131231512;
        public static final int pob_webview_rounded_background = 2131231526;

        private drawable() {
        }
    }

    public static final class id {
        public static final int pob_app_icon = 2131362822;
        public static final int pob_app_name = 2131362823;
        public static final int pob_app_open_forward_btn = 2131362824;
        public static final int pob_app_open_forward_icon = 2131362825;
        public static final int pob_content_container = 2131362827;
        public static final int pob_continue_to_app = 2131362828;
        public static final int pob_header_action_container = 2131362840;
        public static final int pob_header_container = 2131362841;
        public static final int pob_loading_indicator = 2131362848;

        private id() {
        }
    }

    public static final class layout {
        public static final int pob_app_open_ad_container = 2131558745;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951714;
        public static final int pob_app_icon_description = 2131952210;
        public static final int pob_continue_to_app = 2131952211;
        public static final int pob_forward_button_description = 2131952212;
        public static final int pob_loading_progress_description = 2131952213;

        private string() {
        }
    }
}
