package tiny.lib.billing.v3;

public final class R {

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130903288, 2130903289, 2130903290, 2130903291, 2130903292, 2130903293};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903286, 2130903294, 2130903295};
    }

    public static final class style {
        public static final int PurchaseDialogTheme = 2131624141;
        public static final int TextAppearance_Compat_Notification = 2131624206;
        public static final int TextAppearance_Compat_Notification_Info = 2131624207;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624209;
        public static final int TextAppearance_Compat_Notification_Time = 2131624212;
        public static final int TextAppearance_Compat_Notification_Title = 2131624214;
        public static final int Widget_Compat_NotificationActionContainer = 2131624332;
        public static final int Widget_Compat_NotificationActionText = 2131624333;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558637;
    }

    public static final class layout {
        public static final int notification_action = 2131361845;
        public static final int notification_action_tombstone = 2131361846;
        public static final int notification_template_custom_big = 2131361853;
        public static final int notification_template_icon_group = 2131361854;
        public static final int notification_template_part_chronometer = 2131361858;
        public static final int notification_template_part_time = 2131361859;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296272;
    }

    public static final class id {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230767;
        public static final int blocking = 2131230781;
        public static final int chronometer = 2131230792;
        public static final int forever = 2131230825;
        public static final int icon = 2131230845;
        public static final int icon_group = 2131230847;
        public static final int info = 2131230853;
        public static final int italic = 2131230859;
        public static final int line1 = 2131230880;
        public static final int line3 = 2131230881;
        public static final int normal = 2131230909;
        public static final int notification_background = 2131230911;
        public static final int notification_main_column = 2131230912;
        public static final int notification_main_column_container = 2131230913;
        public static final int right_icon = 2131230935;
        public static final int right_side = 2131230936;
        public static final int tag_transition_group = 2131231013;
        public static final int text = 2131231014;
        public static final int text2 = 2131231015;
        public static final int time = 2131231024;
        public static final int title = 2131231025;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165330;
        public static final int notification_bg = 2131165331;
        public static final int notification_bg_low = 2131165332;
        public static final int notification_bg_low_normal = 2131165333;
        public static final int notification_bg_low_pressed = 2131165334;
        public static final int notification_bg_normal = 2131165335;
        public static final int notification_bg_normal_pressed = 2131165336;
        public static final int notification_icon_background = 2131165337;
        public static final int notification_template_icon_bg = 2131165338;
        public static final int notification_template_icon_low_bg = 2131165339;
        public static final int notification_tile_bg = 2131165340;
        public static final int notify_panel_notification_icon_bg = 2131165341;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099736;
        public static final int compat_button_inset_vertical_material = 2131099737;
        public static final int compat_button_padding_horizontal_material = 2131099738;
        public static final int compat_button_padding_vertical_material = 2131099739;
        public static final int compat_control_corner_material = 2131099740;
        public static final int notification_action_icon_size = 2131099791;
        public static final int notification_action_text_size = 2131099792;
        public static final int notification_big_circle_margin = 2131099793;
        public static final int notification_content_margin_start = 2131099794;
        public static final int notification_large_icon_height = 2131099795;
        public static final int notification_large_icon_width = 2131099796;
        public static final int notification_main_column_padding_top = 2131099797;
        public static final int notification_media_narrow_margin = 2131099798;
        public static final int notification_right_icon_size = 2131099799;
        public static final int notification_right_side_padding_top = 2131099800;
        public static final int notification_small_icon_background_padding = 2131099801;
        public static final int notification_small_icon_size_as_large = 2131099802;
        public static final int notification_subtext_size = 2131099803;
        public static final int notification_top_pad = 2131099804;
        public static final int notification_top_pad_large_text = 2131099805;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034465;
        public static final int notification_icon_bg_color = 2131034466;
        public static final int ripple_material_light = 2131034478;
        public static final int secondary_text_default_material_light = 2131034480;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class attr {
        public static final int font = 2130903286;
        public static final int fontProviderAuthority = 2130903288;
        public static final int fontProviderCerts = 2130903289;
        public static final int fontProviderFetchStrategy = 2130903290;
        public static final int fontProviderFetchTimeout = 2130903291;
        public static final int fontProviderPackage = 2130903292;
        public static final int fontProviderQuery = 2130903293;
        public static final int fontStyle = 2130903294;
        public static final int fontWeight = 2130903295;
    }
}
