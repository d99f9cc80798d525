package com.galrovel.liberationforcefinder;

public final class R {
    private R() {}

    public static final class array {
        public static int platform_array = 2130903040;
        public static int yes_no_array = 2130903041;

        private array() {}
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorAccent = 2131099698;
        public static int colorDarkGray = 2131099699;
        public static int colorGray = 2131099700;
        public static int colorIlluminate = 2131099701;
        public static int colorLightGray = 2131099702;
        public static int colorPrimary = 2131099703;
        public static int colorPrimaryDark = 2131099704;
        public static int colorPrimaryLight = 2131099705;
        public static int colorRed = 2131099706;
        public static int colorVeryDarkGray = 2131099707;
        public static int colorVeryLightGray = 2131099708;
        public static int mtrl_textinput_default_box_stroke_color = 2131100414;
        public static int white = 2131100443;

        private color() {}
    }

    public static final class dimen {
        public static int fab_margin = 2131165330;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_add = 2131230879;
        public static int ic_code = 2131230883;
        public static int ic_launcher_background = 2131230885;
        public static int ic_launcher_foreground = 2131230886;
        public static int ic_level = 2131230887;
        public static int ic_mic = 2131230891;
        public static int ic_mic_off = 2131230892;
        public static int ic_planet = 2131230897;
        public static int ic_platform = 2131230898;
        public static int ic_player = 2131230899;

        private drawable() {}
    }

    public static final class id {
        public static int AutomatonsFragment = 2131296257;
        public static int IlluminateFragment = 2131296262;
        public static int TerminidsFragment = 2131296272;
        public static int action_remove_ads = 2131296326;
        public static int action_tell_a_friend = 2131296327;
        public static int add_game_toolbar = 2131296332;
        public static int add_input_code = 2131296333;
        public static int add_input_min_level = 2131296334;
        public static int add_input_planet = 2131296335;
        public static int add_input_pname = 2131296336;
        public static int add_spinner_mic = 2131296337;
        public static int add_spinner_platform = 2131296338;
        public static int add_spinner_validity = 2131296339;
        public static int beacon_item_code = 2131296361;
        public static int beacon_item_mic = 2131296362;
        public static int beacon_item_min_level = 2131296363;
        public static int beacon_item_planet = 2131296364;
        public static int beacon_item_platform = 2131296365;
        public static int beacon_item_pname = 2131296366;
        public static int beacon_item_your = 2131296367;
        public static int button_automatons_stop = 2131296383;
        public static int button_illuminate_stop = 2131296384;
        public static int button_light_beacon = 2131296385;
        public static int button_terminids_stop = 2131296386;
        public static int dialog_share_via_button_cancel = 2131296443;
        public static int dialog_share_via_button_continue = 2131296444;
        public static int dialog_share_via_input_header = 2131296445;
        public static int empty_recycler_view = 2131296471;
        public static int empty_recycler_view_second = 2131296472;
        public static int fab = 2131296480;
        public static int layout_beacon_automatons = 2131296541;
        public static int layout_beacon_illuminate = 2131296542;
        public static int layout_beacon_terminids = 2131296543;
        public static int menu_facebook = 2131296582;
        public static int nav_graph = 2131296618;
        public static int nav_host_fragment_content_main = 2131296620;
        public static int progress_dialog_button_cancel = 2131296681;
        public static int progress_dialog_button_retry = 2131296682;
        public static int progress_dialog_progressbar = 2131296683;
        public static int progress_dialog_text = 2131296684;
        public static int recycler_automatons = 2131296689;
        public static int recycler_illuminate = 2131296690;
        public static int recycler_terminids = 2131296691;
        public static int swipeRefreshAutomatons = 2131296765;
        public static int swipeRefreshIlluminate = 2131296766;
        public static int swipeRefreshTerminids = 2131296767;
        public static int tab_layout_main = 2131296769;
        public static int toolbar = 2131296806;
        public static int view_beacon_divider_bottom = 2131296825;
        public static int view_beacon_divider_top = 2131296826;
        public static int view_divider_automatons = 2131296827;
        public static int view_divider_illuminate = 2131296828;
        public static int view_divider_terminids = 2131296829;

        private id() {}
    }

    public static final class layout {
        public static int activity_add_game = 2131492892;
        public static int activity_main = 2131492893;
        public static int content_main = 2131492897;
        public static int dialog_header = 2131492914;
        public static int dialog_progress = 2131492915;
        public static int fragment_automatons = 2131492916;
        public static int fragment_illuminate = 2131492917;
        public static int fragment_terminids = 2131492918;
        public static int recycler_item_card = 2131492977;

        private layout() {}
    }

    public static final class menu {
        public static int menu_main = 2131623936;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;

        private mipmap() {}
    }

    public static final class navigation {
        public static int nav_graph = 2131755008;

        private navigation() {}
    }

    public static final class string {
        public static int Unknown = 2131951616;
        public static int action_cancelled = 2131951644;
        public static int ad_breach_detected = 2131951645;
        public static int ad_free_period_is_active = 2131951646;
        public static int app_link = 2131951648;
        public static int app_name = 2131951649;
        public static int application_pub_id = 2131951651;
        public static int automatons = 2131951652;
        public static int banner_app_id = 2131951653;
        public static int banner_app_test_id = 2131951654;
        public static int call_reinforcements = 2131951661;
        public static int code_colon = 2131951666;
        public static int code_placeholder = 2131951667;
        public static int confirm_questionmark = 2131951686;
        public static int customize_message = 2131951688;
        public static int dialog_ad_consent_message = 2131951690;
        public static int dialog_ad_consent_title = 2131951691;
        public static int enter_name = 2131951692;
        public static int error_beacon_load_fail = 2131951694;
        public static int error_beacon_load_fail_timeout = 2131951695;
        public static int error_cant_subscribe = 2131951696;
        public static int error_defective_beacon = 2131951697;
        public static int error_enemy_type = 2131951698;
        public static int error_enter_code = 2131951699;
        public static int error_enter_name = 2131951700;
        public static int error_information = 2131951702;
        public static int error_maximum_level = 2131951703;
        public static int error_no_header = 2131951704;
        public static int error_perform_action = 2131951705;
        public static int error_request_retry = 2131951706;
        public static int exit = 2131951707;
        public static int facebook_page = 2131951711;
        public static int firebase_database_url = 2131951715;
        public static int gcm_defaultSenderId = 2131951716;
        public static int google_api_key = 2131951717;
        public static int google_app_id = 2131951718;
        public static int google_crash_reporting_api_key = 2131951719;
        public static int google_storage_bucket = 2131951720;
        public static int hashtag = 2131951721;
        public static int header_text_colon = 2131951722;
        public static int hint_introduction_message = 2131951724;
        public static int hint_player_name = 2131951725;
        public static int illuminate = 2131951727;
        public static int interstitial_app_id = 2131951728;
        public static int interstitial_app_test_id = 2131951729;
        public static int level = 2131951731;
        public static int level_column_placeholder_plus = 2131951732;
        public static int light_the_beacon = 2131951733;
        public static int loading_beacons = 2131951734;
        public static int malevelon_creek_placeholder = 2131951751;
        public static int message_initializing = 2131951774;
        public static int microphone_colon = 2131951775;
        public static int minimum_level = 2131951776;
        public static int name_colon = 2131951839;
        public static int no = 2131951845;
        public static int no_games_available = 2131951846;
        public static int placeholder_hint_header = 2131951862;
        public static int placeholder_joel = 2131951863;
        public static int planet_colon = 2131951864;
        public static int platform_colon = 2131951865;
        public static int please_wait_elipse = 2131951866;
        public static int press_the_button_to_add_a_game = 2131951867;
        public static int project_id = 2131951868;
        public static int remove_ads = 2131951869;
        public static int retry = 2131951870;
        public static int reward_app_id = 2131951871;
        public static int reward_app_test_id = 2131951872;
        public static int see_ads = 2131951884;
        public static int sos_beacon = 2131951887;
        public static int sos_beacon_active = 2131951888;
        public static int sos_beacon_active_excl = 2131951889;
        public static int stop = 2131951891;
        public static int subscribe = 2131951892;
        public static int tell_a_friend = 2131951893;
        public static int ten_minutes = 2131951894;
        public static int terminids = 2131951895;
        public static int text_already_subscribed = 2131951896;
        public static int text_dialog_confirm = 2131951897;
        public static int text_follow_facebook = 2131951898;
        public static int text_remove_ads_dialog = 2131951899;
        public static int text_reward_ad_dialog = 2131951900;
        public static int title_throwing_beacon = 2131951901;
        public static int valid_for_colon = 2131951902;
        public static int warning_beacon_active = 2131951903;
        public static int warning_sos_beacon_active = 2131951904;
        public static int yes = 2131951906;
        public static int you_are_offline = 2131951907;
        public static int your_beacon_caps = 2131951908;
        public static int your_code = 2131951909;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_LiberationForceFinder = 2132017241;
        public static int CardViewStyle = 2132017443;
        public static int FabStyle = 2132017444;
        public static int MyDialogThemeDark = 2132017465;
        public static int TabLayoutStyle = 2132017559;
        public static int ThemeOverlay_App_CircularProgressIndicator = 2132017785;
        public static int Theme_LiberationForceFinder = 2132017709;
        public static int ToolbarStyle = 2132017900;
        public static int WhiteEditTextStyle = 2132017901;
        public static int Widget_App_CircularProgressIndicator = 2132017902;
        public static int checkboxStyle = 2132018280;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148226;

        private xml() {}
    }
}
