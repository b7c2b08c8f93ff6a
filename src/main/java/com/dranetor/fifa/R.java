package com.dranetor.fifa;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099688;

        public static final int blue = 2131099689;

        public static final int colorPrimary = 2131099703;

        public static final int line = 2131099756;

        public static final int purple_200 = 2131099868;

        public static final int purple_500 = 2131099869;

        public static final int purple_700 = 2131099870;

        public static final int teal_200 = 2131099884;

        public static final int teal_700 = 2131099885;

        public static final int white = 2131099890;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int shape_home_line = 2131230865;
    }

    public static final class id {
        private id() {
        }

        public static final int btnImport = 2131296351;

        public static final int drawerLayout = 2131296415;

        public static final int etImport = 2131296426;

        public static final int imgFlow = 2131296467;

        public static final int imgFreeSelect = 2131296468;

        public static final int imgGlobal = 2131296469;

        public static final int imgMode = 2131296470;

        public static final int imgSelect = 2131296471;

        public static final int imgStart = 2131296472;

        public static final int importProfile = 2131296475;

        public static final int listUrls = 2131296492;

        public static final int llFlow = 2131296494;

        public static final int llGlobal = 2131296495;

        public static final int llLine = 2131296496;

        public static final int llRefresh = 2131296497;

        public static final int llback = 2131296778;

        public static final int loadFail = 2131296498;

        public static final int progress = 2131296597;

        public static final int rlAccount = 2131296610;

        public static final int rlBack = 2131296611;

        public static final int rlFreeRoot = 2131296612;

        public static final int rlInvite = 2131296613;

        public static final int rlLogout = 2131296614;

        public static final int rlMode = 2131296615;

        public static final int rlRechargeRecord = 2131296616;

        public static final int rlRoot = 2131296617;

        public static final int rlScreen = 2131296618;

        public static final int rlService = 2131296619;

        public static final int rlStart = 2131296620;

        public static final int tvAccept = 2131296734;

        public static final int tvAccount = 2131296735;

        public static final int tvAd = 2131296779;

        public static final int tvAdTime = 2131296780;

        public static final int tvBuy = 2131296736;

        public static final int tvCancel = 2131296737;

        public static final int tvChooseLine = 2131296738;

        public static final int tvClear = 2131296781;

        public static final int tvContent = 2131296739;

        public static final int tvCopy = 2131296782;

        public static final int tvCopyLine = 2131296783;

        public static final int tvDays = 2131296740;

        public static final int tvDelay = 2131296741;

        public static final int tvEndTime = 2131296742;

        public static final int tvEnvLog = 2131296784;

        public static final int tvFreeDelay = 2131296743;

        public static final int tvFreeProfile = 2131296744;

        public static final int tvHint = 2131296745;

        public static final int tvLineName = 2131296746;

        public static final int tvMode = 2131296747;

        public static final int tvPrivacy = 2131296748;

        public static final int tvProfile = 2131296749;

        public static final int tvRecord = 2131296785;

        public static final int tvRefuse = 2131296750;

        public static final int tvStart = 2131296751;

        public static final int tvStatus = 2131296752;

        public static final int tvSure = 2131296753;

        public static final int tvTitle = 2131296754;

        public static final int tvVersion = 2131296755;

        public static final int web = 2131296777;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_about = 2131492906;

        public static final int activity_advertisement = 2131492907;

        public static final int activity_env_log = 2131492908;

        public static final int activity_main = 2131492909;

        public static final int activity_webview = 2131492910;

        public static final int dialog_choose_mode = 2131492928;

        public static final int dialog_confirm = 2131492929;

        public static final int dialog_import = 2131492930;

        public static final int dialog_loading = 2131492931;

        public static final int dialog_privacy = 2131492932;

        public static final int item_profile = 2131492934;

        public static final int layout_home_left = 2131492935;

        public static final int layout_home_right = 2131492936;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int footbar_loading = 2131558400;

        public static final int ic_launcher = 2131558401;

        public static final int ic_launcher_round = 2131558402;

        public static final int icon_account = 2131558403;

        public static final int icon_arrow_left = 2131558404;

        public static final int icon_arrow_right = 2131558405;

        public static final int icon_china = 2131558406;

        public static final int icon_connect = 2131558407;

        public static final int icon_flow = 2131558408;

        public static final int icon_footbal = 2131558409;

        public static final int icon_free_line_hot = 2131558410;

        public static final int icon_help = 2131558411;

        public static final int icon_home_bg = 2131558412;

        public static final int icon_home_mode_global = 2131558413;

        public static final int icon_home_screen = 2131558414;

        public static final int icon_import_line = 2131558415;

        public static final int icon_invite = 2131558416;

        public static final int icon_logout = 2131558417;

        public static final int icon_recharge_record = 2131558418;

        public static final int icon_refresh_line = 2131558419;

        public static final int icon_whistle = 2131558420;

        public static final int select_blue = 2131558421;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755059;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_TestJsonShadowsocks = 2131821042;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2131951617;

        public static final int data_extraction_rules = 2131951618;

        public static final int security_config = 2131951621;
    }
}
