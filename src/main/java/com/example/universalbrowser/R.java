package com.example.universalbrowser;

public final class R {
    public static final class attr {
        public static final int labelPosition=0x7f010001;
        public static final int showText=0x7f010000;
        public static final int leftBtn=0x7f010005;
        public static final int rightBtn=0x7f010006;
        public static final int titleColor=0x7f010004;
        public static final int titleSize=0x7f010003;
        public static final int titleText=0x7f010002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int back100=0x7f020000;
        public static final int back1000=0x7f020001;
        public static final int book=0x7f020002;
        public static final int bottle=0x7f020003;
        public static final int bottle_day_bg=0x7f020004;
        public static final int cancel=0x7f020005;
        public static final int forward=0x7f020006;
        public static final int go=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_launcher111=0x7f020009;
        public static final int jpush_ic_richpush_actionbar_back=0x7f02000a;
        public static final int jpush_ic_richpush_actionbar_divider=0x7f02000b;
        public static final int jpush_richpush_btn_selector=0x7f02000c;
        public static final int jpush_richpush_progressbar=0x7f02000d;
        public static final int push=0x7f02000e;
        public static final int reload=0x7f02000f;
        public static final int stop=0x7f020010;
        public static final int text_view_border=0x7f020011;
        public static final int textline=0x7f020012;
    }
    public static final class id {
        public static final int action_settings=0x7f04004f;
        public static final int actionbarLayoutId=0x7f04003f;
        public static final int back_image=0x7f04004d;
        public static final int btnCancel=0x7f04003c;
        public static final int btnLogin=0x7f04003b;
        public static final int editTextIP=0x7f040049;
        public static final int editTextPassword=0x7f040048;
        public static final int editTextUserName=0x7f040047;
        public static final int edtUserName=0x7f04003a;
        public static final int fullWebView=0x7f040045;
        public static final int getui_big_bigtext_defaultView=0x7f040028;
        public static final int getui_big_bigview_defaultView=0x7f040027;
        public static final int getui_big_defaultView=0x7f04001f;
        public static final int getui_big_default_Content=0x7f04001e;
        public static final int getui_big_imageView_headsup=0x7f04001c;
        public static final int getui_big_imageView_headsup2=0x7f040017;
        public static final int getui_big_notification=0x7f040023;
        public static final int getui_big_notification_content=0x7f040026;
        public static final int getui_big_notification_date=0x7f040021;
        public static final int getui_big_notification_icon=0x7f040020;
        public static final int getui_big_notification_icon2=0x7f040022;
        public static final int getui_big_notification_title=0x7f040024;
        public static final int getui_big_notification_title_center=0x7f040025;
        public static final int getui_big_text_headsup=0x7f04001d;
        public static final int getui_bigview_banner=0x7f040014;
        public static final int getui_bigview_expanded=0x7f040013;
        public static final int getui_headsup_banner=0x7f040016;
        public static final int getui_icon_headsup=0x7f040018;
        public static final int getui_message_headsup=0x7f04001b;
        public static final int getui_notification_L=0x7f040031;
        public static final int getui_notification_L_context=0x7f040036;
        public static final int getui_notification_L_icon=0x7f04002a;
        public static final int getui_notification_L_line1=0x7f04002e;
        public static final int getui_notification_L_line2=0x7f040032;
        public static final int getui_notification_L_line3=0x7f040035;
        public static final int getui_notification_L_right_icon=0x7f040037;
        public static final int getui_notification_L_time=0x7f040034;
        public static final int getui_notification_title_L=0x7f040033;
        public static final int getui_notification__style2_title=0x7f04000d;
        public static final int getui_notification_bg=0x7f040005;
        public static final int getui_notification_date=0x7f040007;
        public static final int getui_notification_download_L=0x7f04002b;
        public static final int getui_notification_download_content=0x7f040011;
        public static final int getui_notification_download_content_L=0x7f04002f;
        public static final int getui_notification_download_info_L=0x7f040030;
        public static final int getui_notification_download_progressBar_L=0x7f04002d;
        public static final int getui_notification_download_progressbar=0x7f040012;
        public static final int getui_notification_download_title_L=0x7f04002c;
        public static final int getui_notification_headsup=0x7f040015;
        public static final int getui_notification_icon=0x7f040006;
        public static final int getui_notification_icon2=0x7f040008;
        public static final int getui_notification_l_layout=0x7f040029;
        public static final int getui_notification_style1=0x7f040009;
        public static final int getui_notification_style1_content=0x7f04000b;
        public static final int getui_notification_style1_title=0x7f04000a;
        public static final int getui_notification_style2=0x7f04000c;
        public static final int getui_notification_style3=0x7f04000e;
        public static final int getui_notification_style3_content=0x7f04000f;
        public static final int getui_notification_style4=0x7f040010;
        public static final int getui_root_view=0x7f040004;
        public static final int getui_time_headsup=0x7f04001a;
        public static final int getui_title_headsup=0x7f040019;
        public static final int imageView1=0x7f040046;
        public static final int imgRichpushBtnBack=0x7f040041;
        public static final int imgView=0x7f040042;
        public static final int left=0x7f040000;
        public static final int line1=0x7f040038;
        public static final int popLayoutId=0x7f04003d;
        public static final int pushPrograssBar=0x7f040044;
        public static final int right=0x7f040001;
        public static final int right_image=0x7f04004e;
        public static final int rlRichpushTitleBar=0x7f040040;
        public static final int textView1=0x7f040039;
        public static final int textView2=0x7f04004a;
        public static final int textView3=0x7f04004b;
        public static final int text_title=0x7f04004c;
        public static final int topbar=0x7f040003;
        public static final int tvRichpushTitle=0x7f040043;
        public static final int webview=0x7f040002;
        public static final int wvPopwin=0x7f04003e;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int browser=0x7f030001;
        public static final int getui_notification=0x7f030002;
        public static final int inputaddress=0x7f030003;
        public static final int jpush_popwin_layout=0x7f030004;
        public static final int jpush_webview_layout=0x7f030005;
        public static final int loginpage=0x7f030006;
        public static final int topbarview=0x7f030007;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060001;
        public static final int AppTheme=0x7f060002;
        public static final int Theme=0x7f060003;
        public static final int MyDialogStyle=0x7f060000;
        public static final int noAnimation=0x7f060004;
    }
    public static final class styleable {
        public static final int[] MyWebview={
            0x7f010000, 0x7f010001
        };
        public static final int MyWebview_labelPosition=1;
        public static final int MyWebview_showText=0;
        public static final int[] Topbar={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
            0x7f010006
        };
        public static final int Topbar_leftBtn=3;
        public static final int Topbar_rightBtn=4;
        public static final int Topbar_titleColor=2;
        public static final int Topbar_titleSize=1;
        public static final int Topbar_titleText=0;
    }
}
