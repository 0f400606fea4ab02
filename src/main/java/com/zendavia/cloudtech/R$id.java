/*
 * Holds a flat table of named int constants, one per view identifier, which other code reads by
 * qualified name instead of writing the raw numbers. The class runs no logic. It has only static
 * final fields and a private constructor, so there is no shared mutable state and no required call
 * order. Each field is a compile-time constant, so javac copies its value into every class that
 * references it instead of reading the field at run time. The table holds 514 constants, and their
 * values rise strictly in the order listed, so no two share a value.
 */
package com.zendavia.cloudtech;

/** Application-level resource identifiers. */
public final class R$id {
    /**
     * Each initializer is an int literal, so the field is a constant expression. That lets code
     * use it directly as a case label in a switch over a view identifier, which an Integer or a
     * non-final field would not allow. If a value changes here, classes compiled earlier keep the
     * old number until they are recompiled.
     */
    public static final int about_iv_appname = 2131361817;
    public static final int about_iv_logo = 2131361818;
    /**
     * Values run up by one through this first group, from 2131361817 to 2131361821. The next entry
     * then jumps to 2131361856, a step of 35. Only equality between values carries meaning in this
     * class, and nothing here relies on the spacing between them.
     */
    public static final int about_titlebar = 2131361819;
    public static final int about_tv_agreement = 2131361820;
    public static final int about_tv_version = 2131361821;
    /**
     * The four accredit_ entries are consecutive, 2131361856 through 2131361859. The following
     * entry, activity_main, jumps ahead to 2131361882. Adding an entry by hand inside a
     * consecutive run would collide with a neighbour, because no free number lies between them.
     */
    public static final int accredit_cb_privacy = 2131361856;
    public static final int accredit_record = 2131361857;
    public static final int accredit_titlebar = 2131361858;
    public static final int accredit_tv_privacy_content = 2131361859;
    public static final int activity_main = 2131361882;
    public static final int all_re = 2131361887;
    /**
     * Mixed naming styles sit side by side. Java names are case-sensitive, so appTitleBar and
     * buy_appTitleBar are two unrelated fields with different values, 2131361891 and 2131361931. A
     * lookup by the wrong one finds a different identifier rather than failing to compile.
     */
    public static final int appTitleBar = 2131361891;
    public static final int bottomView = 2131361905;
    /**
     * Both bt_ and btn_ prefixes appear, and each entry is its own field with its own value.
     * Grouping by prefix is only a naming convention that the compiler does not check. Moving a
     * name from one prefix to the other renames the field, and every reference must change with
     * it.
     */
    public static final int bt_delete = 2131361907;
    public static final int bt_login = 2131361908;
    public static final int bt_menu_frame = 2131361909;
    public static final int bt_menu_gop = 2131361910;
    public static final int bt_menu_resolution = 2131361911;
    public static final int bt_validate_code = 2131361912;
    public static final int btn_batch = 2131361914;
    /**
     * Value 2131361918 is skipped between btn_connect and btn_ensure, and 2131361926 is skipped
     * between btn_next and btn_renewal. Gaps occur inside runs as well as between them, so a
     * missing number does not by itself mark the end of a group.
     */
    public static final int btn_close_app = 2131361915;
    public static final int btn_commit = 2131361916;
    public static final int btn_connect = 2131361917;
    public static final int btn_ensure = 2131361919;
    public static final int btn_ensure_accredit = 2131361920;
    public static final int btn_ensure_pay = 2131361921;
    public static final int btn_more_info = 2131361922;
    public static final int btn_move = 2131361923;
    public static final int btn_new_server = 2131361924;
    public static final int btn_next = 2131361925;
    public static final int btn_renewal = 2131361927;
    public static final int btn_reset = 2131361928;
    public static final int btn_send_code = 2131361929;
    public static final int buy_appTitleBar = 2131361931;
    /**
     * Each name is used exactly as spelled. Code that refers to it must match character for
     * character. A rename here breaks every reference at compile time rather than at run time,
     * which makes such a change easy to find.
     */
    public static final int channl_recyler = 2131361942;
    public static final int clarity_ls = 2131361953;
    public static final int clarity_ordianry = 2131361954;
    public static final int cloud_phone_suspension = 2131361959;
    public static final int content_rl = 2131361968;
    public static final int content_view = 2131361969;
    /**
     * After content_view at 2131361969, cv_load_dialog takes 2131361977, a step of eight. Sort
     * order by name and rising value agree here as they do across the table, so a newly inserted
     * name that keeps the sort order can only fit where a gap exists.
     */
    public static final int cv_load_dialog = 2131361977;
    public static final int delet_titlebar = 2131361986;
    public static final int delete_cb_privacy = 2131361987;
    public static final int delete_tv_privacy_content = 2131361988;
    public static final int device_name = 2131361996;
    /**
     * The two dialog_baseView_ entries hold consecutive values 2131361997 and 2131361998.
     * dialog_title then follows at 2131362001 because the underscore-separated word title sorts
     * after baseView. Names follow character-code order, in which uppercase letters and digits
     * come before the underscore and the underscore comes before lowercase letters.
     */
    public static final int dialog_baseView_contentView = 2131361997;
    public static final int dialog_baseView_title = 2131361998;
    public static final int dialog_title = 2131362001;
    public static final int dialog_toast_tv = 2131362002;
    public static final int dlg_privacy_id_agree = 2131362009;
    public static final int dlg_privacy_id_not_used = 2131362010;
    public static final int dlg_privacy_id_tv_content = 2131362011;
    /**
     * Short generic names such as edit, image, line, main, name, src, title and update share this
     * namespace with the prefixed names. A class may declare each field name only once, so the
     * compiler rejects a second field called edit.
     */
    public static final int edit = 2131362022;
    public static final int end_view = 2131362028;
    /**
     * The camera height and width entries are adjacent, 2131362031 and 2131362032. They are still
     * independent constants, so code reading one as the other plus one would be relying on spacing
     * that nothing here promises.
     */
    public static final int et_camera_height = 2131362031;
    public static final int et_camera_width = 2131362032;
    public static final int et_code = 2131362033;
    public static final int et_content = 2131362034;
    public static final int et_identity_card = 2131362035;
    public static final int et_input = 2131362036;
    public static final int et_name = 2131362037;
    public static final int et_new_pwd = 2131362038;
    public static final int et_new_pwd_again = 2131362039;
    public static final int et_new_server_code = 2131362040;
    public static final int et_num = 2131362041;
    public static final int et_num_day = 2131362042;
    public static final int et_num_hour = 2131362043;
    public static final int et_number = 2131362044;
    public static final int et_phone = 2131362045;
    public static final int et_phone_num = 2131362046;
    public static final int et_pwd = 2131362047;
    public static final int et_renew_code = 2131362048;
    public static final int et_single = 2131362049;
    public static final int et_validate_code = 2131362050;
    /**
     * fl_content and fl_new_fragment sort before float_menu because the underscore has a lower
     * character code than the letter o. The values follow that order: 2131362061, 2131362062, then
     * 2131362064 with 2131362063 unused.
     */
    public static final int fl_content = 2131362061;
    public static final int fl_new_fragment = 2131362062;
    public static final int float_menu = 2131362064;
    public static final int float_menu_dialog_bg = 2131362065;
    public static final int floating_icon = 2131362067;
    public static final int floating_text = 2131362068;
    public static final int fragment_select_show_area = 2131362071;
    public static final int home_viewPager = 2131362098;
    public static final int ib_back = 2131362100;
    /**
     * Plain entries and their _land twins always hold different values, for example 2131362101
     * against 2131362102. A switch can therefore handle each as a separate case, and code that
     * looks up only one of the pair does not reach the other.
     */
    public static final int ic_back = 2131362101;
    public static final int ic_back_land = 2131362102;
    public static final int ic_home = 2131362103;
    public static final int ic_home_land = 2131362104;
    public static final int ic_menu = 2131362105;
    public static final int ic_menu_land = 2131362106;
    public static final int ic_switch = 2131362107;
    public static final int ic_switch_land = 2131362108;
    public static final int image = 2131362114;
    public static final int img_icon = 2131362115;
    public static final int item_des_tv = 2131362135;
    public static final int item_icon_iv = 2131362139;
    public static final int item_mine_iv = 2131362140;
    public static final int item_mine_iv_arrow = 2131362141;
    public static final int item_mine_tv_des = 2131362142;
    public static final int item_mine_tv_name = 2131362143;
    /**
     * The camelCase entries ivCloudPhoneWhite, ivExit and ivVideo_share sort before iv_add_group.
     * Their letters C, E and V have lower character codes than the underscore, and their values
     * 2131362145 to 2131362147 come first to match.
     */
    public static final int ivCloudPhoneWhite = 2131362145;
    public static final int ivExit = 2131362146;
    public static final int ivVideo_share = 2131362147;
    public static final int iv_add_group = 2131362148;
    public static final int iv_add_phone = 2131362149;
    public static final int iv_alipay = 2131362150;
    public static final int iv_all_box = 2131362151;
    public static final int iv_all_select = 2131362152;
    public static final int iv_app_volume_down = 2131362153;
    public static final int iv_app_volume_up = 2131362154;
    public static final int iv_arrow = 2131362155;
    public static final int iv_back = 2131362156;
    public static final int iv_batch_box = 2131362157;
    public static final int iv_close = 2131362158;
    public static final int iv_cloud_device_sound_off_switch = 2131362159;
    public static final int iv_copy = 2131362160;
    public static final int iv_data_box = 2131362161;
    public static final int iv_delete = 2131362162;
    public static final int iv_delete_group = 2131362163;
    public static final int iv_des = 2131362164;
    public static final int iv_detail = 2131362165;
    public static final int iv_device_box = 2131362166;
    public static final int iv_down_device = 2131362167;
    public static final int iv_down_land = 2131362168;
    public static final int iv_edit = 2131362169;
    public static final int iv_edit_group = 2131362170;
    /**
     * 2131362171 is unused between iv_edit_group at 2131362170 and iv_exist at 2131362172. This is
     * a single-number gap inside an otherwise consecutive run of iv_ entries.
     */
    public static final int iv_exist = 2131362172;
    public static final int iv_exist_land = 2131362173;
    public static final int iv_fictitious = 2131362174;
    public static final int iv_fictitious_left = 2131362175;
    public static final int iv_float_menu_back_vertical = 2131362176;
    public static final int iv_float_menu_home_vertical = 2131362177;
    public static final int iv_group_arrow = 2131362178;
    public static final int iv_group_box = 2131362179;
    public static final int iv_group_control = 2131362180;
    public static final int iv_hide_home_switch = 2131362181;
    public static final int iv_icon = 2131362182;
    public static final int iv_label = 2131362183;
    public static final int iv_left = 2131362184;
    public static final int iv_local_keyboard = 2131362185;
    public static final int iv_menu = 2131362186;
    public static final int iv_name = 2131362187;
    public static final int iv_no_device = 2131362188;
    public static final int iv_one_device = 2131362189;
    public static final int iv_pad_switch = 2131362190;
    public static final int iv_pay = 2131362191;
    public static final int iv_pay_ensure = 2131362192;
    public static final int iv_phone = 2131362193;
    public static final int iv_promotion = 2131362194;
    public static final int iv_refresh = 2131362195;
    public static final int iv_release = 2131362196;
    public static final int iv_release_share = 2131362197;
    public static final int iv_renew = 2131362198;
    public static final int iv_renew_land = 2131362199;
    public static final int iv_renewal_box = 2131362200;
    public static final int iv_restart = 2131362201;
    public static final int iv_restart_land = 2131362202;
    public static final int iv_right = 2131362203;
    public static final int iv_root_switch = 2131362204;
    public static final int iv_select = 2131362205;
    public static final int iv_show = 2131362206;
    public static final int iv_show_new_pwd = 2131362207;
    public static final int iv_show_shop = 2131362208;
    public static final int iv_status = 2131362209;
    public static final int iv_svip = 2131362210;
    public static final int iv_switch = 2131362211;
    public static final int iv_title = 2131362212;
    public static final int iv_top = 2131362213;
    public static final int iv_top_device = 2131362214;
    public static final int iv_top_land = 2131362215;
    public static final int iv_type = 2131362216;
    public static final int iv_upload = 2131362217;
    public static final int iv_upload_land = 2131362218;
    public static final int iv_wechat = 2131362219;
    public static final int layout_back_vertical = 2131362224;
    public static final int layout_bottom = 2131362225;
    public static final int layout_home_vertical = 2131362226;
    public static final int line = 2131362230;
    public static final int linear_hd = 2131362234;
    public static final int linear_high_speed = 2131362235;
    public static final int linear_speed = 2131362236;
    public static final int linear_standard = 2131362237;
    public static final int linear_sup_hd = 2131362238;
    /**
     * ll1 sorts ahead of ll_add because the digit 1 has a lower character code than the
     * underscore. It takes 2131362244, and ll_add takes 2131362245.
     */
    public static final int ll1 = 2131362244;
    public static final int ll_add = 2131362245;
    public static final int ll_add_day = 2131362246;
    public static final int ll_add_hour = 2131362247;
    public static final int ll_add_voice = 2131362248;
    public static final int ll_add_voice_land = 2131362249;
    public static final int ll_alipay = 2131362250;
    public static final int ll_alter_pwd = 2131362251;
    public static final int ll_back = 2131362252;
    public static final int ll_bg = 2131362253;
    public static final int ll_bottom_func_1 = 2131362254;
    public static final int ll_box = 2131362255;
    public static final int ll_btn_phone = 2131362256;
    public static final int ll_clarity = 2131362257;
    public static final int ll_close = 2131362258;
    public static final int ll_cloud_device_sound_off = 2131362259;
    public static final int ll_cloud_phone_devices = 2131362260;
    public static final int ll_code = 2131362261;
    public static final int ll_config = 2131362262;
    public static final int ll_data_box = 2131362263;
    public static final int ll_data_migration = 2131362264;
    public static final int ll_detail = 2131362265;
    public static final int ll_device = 2131362266;
    public static final int ll_et = 2131362267;
    public static final int ll_exit_vertical = 2131362268;
    public static final int ll_group = 2131362269;
    public static final int ll_hide_home = 2131362270;
    public static final int ll_item = 2131362271;
    public static final int ll_left = 2131362272;
    public static final int ll_left_close = 2131362273;
    public static final int ll_left_open = 2131362274;
    public static final int ll_loading = 2131362276;
    public static final int ll_local_keyboard = 2131362277;
    public static final int ll_main = 2131362278;
    public static final int ll_menu = 2131362279;
    public static final int ll_minus_voice = 2131362280;
    public static final int ll_minus_voice_land = 2131362281;
    public static final int ll_more = 2131362282;
    /**
     * Value 2131362285 is skipped between ll_one_device and ll_portrait_right. This is another gap
     * within a run that otherwise steps by one.
     */
    public static final int ll_new_server = 2131362283;
    public static final int ll_one_device = 2131362284;
    public static final int ll_portrait_right = 2131362286;
    public static final int ll_portrait_top = 2131362287;
    public static final int ll_pwd = 2131362288;
    public static final int ll_remove = 2131362289;
    public static final int ll_remove_day = 2131362290;
    public static final int ll_remove_hour = 2131362291;
    public static final int ll_renew = 2131362292;
    public static final int ll_right = 2131362293;
    public static final int ll_root = 2131362294;
    public static final int ll_root_switch = 2131362295;
    public static final int ll_select_pck = 2131362296;
    public static final int ll_show = 2131362297;
    public static final int ll_show_new_pwd = 2131362298;
    public static final int ll_show_shop = 2131362299;
    public static final int ll_silence = 2131362300;
    public static final int ll_silence_land = 2131362301;
    public static final int ll_switch_pad = 2131362302;
    public static final int ll_top = 2131362303;
    public static final int ll_top_land = 2131362304;
    public static final int ll_total = 2131362305;
    public static final int ll_two_btn = 2131362306;
    public static final int ll_update_phone = 2131362307;
    public static final int ll_validate_code = 2131362308;
    public static final int ll_video_share = 2131362309;
    public static final int ll_volume = 2131362310;
    public static final int ll_wechat = 2131362311;
    public static final int loading_bg = 2131362316;
    public static final int loading_ll = 2131362317;
    public static final int loading_target = 2131362319;
    public static final int loading_txt = 2131362321;
    public static final int login_cb_privacy = 2131362322;
    public static final int login_tv_privacy_content = 2131362323;
    public static final int lt_updateContent = 2131362324;
    /**
     * mProgressBar, progress, progress_bar and progressbar are four separate constants with four
     * different values: 2131362325, 2131362440, 2131362441 and 2131362444. Near-identical
     * spellings do not merge, so the exact name chosen decides which identifier a caller gets.
     */
    public static final int mProgressBar = 2131362325;
    public static final int mRecyclerFavorites = 2131362326;
    public static final int mRecyclerView = 2131362327;
    public static final int mRootView = 2131362328;
    /**
     * The camelCase m-prefixed names come before main, because uppercase P and R sort before
     * lowercase a. main then takes 2131362329, right after mRootView at 2131362328.
     */
    public static final int main = 2131362329;
    public static final int menu_icon = 2131362351;
    public static final int mine_iv_copy = 2131362354;
    public static final int mine_iv_photo = 2131362355;
    public static final int mine_recyclerview = 2131362356;
    public static final int mine_tv_buy = 2131362357;
    public static final int mine_tv_logout = 2131362358;
    /**
     * As in other entries, the name is used exactly as written. Any reference to this field must
     * repeat the same letters, or it will not compile.
     */
    public static final int mine_tv_moible = 2131362359;
    public static final int mine_tv_uid = 2131362360;
    public static final int name = 2131362393;
    public static final int nav_bar = 2131362394;
    public static final int nav_bar_land = 2131362395;
    public static final int new_server_titleBar = 2131362405;
    public static final int ns_function = 2131362412;
    public static final int ns_root = 2131362413;
    public static final int play_container = 2131362436;
    public static final int pro = 2131362439;
    public static final int progress = 2131362440;
    public static final int progress_bar = 2131362441;
    public static final int progressbar = 2131362444;
    public static final int real_name_title = 2131362447;
    public static final int recycler_view = 2131362452;
    public static final int rightView = 2131362460;
    public static final int rlExit = 2131362463;
    public static final int rlVideoShare = 2131362464;
    public static final int rl_agency = 2131362465;
    public static final int rl_bg = 2131362466;
    public static final int rl_btn_exit = 2131362467;
    public static final int rl_camera_menu = 2131362468;
    public static final int rl_close = 2131362469;
    public static final int rl_cloud_phone_suspension = 2131362470;
    public static final int rl_control_mode = 2131362471;
    public static final int rl_day = 2131362472;
    public static final int rl_dialog_container = 2131362473;
    public static final int rl_edit = 2131362474;
    public static final int rl_function = 2131362475;
    public static final int rl_group = 2131362476;
    public static final int rl_hour = 2131362477;
    public static final int rl_item = 2131362478;
    public static final int rl_layout = 2131362479;
    public static final int rl_no_device = 2131362480;
    public static final int rl_num = 2131362481;
    public static final int rl_quality_vertical = 2131362482;
    public static final int rl_root = 2131362483;
    public static final int rl_toolbar = 2131362484;
    public static final int rv_accredit = 2131362487;
    public static final int rv_app = 2131362488;
    public static final int rv_batch = 2131362489;
    public static final int rv_buy = 2131362490;
    public static final int rv_device = 2131362491;
    public static final int rv_device_function = 2131362492;
    public static final int rv_device_list = 2131362493;
    public static final int rv_function = 2131362494;
    public static final int rv_group = 2131362495;
    public static final int rv_history = 2131362496;
    public static final int rv_home = 2131362497;
    public static final int rv_install_pak = 2131362498;
    public static final int rv_label = 2131362499;
    public static final int rv_list = 2131362500;
    public static final int rv_main = 2131362501;
    public static final int rv_manage_group = 2131362502;
    public static final int rv_more = 2131362503;
    public static final int rv_no_device = 2131362504;
    public static final int rv_picture = 2131362505;
    public static final int rv_renewal = 2131362506;
    public static final int rv_select_area = 2131362507;
    public static final int rv_tab = 2131362508;
    public static final int rv_type = 2131362509;
    public static final int rv_upload = 2131362510;
    public static final int sb_progress = 2131362514;
    public static final int smart_refresh = 2131362542;
    public static final int src = 2131362554;
    public static final int swipe_refresh = 2131362576;
    public static final int switch_play_voice = 2131362577;
    public static final int switch_user_real_device_keyboard = 2131362578;
    public static final int tabLayout = 2131362579;
    public static final int tab_home = 2131362581;
    public static final int tab_type = 2131362582;
    /**
     * The eight test_log entries hold consecutive values 2131362598 through 2131362605. test_log
     * sorts before test_log1 because it is a prefix of it. Each is an independent identifier with
     * no array or loop tying them together in this class.
     */
    public static final int test_log = 2131362598;
    public static final int test_log1 = 2131362599;
    public static final int test_log2 = 2131362600;
    public static final int test_log3 = 2131362601;
    public static final int test_log4 = 2131362602;
    public static final int test_log5 = 2131362603;
    public static final int test_log6 = 2131362604;
    public static final int test_log7 = 2131362605;
    /**
     * title at 2131362647 follows test_log7 at 2131362605, a jump of 42. This is the widest gap in
     * this part of the table.
     */
    public static final int title = 2131362647;
    public static final int title_bar = 2131362649;
    /**
     * tvDevices, tvExit and tvExit1 come before tv_account, because uppercase D and E sort ahead
     * of the underscore. tvExit and tvExit1 are consecutive values, 2131362666 and 2131362667.
     */
    public static final int tvDevices = 2131362665;
    public static final int tvExit = 2131362666;
    public static final int tvExit1 = 2131362667;
    public static final int tv_account = 2131362668;
    public static final int tv_accredit = 2131362669;
    public static final int tv_all_select = 2131362670;
    public static final int tv_all_time = 2131362671;
    public static final int tv_android_id = 2131362672;
    public static final int tv_app_clipboard = 2131362673;
    public static final int tv_app_clipboard_left = 2131362674;
    public static final int tv_app_file_upload = 2131362675;
    public static final int tv_app_file_upload_left = 2131362676;
    public static final int tv_brand = 2131362677;
    public static final int tv_buy = 2131362678;
    public static final int tv_cancel = 2131362679;
    public static final int tv_clarity = 2131362680;
    public static final int tv_code = 2131362681;
    public static final int tv_complete = 2131362682;
    public static final int tv_content = 2131362683;
    public static final int tv_copy = 2131362684;
    public static final int tv_create_time = 2131362685;
    public static final int tv_current_pad_name = 2131362686;
    public static final int tv_current_pck = 2131362687;
    public static final int tv_current_time = 2131362688;
    public static final int tv_custom = 2131362689;
    public static final int tv_delay = 2131362690;
    public static final int tv_delay_land = 2131362691;
    public static final int tv_delete = 2131362692;
    public static final int tv_des = 2131362693;
    public static final int tv_device = 2131362694;
    public static final int tv_device_name = 2131362695;
    public static final int tv_discount = 2131362696;
    public static final int tv_down_device = 2131362697;
    public static final int tv_down_land = 2131362698;
    public static final int tv_edit = 2131362699;
    public static final int tv_empty = 2131362700;
    public static final int tv_empty_text = 2131362701;
    public static final int tv_end_time = 2131362702;
    public static final int tv_ensure = 2131362703;
    public static final int tv_ensure_merge = 2131362704;
    public static final int tv_ensure_pay = 2131362705;
    public static final int tv_exchange = 2131362706;
    public static final int tv_exist = 2131362707;
    public static final int tv_exist_land = 2131362708;
    public static final int tv_exit_phone = 2131362709;
    public static final int tv_flavor = 2131362710;
    public static final int tv_float_menu_back_vertical = 2131362711;
    public static final int tv_float_menu_home_vertical = 2131362712;
    public static final int tv_from = 2131362713;
    public static final int tv_group = 2131362714;
    public static final int tv_hd = 2131362715;
    public static final int tv_history = 2131362716;
    public static final int tv_in_focus = 2131362717;
    /**
     * Value 2131362719 through 2131362721 are unused between tv_in_focus_land and tv_know. This
     * shows that tv_ names are also not packed back to back.
     */
    public static final int tv_in_focus_land = 2131362718;
    public static final int tv_know = 2131362722;
    public static final int tv_label = 2131362723;
    public static final int tv_label_des = 2131362724;
    public static final int tv_left_finger_close = 2131362726;
    public static final int tv_left_finger_open = 2131362727;
    public static final int tv_loading_str = 2131362731;
    public static final int tv_ls = 2131362732;
    public static final int tv_main = 2131362733;
    public static final int tv_merge = 2131362735;
    public static final int tv_merge_tip = 2131362736;
    public static final int tv_mode_normal_vertical = 2131362737;
    public static final int tv_mode_professional_vertical = 2131362738;
    public static final int tv_model = 2131362739;
    public static final int tv_more = 2131362740;
    public static final int tv_move_bottom = 2131362741;
    public static final int tv_move_top = 2131362742;
    public static final int tv_msg = 2131362743;
    public static final int tv_name = 2131362744;
    public static final int tv_name_land = 2131362745;
    public static final int tv_next = 2131362746;
    public static final int tv_num = 2131362747;
    public static final int tv_oaid = 2131362748;
    public static final int tv_order_num = 2131362750;
    public static final int tv_ordinary = 2131362751;
    public static final int tv_package_des = 2131362752;
    public static final int tv_pay = 2131362753;
    public static final int tv_pck_name = 2131362754;
    public static final int tv_person = 2131362756;
    public static final int tv_phone_name = 2131362757;
    public static final int tv_price = 2131362758;
    public static final int tv_price_des = 2131362759;
    public static final int tv_privacy = 2131362760;
    public static final int tv_product_des = 2131362761;
    public static final int tv_product_name = 2131362762;
    public static final int tv_progress = 2131362763;
    public static final int tv_quality_title_vertical = 2131362765;
    public static final int tv_question_mark = 2131362766;
    public static final int tv_real_name_auth = 2131362767;
    public static final int tv_reduce_time = 2131362768;
    public static final int tv_renew = 2131362769;
    public static final int tv_renew_land = 2131362770;
    public static final int tv_reset_pwd = 2131362771;
    public static final int tv_resfresh = 2131362772;
    public static final int tv_restart = 2131362773;
    public static final int tv_restart_app = 2131362774;
    public static final int tv_restart_land = 2131362775;
    public static final int tv_save = 2131362777;
    public static final int tv_sd = 2131362778;
    public static final int tv_select_num = 2131362779;
    public static final int tv_select_size = 2131362780;
    public static final int tv_send_code = 2131362781;
    public static final int tv_serial_no = 2131362782;
    public static final int tv_service_charge = 2131362783;
    public static final int tv_size = 2131362784;
    public static final int tv_split = 2131362785;
    public static final int tv_standard = 2131362786;
    public static final int tv_status = 2131362787;
    public static final int tv_sub_agreement = 2131362788;
    public static final int tv_sub_tip = 2131362789;
    public static final int tv_svip = 2131362791;
    public static final int tv_switch = 2131362792;
    public static final int tv_switch_device = 2131362793;
    public static final int tv_switch_land = 2131362794;
    public static final int tv_time = 2131362795;
    public static final int tv_title = 2131362796;
    public static final int tv_title_model = 2131362797;
    public static final int tv_top = 2131362798;
    public static final int tv_top_device = 2131362799;
    public static final int tv_top_land = 2131362800;
    public static final int tv_total_price = 2131362801;
    public static final int tv_total_space = 2131362802;
    public static final int tv_transmission = 2131362803;
    public static final int tv_uid = 2131362804;
    public static final int tv_upgrade_pck = 2131362805;
    public static final int tv_upgrade_time = 2131362806;
    public static final int tv_upload = 2131362807;
    public static final int tv_upload_install = 2131362808;
    public static final int tv_upload_land = 2131362809;
    public static final int tv_use_space = 2131362810;
    public static final int tv_user_id = 2131362811;
    public static final int tv_verity = 2131362812;
    public static final int tv_version = 2131362813;
    /**
     * upadate_dialog_app_version sorts before update because a comes before d at the fourth
     * character. It takes 2131362818, one below update at 2131362819.
     */
    public static final int upadate_dialog_app_version = 2131362818;
    public static final int update = 2131362819;
    public static final int update_dialog_btns = 2131362820;
    public static final int update_dialog_cancelBtn = 2131362821;
    public static final int update_dialog_confirmBtn = 2131362822;
    public static final int update_dialog_content = 2131362823;
    public static final int update_dialog_progressBar = 2131362824;
    public static final int update_dialog_progress_layout = 2131362825;
    public static final int update_dialog_progress_text = 2131362826;
    public static final int update_tv_cancel = 2131362827;
    public static final int update_tv_fixed = 2131362828;
    public static final int update_tv_newVersion = 2131362829;
    public static final int update_tv_progress = 2131362830;
    public static final int update_tv_updateContent = 2131362831;
    /**
     * update_v_main and update_v_main1 are consecutive, 2131362832 and 2131362833. The trailing
     * digit makes a distinct field rather than a variant of the first.
     */
    public static final int update_v_main = 2131362832;
    public static final int update_v_main1 = 2131362833;
    public static final int vertical_line = 2131362839;
    /**
     * videoSurfaceView, videoView and video_content sort in that order because S and V precede the
     * underscore. Their values 2131362840 to 2131362842 rise accordingly.
     */
    public static final int videoSurfaceView = 2131362840;
    public static final int videoView = 2131362841;
    public static final int video_content = 2131362842;
    public static final int video_share = 2131362843;
    public static final int viewPager = 2131362844;
    public static final int view_main_line = 2131362845;
    public static final int view_more_line = 2131362846;
    public static final int view_type_line = 2131362852;
    public static final int vip_tab = 2131362853;
    public static final int vp_content = 2131362856;
    public static final int vp_list = 2131362857;
    public static final int web_frame_layout = 2131362858;
    /**
     * webview takes 2131362860, the largest value, while the smallest is 2131361817. They span
     * 1043 numbers for 514 constants, so roughly half the range is unused. The largest value stays
     * below Integer.MAX_VALUE, 2147483647, so every value is a positive int.
     */
    public static final int webview = 2131362859;
    public static final int webview_titlebar = 2131362860;

    /**
     * The constructor is private and the class is final. No other class can create an instance or
     * subclass it, and nothing inside creates one, so the class is used only through its static
     * fields.
     */
    private R$id() {
    }
}
