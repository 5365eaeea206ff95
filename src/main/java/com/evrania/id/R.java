package com.evrania.id;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int icon = 2131165471;
        public static int splash = 2131165563;
    }

    public static final class id {
        private id() {}

        public static int pri_alert_dialog_message = 2131231512;
        public static int pri_alert_dialog_pri = 2131231513;
        public static int pri_alert_dialog_yes = 2131231514;
        public static int priv_web = 2131231515;
        public static int sure = 2131231621;
    }

    public static final class layout {
        private layout() {}

        public static int priv_alert = 2131427657;
        public static int priv_alert_web = 2131427658;
        public static int splash = 2131427662;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558401;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755093;
        public static int dialog_message = 2131755132;
        public static int dialog_ok = 2131755133;
        public static int dialog_title = 2131755134;
        public static int facebook_app_id = 2131755320;
        public static int facebook_client_token = 2131755321;
        public static int fb_login_protocol_scheme = 2131755325;
        public static int google_game_app_id = 2131755328;
        public static int google_server_client_id = 2131755329;
        public static int wa_custom_tab_scheme = 2131755466;
    }

    public static final class style {
        private style() {}

        public static int AlertDialog = 2131820544;
        public static int CustomerTheme = 2131820837;
        public static int FullHeightDialog = 2131820884;
        public static int Splash = 2131821030;
        public static int native_insert_dialog = 2131821819;
        public static int splash = 2131821820;
    }
}
