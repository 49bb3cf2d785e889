package com.bririvo.droidcore;

public final class R {
    public static final class anim {
        public static final int popup_enter = 0x7f040002;
        public static final int popup_exit =  0x7f040003;
    }
    public static final class attr {
        public static final int barColor = 0x7f010001;
        public static final int fadeDelay = 0x7f010003;
        public static final int fadeDuration = 0x7f010004;
        public static final int highlightColor = 0x7f010002;
        public static final int pageWidth = 0x7f010000;
        public static final int roundRectRadius = 0x7f010005;
    }
    public static final class color {
        public static final int black   = 0x7f050012;
        public static final int blue    = 0x7f050013;
        public static final int dark    = 0x7f050014;
        public static final int index_introduce_bg = 0x7f050017;
        public static final int myselect = 0x7f050015;
        public static final int red     = 0x7f050011;
        public static final int silver  = 0x7f050010;
        public static final int transparent = 0x7f050016;
        public static final int white   = 0x7f05000f;
    }
    public static final class dimen {
        public static final int text_size_10 = 0x7f080002;
        public static final int text_size_12 = 0x7f080003;
        public static final int text_size_14 = 0x7f080004;
        public static final int text_size_16 = 0x7f080005;
        public static final int text_size_18 = 0x7f080006;
        public static final int text_size_20 = 0x7f080007;
        public static final int text_size_22 = 0x7f080008;
        public static final int text_size_24 = 0x7f080009;
        public static final int text_size_26 = 0x7f08000a;
        public static final int text_size_28 = 0x7f08000b;
        public static final int text_size_6 = 0x7f080000;
        public static final int text_size_8 = 0x7f080001;
        public static final int weibo_auth_dialog_bottom_margin = 0x7f08000f;
        public static final int weibo_auth_dialog_left_margin = 0x7f08000c;
        public static final int weibo_auth_dialog_right_margin = 0x7f08000e;
        public static final int weibo_auth_dialog_top_margin = 0x7f08000d;
    }
    public static final class drawable {
        public static final int arrow_down      = 0x7f020001;
        public static final int arrow_up        = 0x7f020002;
        public static final int dian1           = 0x7f020029;
        public static final int dian2           = 0x7f02002a;
    }
    public static final class id {
        public static final int head_arrowImageView = 0x7f090168;
        public static final int head_contentLayout = 0x7f090167;
        public static final int head_lastUpdatedTextView = 0x7f09016b;
        public static final int head_progressBar = 0x7f090169;
        public static final int head_tipsTextView = 0x7f09016a;
        public static final int load_more      = 0x7f090166;
        public static final int pull_to_refresh_progress = 0x7f09015e;
    }
    public static final class layout {
        public static final int refresh_readmore_footer = 0x7f03005e;
        public static final int refresh_readmore_head = 0x7f03005f;
        public static final int test            = 0x7f030070;
    }
    public static final class string {
        public static final int app_name        = 0x7f06000d;
        public static final int vi_list_view_last_update = 0x7f060019;
        public static final int vi_list_view_loadmore = 0x7f060017;
        public static final int vi_list_view_pull_down = 0x7f060018;
        public static final int web_load_msg    = 0x7f06000e;
        public static final int weibo_auth_cancel = 0x7f060010;
        public static final int weibo_auth_cancel_share = 0x7f060016;
        public static final int weibo_auth_share2qq = 0x7f060014;
        public static final int weibo_auth_share2sina = 0x7f060013;
        public static final int weibo_auth_share2weixin = 0x7f060015;
        public static final int weibo_auth_share_title = 0x7f060012;
        public static final int weibo_auth_submit = 0x7f060011;
        public static final int weibo_auth_title = 0x7f06000f;
    }
    public static final class style {
        public static final int AppBaseTheme    = 0x7f070000;
        public static final int AppTheme        = 0x7f070001;
        public static final int ContentOverlay  = 0x7f070004;
        public static final int PopupAnimation  = 0x7f070003;
    }
    public static final class styleable {
        public static final int com_myapps_widget_Pager_pageWidth = 0;
        public static final int com_myapps_widget_PagerBar_barColor = 0;
        public static final int com_myapps_widget_PagerBar_fadeDelay = 2;
        public static final int com_myapps_widget_PagerBar_fadeDuration = 3;
        public static final int com_myapps_widget_PagerBar_highlightColor = 1;
        public static final int com_myapps_widget_PagerBar_roundRectRadius = 4;
        public static final int[] com_myapps_widget_Pager = {
            0x7f010000
        };
        public static final int[] com_myapps_widget_PagerBar = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };
    }
}
