package com.google.android.gms.plus;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130772038;
        public static final int imageAspectRatio = 2130772037;
        public static final int imageAspectRatioAdjust = 2130772036;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131296300;
        public static final int common_signin_btn_dark_text_default = 2131296301;
        public static final int common_signin_btn_dark_text_disabled = 2131296302;
        public static final int common_signin_btn_dark_text_focused = 2131296303;
        public static final int common_signin_btn_dark_text_pressed = 2131296304;
        public static final int common_signin_btn_default_background = 2131296305;
        public static final int common_signin_btn_light_text_default = 2131296306;
        public static final int common_signin_btn_light_text_disabled = 2131296307;
        public static final int common_signin_btn_light_text_focused = 2131296308;
        public static final int common_signin_btn_light_text_pressed = 2131296309;
        public static final int common_signin_btn_text_dark = 2131296370;
        public static final int common_signin_btn_text_light = 2131296371;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837613;
        public static final int common_ic_googleplayservices = 2130837614;
        public static final int common_signin_btn_icon_dark = 2130837615;
        public static final int common_signin_btn_icon_disabled_dark = 2130837616;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837617;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837618;
        public static final int common_signin_btn_icon_disabled_light = 2130837619;
        public static final int common_signin_btn_icon_focus_dark = 2130837620;
        public static final int common_signin_btn_icon_focus_light = 2130837621;
        public static final int common_signin_btn_icon_light = 2130837622;
        public static final int common_signin_btn_icon_normal_dark = 2130837623;
        public static final int common_signin_btn_icon_normal_light = 2130837624;
        public static final int common_signin_btn_icon_pressed_dark = 2130837625;
        public static final int common_signin_btn_icon_pressed_light = 2130837626;
        public static final int common_signin_btn_text_dark = 2130837627;
        public static final int common_signin_btn_text_disabled_dark = 2130837628;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837629;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837630;
        public static final int common_signin_btn_text_disabled_light = 2130837631;
        public static final int common_signin_btn_text_focus_dark = 2130837632;
        public static final int common_signin_btn_text_focus_light = 2130837633;
        public static final int common_signin_btn_text_light = 2130837634;
        public static final int common_signin_btn_text_normal_dark = 2130837635;
        public static final int common_signin_btn_text_normal_light = 2130837636;
        public static final int common_signin_btn_text_pressed_dark = 2130837637;
        public static final int common_signin_btn_text_pressed_light = 2130837638;
        public static final int ic_plusone_medium_off_client = 2130837669;
        public static final int ic_plusone_small_off_client = 2130837670;
        public static final int ic_plusone_standard_off_client = 2130837671;
        public static final int ic_plusone_tall_off_client = 2130837672;
    }
    public static final class id {
        public static final int adjust_height = 2131427350;
        public static final int adjust_width = 2131427351;
        public static final int none = 2131427342;
        public static final int normal = 2131427338;
        public static final int wrap_content = 2131427364;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131492867;
    }
    public static final class raw {
        public static final int gtm_analytics = 2131165184;
    }
    public static final class string {
        public static final int common_android_wear_notification_needs_update_text = 2131558465;
        public static final int common_android_wear_update_text = 2131558466;
        public static final int common_android_wear_update_title = 2131558467;
        public static final int common_google_play_services_enable_button = 2131558468;
        public static final int common_google_play_services_enable_text = 2131558469;
        public static final int common_google_play_services_enable_title = 2131558470;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131558471;
        public static final int common_google_play_services_install_button = 2131558472;
        public static final int common_google_play_services_install_text_phone = 2131558473;
        public static final int common_google_play_services_install_text_tablet = 2131558474;
        public static final int common_google_play_services_install_title = 2131558475;
        public static final int common_google_play_services_invalid_account_text = 2131558476;
        public static final int common_google_play_services_invalid_account_title = 2131558477;
        public static final int common_google_play_services_needs_enabling_title = 2131558478;
        public static final int common_google_play_services_network_error_text = 2131558479;
        public static final int common_google_play_services_network_error_title = 2131558480;
        public static final int common_google_play_services_notification_needs_installation_title = 2131558481;
        public static final int common_google_play_services_notification_needs_update_title = 2131558482;
        public static final int common_google_play_services_notification_ticker = 2131558483;
        public static final int common_google_play_services_unknown_issue = 2131558484;
        public static final int common_google_play_services_unsupported_text = 2131558485;
        public static final int common_google_play_services_unsupported_title = 2131558486;
        public static final int common_google_play_services_update_button = 2131558487;
        public static final int common_google_play_services_update_text = 2131558488;
        public static final int common_google_play_services_update_title = 2131558489;
        public static final int common_open_on_phone = 2131558490;
        public static final int common_signin_button_text = 2131558491;
        public static final int common_signin_button_text_long = 2131558492;
    }
    public static final class style {
    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 2130772036, 2130772037, 2130772038 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
