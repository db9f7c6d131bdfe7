package fm.jiecao.jcvideoplayer_lib;

public final class R {

    public static final class id {
        // surface Container
        public static final int surface_container = 0x7f0f0111;

        public static final int layout_bottom = 0x7f0f0112;
        public static final int current = 0x7f0f0113;
        public static final int progress = 0x7f0f0114;
        public static final int total = 0x7f0f0115;
        public static final int fullscreen = 0x7f0f0116;
        public static final int layout_top = 0x7f0f0117;
        public static final int title = 0x7f0f005e;
        public static final int loading = 0x7f0f0118;
        public static final int cover = 0x7f0f0119;
        public static final int thumb = 0x7f0f011a;
        public static final int bottom_progressbar = 0x7f0f011b;
        public static final int back =  0x7f0f011c;
        public static final int duration_image_tip = 0x7f0f011d;
        public static final int tv_current = 0x7f0f011e;
        public static final int tv_duration = 0x7f0f011f;
        public static final int duration_progressbar = 0x7f0f0120;
        public static final int volume_progressbar = 0x7f0f0121;
        public static final int start = 0x7f0f0042;
    }

    public static final class drawable {
        public static final int jc_click_error_selector = 0x7f0200be;
        public static final int jc_backward_icon = 0x7f0200bd;
        public static final int jc_back = 0x7f0200bc;
        public static final int jc_enlarge = 0x7f0200c3;
        public static final int jc_dialog_progress = 0x7f0200c1;
        public static final int jc_dialog_progress_bg = 0x7f0200c2;
        public static final int jc_error_normal = 0x7f0200c4;
        public static final int jc_error_pressed = 0x7f0200c5;
        public static final int jc_forward_icon = 0x7f0200c6;
        public static final int jc_loading = 0x7f0200c7;
        public static final int jc_loading_bg = 0x7f0200c8;
        public static final int jc_pause_normal = 0x7f0200c9;
        public static final int jc_pause_pressed = 0x7f0200ca;
        public static final int jc_play_normal = 0x7f0200cb;
        public static final int jc_play_pressed = 0x7f0200cc;
        public static final int jc_progress = 0x7f0200cd;
        public static final int jc_seek_progress = 0x7f0200ce;
        public static final int jc_seek_thumb = 0x7f0200cf;
        public static final int jc_seek_thumb_normal = 0x7f0200d0;
        public static final int jc_seek_thumb_pressed = 0x7f0200d1;
        public static final int jc_shrink = 0x7f0200d2;
        public static final int jc_title_bg = 0x7f0200d3;
        public static final int jc_volume_icon = 0x7f0200d4;
        public static final int jc_volume_progress_bg = 0x7f0200d5;

        public static final int jc_click_play_selector = 0x7f0200c0;
        public static final int jc_click_pause_selector = 0x7f0200bf;

    }

    public static final class layout {
        public static final int jc_layout_standard = 0x7f040038;
        public static final int jc_progress_dialog = 0x7f040039;
        public static final int jc_volume_dialog = 0x7f04003a;

        public static final int jc_layout_base = 0x7f040037;
    }

    public static final class string {
        public static final int app_name = 0x7f090021;
    }

    public static final class style {
        public static final int jc_style_dialog_progress = 0x7f0b019a;
        public static final int jc_vertical_progressBar = 0x7f0b019b;
        public static final int jc_popup_toast_anim = 0x7f0b0199;
    }

    public static final class dimen {
        public static final int jc_progress_dialog_margin_top = 0x7f0a0091;
        public static final int jc_volume_dialog_margin_left = 0x7f0a0092;
    }
}
