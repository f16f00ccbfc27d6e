package hu.jaltevo.hucallblocker;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_shield = 2130968584;
        public static int ic_splash_small = 2130968585;
        public static int ic_status_shield = 2130968586;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 2131230721;
        public static int cancel = 2131230730;
        public static int clear = 2131230731;
        public static int clear_logs = 2131230732;
        public static int clear_logs_message = 2131230733;
        public static int clear_logs_title = 2131230734;
        public static int contacts_hint_allow_saved = 2131230737;
        public static int contacts_hint_block_saved = 2131230738;
        public static int contacts_hint_permission_needed = 2131230739;
        public static int contacts_hint_system_skip = 2131230740;
        public static int enable_call_screening = 2131230744;
        public static int enable_notifications = 2131230745;
        public static int footer_text = 2131230746;
        public static int header_subtitle = 2131230747;
        public static int hero_subtitle_active = 2131230748;
        public static int hero_subtitle_paused = 2131230749;
        public static int hero_subtitle_permission = 2131230750;
        public static int hero_subtitle_unsupported = 2131230751;
        public static int hero_title_active = 2131230752;
        public static int hero_title_paused = 2131230753;
        public static int hero_title_permission = 2131230754;
        public static int hero_title_unsupported = 2131230755;
        public static int icon_row_title = 2131230756;
        public static int icon_status_enabled = 2131230757;
        public static int icon_status_inactive = 2131230758;
        public static int icon_status_permission_needed = 2131230759;
        public static int icon_title = 2131230760;
        public static int log_blocked = 2131230763;
        public static int logs_empty = 2131230764;
        public static int logs_headline = 2131230765;
        public static int logs_subtitle = 2131230766;
        public static int logs_title = 2131230767;
        public static int notification_channel_description = 2131230836;
        public static int notification_channel_name = 2131230837;
        public static int notification_text = 2131230838;
        public static int notification_title = 2131230839;
        public static int ok = 2131230840;
        public static int role_not_supported = 2131230843;
        public static int settings_title = 2131230845;
        public static int status_active = 2131230850;
        public static int status_paused = 2131230852;
        public static int status_permission = 2131230853;
        public static int status_unsupported = 2131230854;
        public static int toggle_block_subtitle = 2131230858;
        public static int toggle_block_title = 2131230859;
        public static int toggle_contacts_subtitle = 2131230860;
        public static int toggle_contacts_title = 2131230861;

        private string() {}
    }

    public static final class style {
        public static int Theme_HUCallBlocker = 2131296272;
        public static int Theme_HUCallBlocker_Starting = 2131296273;

        private style() {}
    }
}
