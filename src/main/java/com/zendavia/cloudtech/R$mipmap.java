/*
 * Holds integer resource identifiers for image entries as static int constants, which other code
 * passes to Android APIs that take a resource ID. Each value packs the application package byte
 * 0x7f in the top eight bits, the type byte 0x0f shared by every field here in the next eight, and
 * an entry index in the low sixteen bits. Fields appear in name order, and their values rise with
 * that order, so a later name always carries a larger number. Nothing changes at runtime: the
 * class only exposes constants and cannot be instantiated.
 */
package com.zendavia.cloudtech;

/**
 * Final, with a private constructor, so it serves purely as a namespace for constants. Each field
 * is a compile-time constant, so Java copies its value into every class that reads it, and a
 * changed value only reaches those callers once they are recompiled too.
 */
public final class R$mipmap {
  /**
   * Lowest value in the class: 0x7f0f0000 is 2131689472 in decimal. That is 0x7f shifted left 24
   * (2130706432), plus 0x0f shifted left 16 (983040), plus entry index 0.
   */
  public static final int about_appname = 0x7f0f0000;

  /**
   * Values are not contiguous: after 0x7f0f0000 the next one is 0x7f0f0004. Code should therefore
   * name the field it wants rather than derive one identifier from another by arithmetic.
   */
  public static final int bg_agency = 0x7f0f0004;

  public static final int bg_blue_btn = 0x7f0f0005;

  public static final int bg_clarity = 0x7f0f0006;

  /**
   * No two fields share a value, because values strictly increase down the class. An identifier
   * seen at runtime therefore matches at most one field name here.
   */
  public static final int bg_error_cloud_phone_item = 0x7f0f0007;

  public static final int bg_home_top = 0x7f0f0008;

  public static final int bg_huawei = 0x7f0f0009;

  public static final int bg_launcher = 0x7f0f000a;

  public static final int bg_loading = 0x7f0f000b;

  public static final int bg_menu = 0x7f0f000c;

  public static final int bg_new_buy_select_center = 0x7f0f000d;

  public static final int bg_new_buy_tab_select = 0x7f0f000e;

  public static final int bg_new_redeem_code = 0x7f0f000f;

  public static final int bg_normal_cloud_phone_item = 0x7f0f0010;

  public static final int bg_pay_device = 0x7f0f0011;

  public static final int bg_real_name_auth = 0x7f0f0012;

  public static final int bg_refactory_cloud_phone_item = 0x7f0f0013;

  public static final int bg_renew_redeem_code = 0x7f0f0014;

  public static final int bg_replace_phone_btn = 0x7f0f0015;

  public static final int bg_reset_cloud_phone_item = 0x7f0f0016;

  public static final int bg_restart_cloud_phone_item = 0x7f0f0017;

  public static final int bg_square_white = 0x7f0f0018;

  public static final int bg_svip_select = 0x7f0f0019;

  public static final int bg_svip_un_select = 0x7f0f001a;

  public static final int bg_test = 0x7f0f001b;

  public static final int bg_transparent = 0x7f0f001c;

  public static final int bg_vip_select = 0x7f0f001d;

  public static final int close_pic = 0x7f0f001e;

  public static final int device_back_icon = 0x7f0f0020;

  public static final int device_exit_icon = 0x7f0f0021;

  public static final int device_home_icon = 0x7f0f0022;

  public static final int gb_float_menu_icon = 0x7f0f0028;

  public static final int ic_accredit = 0x7f0f002a;

  public static final int ic_accredit_gray = 0x7f0f002b;

  public static final int ic_add_device = 0x7f0f002c;

  public static final int ic_add_ensure = 0x7f0f002d;

  public static final int ic_add_group = 0x7f0f002e;

  public static final int ic_add_phone = 0x7f0f002f;

  public static final int ic_agency_audit = 0x7f0f0030;

  public static final int ic_apk = 0x7f0f0031;

  public static final int ic_arrow_down = 0x7f0f0032;

  public static final int ic_asterisk = 0x7f0f0033;

  public static final int ic_auth_item = 0x7f0f0034;

  public static final int ic_authorization = 0x7f0f0035;

  /**
   * ic_back is 0x7f0f0036, but the next field, ic_back_key, is 0x7f0f0038. Adding 1 to ic_back
   * does not reach ic_back_key.
   */
  public static final int ic_back = 0x7f0f0036;

  public static final int ic_back_key = 0x7f0f0038;

  public static final int ic_back_key_land = 0x7f0f0039;

  public static final int ic_back_key_profession = 0x7f0f003a;

  public static final int ic_back_top = 0x7f0f003b;

  public static final int ic_batch_down = 0x7f0f003c;

  public static final int ic_batch_replace_device = 0x7f0f003d;

  public static final int ic_batch_up = 0x7f0f003e;

  public static final int ic_buy_add = 0x7f0f003f;

  public static final int ic_buy_phone = 0x7f0f0040;

  public static final int ic_buy_remove = 0x7f0f0041;

  public static final int ic_bvip_select = 0x7f0f0042;

  public static final int ic_bvip_un_select = 0x7f0f0043;

  public static final int ic_center_select = 0x7f0f0044;

  public static final int ic_center_un_select = 0x7f0f0045;

  public static final int ic_check_pass = 0x7f0f0046;

  public static final int ic_close = 0x7f0f0047;

  public static final int ic_close_white = 0x7f0f0048;

  public static final int ic_customer_service = 0x7f0f0049;

  public static final int ic_delete = 0x7f0f004a;

  public static final int ic_delete_account = 0x7f0f004b;

  public static final int ic_delete_camera = 0x7f0f004c;

  public static final int ic_delete_camera_gray = 0x7f0f004d;

  public static final int ic_delete_group = 0x7f0f004e;

  public static final int ic_detail = 0x7f0f004f;

  public static final int ic_down_device = 0x7f0f0050;

  public static final int ic_download_cloud = 0x7f0f0051;

  public static final int ic_edit = 0x7f0f0052;

  public static final int ic_edit_group_name = 0x7f0f0053;

  public static final int ic_error_item = 0x7f0f0054;

  public static final int ic_exist_profession = 0x7f0f0055;

  public static final int ic_experience_phone = 0x7f0f0056;

  public static final int ic_factory_data_reset = 0x7f0f0057;

  public static final int ic_factory_data_reset_gray = 0x7f0f0058;

  public static final int ic_fee_select = 0x7f0f0059;

  public static final int ic_fee_un_select = 0x7f0f005a;

  public static final int ic_file = 0x7f0f005b;

  public static final int ic_file_upload = 0x7f0f005d;

  public static final int ic_file_upload_gray = 0x7f0f005e;

  public static final int ic_free_limited_time = 0x7f0f0060;

  public static final int ic_general_arrow = 0x7f0f0061;

  public static final int ic_group_arrow = 0x7f0f0062;

  public static final int ic_group_control_close = 0x7f0f0063;

  public static final int ic_group_control_open = 0x7f0f0064;

  public static final int ic_group_device = 0x7f0f0065;

  public static final int ic_group_left = 0x7f0f0066;

  public static final int ic_group_new = 0x7f0f0067;

  public static final int ic_group_right_arrow = 0x7f0f0068;

  public static final int ic_group_top = 0x7f0f0069;

  public static final int ic_home_key = 0x7f0f006a;

  public static final int ic_home_key_profession = 0x7f0f006b;

  public static final int ic_hw = 0x7f0f006c;

  public static final int ic_join_phone = 0x7f0f006d;

  public static final int ic_join_phone_gray = 0x7f0f006e;

  /**
   * These are constant variables, so a value such as ic_launcher (0x7f0f006f, decimal 2131689583)
   * may appear as a case label in a switch on a resource ID, because Java accepts constant
   * expressions there.
   */
  public static final int ic_launcher = 0x7f0f006f;

  public static final int ic_launcher_round = 0x7f0f0070;

  public static final int ic_left_to_right = 0x7f0f0071;

  public static final int ic_loading = 0x7f0f0072;

  public static final int ic_loading_black = 0x7f0f0073;

  public static final int ic_menu = 0x7f0f0074;

  public static final int ic_menu_key = 0x7f0f0075;

  public static final int ic_menu_key_profession = 0x7f0f0076;

  public static final int ic_merger_split = 0x7f0f0077;

  public static final int ic_mine_about = 0x7f0f0078;

  public static final int ic_mine_arrow = 0x7f0f0079;

  public static final int ic_mine_authorization_record = 0x7f0f007a;

  public static final int ic_mine_checkupdate = 0x7f0f007b;

  public static final int ic_mine_contact_us = 0x7f0f007c;

  public static final int ic_mine_uploadmanager = 0x7f0f007d;

  public static final int ic_move = 0x7f0f007e;

  public static final int ic_move_top = 0x7f0f007f;

  public static final int ic_network_test = 0x7f0f0080;

  public static final int ic_new_server = 0x7f0f0081;

  public static final int ic_new_server_gray = 0x7f0f0082;

  public static final int ic_next_device = 0x7f0f0083;

  public static final int ic_no_device = 0x7f0f0084;

  public static final int ic_normal_server = 0x7f0f0085;

  public static final int ic_pause = 0x7f0f0086;

  public static final int ic_pay_alipay = 0x7f0f0087;

  public static final int ic_pay_device = 0x7f0f0088;

  public static final int ic_pay_wechat = 0x7f0f0089;

  public static final int ic_phone = 0x7f0f008a;

  public static final int ic_pic = 0x7f0f008b;

  public static final int ic_prepare_phone = 0x7f0f008c;

  public static final int ic_previous_device = 0x7f0f008d;

  public static final int ic_promotion = 0x7f0f008e;

  public static final int ic_pwd_close = 0x7f0f008f;

  public static final int ic_pwd_open = 0x7f0f0090;

  public static final int ic_re_factory_item = 0x7f0f0091;

  public static final int ic_real_name_auth = 0x7f0f0092;

  public static final int ic_redeem_code = 0x7f0f0093;

  public static final int ic_refresh = 0x7f0f0094;

  public static final int ic_renew_profession = 0x7f0f0095;

  public static final int ic_renewal = 0x7f0f0096;

  public static final int ic_renewal_gray = 0x7f0f0097;

  public static final int ic_replace_phone_schedule_1 = 0x7f0f0098;

  public static final int ic_replace_phone_schedule_2 = 0x7f0f0099;

  public static final int ic_restart = 0x7f0f009a;

  public static final int ic_restart_gray = 0x7f0f009b;

  public static final int ic_restart_item = 0x7f0f009c;

  public static final int ic_restart_profession = 0x7f0f009d;

  public static final int ic_right_to_left = 0x7f0f009f;

  public static final int ic_root = 0x7f0f00a0;

  public static final int ic_root_close = 0x7f0f00a1;

  public static final int ic_root_open = 0x7f0f00a2;

  public static final int ic_search = 0x7f0f00a3;

  public static final int ic_seekbar_thumb = 0x7f0f00a4;

  public static final int ic_select = 0x7f0f00a5;

  public static final int ic_select_phone = 0x7f0f00a6;

  public static final int ic_setting = 0x7f0f00a7;

  public static final int ic_share_release = 0x7f0f00a8;

  public static final int ic_silence_profession = 0x7f0f00a9;

  public static final int ic_start = 0x7f0f00aa;

  public static final int ic_svip_select = 0x7f0f00ab;

  public static final int ic_svip_un_select = 0x7f0f00ac;

  public static final int ic_switch = 0x7f0f00ad;

  public static final int ic_switch_arrow = 0x7f0f00ae;

  public static final int ic_switch_device = 0x7f0f00af;

  public static final int ic_switch_right_arrow = 0x7f0f00b0;

  public static final int ic_swtich_device_profession = 0x7f0f00b1;

  public static final int ic_top_device = 0x7f0f00b3;

  public static final int ic_transaction_record = 0x7f0f00b4;

  public static final int ic_transfer = 0x7f0f00b5;

  public static final int ic_type_big_black = 0x7f0f00b6;

  public static final int ic_type_big_white = 0x7f0f00b7;

  public static final int ic_type_center_black = 0x7f0f00b8;

  public static final int ic_type_center_white = 0x7f0f00b9;

  public static final int ic_type_one_black = 0x7f0f00ba;

  public static final int ic_type_one_white = 0x7f0f00bb;

  public static final int ic_type_select = 0x7f0f00bc;

  public static final int ic_type_small_black = 0x7f0f00bd;

  public static final int ic_type_small_white = 0x7f0f00be;

  public static final int ic_upgrade_package = 0x7f0f00bf;

  public static final int ic_upload_profession = 0x7f0f00c0;

  public static final int ic_vip_select = 0x7f0f00c1;

  public static final int ic_vip_un_select = 0x7f0f00c2;

  public static final int ic_voice_add_profession = 0x7f0f00c3;

  public static final int ic_voice_minus_profession = 0x7f0f00c4;

  public static final int ic_vvip_select = 0x7f0f00c5;

  public static final int ic_vvip_un_select = 0x7f0f00c6;

  /**
   * icon_crash at 0x7f0f00c7 sorts after ic_vvip_un_select at 0x7f0f00c6. This fits names compared
   * by character code: the underscore (0x5F) ranks below the letter 'o' (0x6F), so every ic_ name
   * comes before any icon_ name.
   */
  public static final int icon_crash = 0x7f0f00c7;

  public static final int icon_mine_copy = 0x7f0f00c8;

  public static final int icon_mine_photo_default = 0x7f0f00c9;

  public static final int iv_move_bottom = 0x7f0f00ca;

  public static final int login_bg = 0x7f0f00cc;

  public static final int login_privacy_icon_checked = 0x7f0f00cd;

  public static final int login_privacy_icon_unchecked = 0x7f0f00ce;

  public static final int mine_bg = 0x7f0f00cf;

  public static final int pic_upgrade = 0x7f0f00d5;

  /**
   * splash_i1, splash_i2 and splash_i3 happen to be consecutive (0x7f0f00d8 to 0x7f0f00da). One
   * more increment from splash_i3 gives 0x7f0f00db, which is tab_icon_explore_normal, not another
   * splash entry.
   */
  public static final int splash_i1 = 0x7f0f00d8;

  public static final int splash_i2 = 0x7f0f00d9;

  public static final int splash_i3 = 0x7f0f00da;

  public static final int tab_icon_explore_normal = 0x7f0f00db;

  public static final int tab_icon_explore_selected = 0x7f0f00dc;

  public static final int tab_icon_library_normal = 0x7f0f00dd;

  public static final int tab_icon_library_select = 0x7f0f00de;

  public static final int tab_icon_mine_normal = 0x7f0f00df;

  public static final int tab_icon_mine_selected = 0x7f0f00e0;

  public static final int tab_icon_qq_normal = 0x7f0f00e1;

  public static final int tab_icon_qq_selected = 0x7f0f00e2;

  public static final int tab_icon_service_selected = 0x7f0f00e3;

  /**
   * Highest value in the class: 0x7f0f00e4, entry index 228, decimal 2131689700. The ascending
   * order of values holds from the first field down to this one.
   */
  public static final int update_title_bg = 0x7f0f00e4;

  /**
   * Private and empty, so no instance can be created from outside. Every member is static, so an
   * instance would carry no data of its own.
   */
  private R$mipmap() {
  }
}
