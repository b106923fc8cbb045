package com.alipay.mobile.map;

public final class R {

    private R() {
    }

    public static final class color {

        public static final int custom_callout_black_style_arrow_color = 2131099957;

        public static final int custom_callout_black_style_desc_color = 2131099958;

        public static final int custom_callout_black_style_split_color = 2131099959;

        public static final int custom_callout_black_style_time_color = 2131099960;

        public static final int custom_callout_black_style_time_unit_color = 2131099961;

        public static final int custom_callout_white_style_arrow_color = 2131099962;

        public static final int custom_callout_white_style_desc_color = 2131099963;

        public static final int custom_callout_white_style_split_color = 2131099964;

        public static final int custom_callout_white_style_time_color = 2131099965;

        public static final int custom_callout_white_style_time_unit_color = 2131099966;

        private color() {
        }
    }

    public static final class drawable {

        public static final int amap_down = 2131230817;

        public static final int amap_end = 2131230818;

        public static final int amap_start = 2131230819;

        public static final int amap_switch = 2131230820;

        public static final int amap_through = 2131230821;

        public static final int amap_up = 2131230822;

        public static final int dark_bg = 2131230931;

        public static final int infowindow_bg = 2131231186;

        public static final int location = 2131231203;

        public static final int map_texture = 2131231206;

        public static final int map_texture_transparent = 2131231207;

        public static final int marker = 2131231208;

        public static final int white_bg = 2131231438;


        private drawable() {
        }
    }

    public static final class id {

        public static final int custom_callout_container = 2131296533;

        public static final int custom_callout_desc = 2131296534;

        public static final int custom_callout_left_layout = 2131296535;

        public static final int custom_callout_left_value = 2131296536;

        public static final int custom_callout_left_value_unit = 2131296537;

        public static final int custom_callout_right_arrow = 2131296538;

        public static final int custom_callout_right_desc = 2131296539;

        public static final int custom_callout_split_line = 2131296540;

        public static final int icon_from_view_icon = 2131296842;

        public static final int icon_from_view_str = 2131296843;


        private id() {
        }
    }

    public static final class layout {

        public static final int mp_mpaas_map_custom_callout_layout = 2131493083;

        public static final int mp_mpaas_map_custom_callout_white_style_layout = 2131493084;

        public static final int mp_mpaas_map_default_callout_layout = 2131493085;

        public static final int mp_mpaas_map_marker_icon_from_view = 2131493086;


        private layout() {
        }
    }
}
