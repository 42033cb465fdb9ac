package com.ixtafen.common;

/**
 * Holds the integer IDs of string resources, so code can refer to text without loading it. Each
 * value is an ID to pass to a resource lookup, not the text itself, so never compare or display it
 * as text.
 */
public final class R {
    public static final class string {
        /**
         * These IDs come from the resource build and can differ between builds. Callers should read
         * the fields rather than copy the numbers, since a copied number can point at a different
         * string once the resources change.
         */
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_up_description = 2131623937;
        public static final int abc_action_menu_overflow_description = 2131623938;
        public static final int abc_action_mode_done = 2131623939;
        public static final int abc_activity_chooser_view_see_all = 2131623940;
        public static final int abc_activitychooserview_choose_application = 2131623941;
        public static final int abc_capital_off = 2131623942;
        public static final int abc_capital_on = 2131623943;
        public static final int abc_menu_alt_shortcut_label = 2131623944;
        public static final int abc_menu_ctrl_shortcut_label = 2131623945;
        public static final int abc_menu_delete_shortcut_label = 2131623946;
        public static final int abc_menu_enter_shortcut_label = 2131623947;
        public static final int abc_menu_function_shortcut_label = 2131623948;
        public static final int abc_menu_meta_shortcut_label = 2131623949;
        public static final int abc_menu_shift_shortcut_label = 2131623950;
        public static final int abc_menu_space_shortcut_label = 2131623951;
        public static final int abc_menu_sym_shortcut_label = 2131623952;
        public static final int abc_prepend_shortcut_label = 2131623953;
        public static final int abc_search_hint = 2131623954;
        public static final int abc_searchview_description_clear = 2131623955;
        public static final int abc_searchview_description_query = 2131623956;
        public static final int abc_searchview_description_search = 2131623957;
        public static final int abc_searchview_description_submit = 2131623958;
        public static final int abc_searchview_description_voice = 2131623959;
        public static final int abc_shareactionprovider_share_with = 2131623960;
        public static final int abc_shareactionprovider_share_with_application = 2131623961;
        public static final int abc_toolbar_collapse_description = 2131623962;
        /**
         * These fields are not sorted by value: the ewc_ entries below fall between this one and the
         * next. Code must not assume that declaration order follows ID order.
         */
        public static final int search_menu_title = 2131624082;
        public static final int status_bar_notification_info_overflow = 2131624086;
        /**
         * Each ewc_ ID is distinct from the others, so each one picks out a separate string.
         */
        public static final int ewc_enter_birthday = 2131624039;
        public static final int ewc_select = 2131624050;
        public static final int ewc_tips = 2131624051;
        public static final int ewc_continue = 2131624038;
        public static final int ewc_age_body = 2131624037;
        public static final int ewc_exit = 2131624040;
        public static final int ewc_pp_title = 2131624048;
        public static final int ewc_pp_welcome = 2131624049;
        public static final int ewc_pp_see = 2131624047;
        public static final int ewc_pp_option = 2131624046;
        public static final int ewc_pp_close = 2131624044;
        public static final int ewc_pp_accept = 2131624042;
        public static final int ewc_pp_body = 2131624043;
        public static final int ewc_pp_footer = 2131624045;
        public static final int ewc_month = 2131624041;
        public static final int ewc_year = 2131624052;

    }

    public static final class layout {
        public static final int ewc_dialog_private_policy = 0x7f0b0052;
    }

    public static final class id {
        public static final int ewc_pp_accept = 0x7f0800b6;
        public static final int ewc_pp_footer = 0x7f0800b7;
    }

    public static final class style {
        public static final int EwcPrivateDialog = 0x7f0f018b;
        public static final int EwcDialogAnimation = 0x7f0f018c;
    }
}
