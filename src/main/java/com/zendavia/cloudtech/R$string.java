/*
 * Maps each string resource name to an int identifier in the layout of Android's R.string, so code
 * can pass the identifier to calls such as Context.getString or TextView.setText(int) and get the
 * text for the current configuration. Beyond these constants the class has no state and no
 * behavior, and since every field is final, none is ever written.
 */
package com.zendavia.cloudtech;

/**
 * Because the class is final and has a private constructor, it can't be subclassed or
 * instantiated, and its fields are read as R$string.name. Each field is static final with a
 * constant int initializer, so Java copies its value into every class that reads it at compile
 * time. A changed number here is seen only by readers that are compiled again with it.
 */
public final class R$string {
    /**
     * Names are in alphabetical order and values rise with them, e.g. account_delete_btn is
     * 2131951643 and account_info is 2131951644. The step is not always one, though:
     * accredit_un_rivacy is 2131951662 and the next field, add_cloud_phone, is 2131951664. A value
     * can't be turned into a list position by subtracting the first value, so finding the name for
     * a number means scanning the list.
     */
    public static final int account_delete_btn = 2131951643;
    public static final int account_info = 2131951644;
    public static final int accredit_account = 2131951645;
    public static final int accredit_account_hint = 2131951646;
    public static final int accredit_btn_day = 2131951647;
    /**
     * accredit_btn_day and accredit_btn_hour are adjacent, with day before hour as name order
     * gives, and so are accredit_type_day and accredit_type_hour at 2131951660 and 2131951661.
     * Nothing in the class ties the hour value to the day value, so each must be referenced by its
     * own name rather than reached by adding one.
     */
    public static final int accredit_btn_hour = 2131951648;
    public static final int accredit_code_send_success = 2131951649;
    public static final int accredit_device = 2131951650;
    public static final int accredit_get_code_time = 2131951651;
    public static final int accredit_phone = 2131951652;
    public static final int accredit_record = 2131951653;
    public static final int accredit_retry_get_code = 2131951654;
    public static final int accredit_select_type = 2131951655;
    public static final int accredit_success_content = 2131951656;
    public static final int accredit_success_title = 2131951657;
    public static final int accredit_tip = 2131951658;
    public static final int accredit_type = 2131951659;
    public static final int accredit_type_day = 2131951660;
    public static final int accredit_type_hour = 2131951661;
    public static final int accredit_un_rivacy = 2131951662;
    public static final int add_cloud_phone = 2131951664;
    public static final int again_new_pwd = 2131951665;
    public static final int agency_audit_label = 2131951666;
    public static final int agency_audit_loading = 2131951667;
    public static final int agency_fetch_num = 2131951668;
    public static final int agency_order = 2131951669;
    public static final int agency_redeem_code_list_copy_download_success = 2131951670;
    public static final int agent_content_hint = 2131951671;
    public static final int agent_remark_null = 2131951672;
    public static final int agent_remark_title = 2131951673;
    public static final int agent_tip = 2131951674;
    public static final int all_select_device_time = 2131951675;
    public static final int all_upload_success = 2131951676;
    public static final int all_user_device = 2131951677;
    public static final int alter_pwd = 2131951678;
    public static final int alter_pwd_title = 2131951679;
    /**
     * app_hw_name (2131951681) and app_name (2131951682) are distinct entries, as are
     * privacy_content and privacy_content_hw further down. Referencing one member of such a pair
     * never yields the other's text, so each use must name the exact field it wants.
     */
    public static final int app_hw_name = 2131951681;
    public static final int app_name = 2131951682;
    public static final int app_select = 2131951683;
    public static final int app_select_size = 2131951684;
    public static final int app_size = 2131951685;
    public static final int app_size_gb = 2131951686;
    public static final int apply_agency = 2131951688;
    public static final int attention_please = 2131951689;
    public static final int back_menu = 2131951690;
    public static final int batch_authorization = 2131951691;
    /**
     * batch_factory_data_reset (2131951692) and batch_re_factory (2131951696) are separate fields
     * with similar wording. A search for one name won't surface the other, and editing one text
     * leaves the other untouched.
     */
    public static final int batch_factory_data_reset = 2131951692;
    public static final int batch_fee = 2131951693;
    public static final int batch_file_upload = 2131951694;
    public static final int batch_operation = 2131951695;
    public static final int batch_re_factory = 2131951696;
    public static final int batch_restart = 2131951697;
    public static final int batch_upload = 2131951698;
    public static final int btn_next = 2131951705;
    public static final int btn_real_name_auth = 2131951706;
    public static final int buy = 2131951707;
    public static final int buy_discount = 2131951708;
    public static final int buy_ensure_pay = 2131951709;
    public static final int buy_num = 2131951710;
    public static final int buy_pay_title = 2131951711;
    public static final int buy_vip_des = 2131951712;
    public static final int buy_vip_price = 2131951713;
    public static final int cancel = 2131951714;
    public static final int cancel_all_select = 2131951715;
    public static final int click_to_verify = 2131951721;
    public static final int close_refresh = 2131951722;
    public static final int cloud_device_sound_off = 2131951723;
    public static final int cloud_space = 2131951724;
    public static final int cloud_space_full = 2131951725;
    public static final int commit = 2131951726;
    public static final int complete = 2131951727;
    /**
     * copy, copy_success and the copy_redeem_code_list_ fields are independent entries.
     * copy_success (2131951732) differs from redeem_code_list_copy_success (2131952015) and from
     * agency_redeem_code_list_copy_download_success (2131951670), so a message change belongs on
     * the field that the calling code actually names.
     */
    public static final int copy = 2131951729;
    public static final int copy_redeem_code_list_data = 2131951730;
    public static final int copy_redeem_code_list_download = 2131951731;
    public static final int copy_success = 2131951732;
    public static final int create_group_edit_hint = 2131951733;
    public static final int create_group_success = 2131951734;
    public static final int create_group_title = 2131951735;
    public static final int current_package_config = 2131951736;
    public static final int custom = 2131951737;
    public static final int data_migration = 2131951738;
    public static final int delete = 2131951742;
    public static final int delete_account_des = 2131951743;
    public static final int delete_camera_content = 2131951744;
    public static final int delete_camera_title = 2131951745;
    public static final int delete_group_success = 2131951746;
    public static final int delete_success = 2131951747;
    public static final int des = 2131951748;
    public static final int device_name = 2131951749;
    public static final int device_name_edit = 2131951750;
    public static final int device_name_num = 2131951751;
    public static final int device_name_title = 2131951752;
    public static final int device_not_upgrade_pck = 2131951753;
    public static final int dialog_delete_group_content = 2131951755;
    /**
     * dl_close_app (2131951758) stands apart from the eight dl_program_crash_occurred_ fields
     * after it, which take consecutive values 2131951759 to 2131951766. Despite the shared words,
     * dl_program_crash_occurred_close_app is a different field from dl_close_app.
     */
    public static final int dl_close_app = 2131951758;
    public static final int dl_program_crash_occurred_close_app = 2131951759;
    public static final int dl_program_crash_occurred_details = 2131951760;
    public static final int dl_program_crash_occurred_details_clipboard_label = 2131951761;
    public static final int dl_program_crash_occurred_details_close = 2131951762;
    public static final int dl_program_crash_occurred_details_copied = 2131951763;
    public static final int dl_program_crash_occurred_details_copy = 2131951764;
    public static final int dl_program_crash_occurred_details_title = 2131951765;
    public static final int dl_program_crash_occurred_restart_app = 2131951766;
    public static final int download_app = 2131951767;
    public static final int download_folder = 2131951768;
    public static final int download_upload = 2131951769;
    public static final int edit_group_success = 2131951770;
    public static final int edit_group_title = 2131951771;
    /**
     * ensure and the seven ensure_ fields after it are separate entries. ensure_merge (2131951774)
     * and ensure_split (2131951778) have the refactory and restart names between them, so related
     * confirmations are not grouped by value.
     */
    public static final int ensure = 2131951772;
    public static final int ensure_delete_group_title = 2131951773;
    public static final int ensure_merge = 2131951774;
    public static final int ensure_refactory_phone = 2131951775;
    public static final int ensure_refactory_phone_content = 2131951776;
    public static final int ensure_restart_phone = 2131951777;
    public static final int ensure_split = 2131951778;
    public static final int ensure_transfer_pay = 2131951779;
    public static final int exchange = 2131951781;
    public static final int first_device = 2131951786;
    public static final int free_limited_time = 2131951790;
    public static final int get_ver_code = 2131951791;
    public static final int group_control_no_start_device = 2131951792;
    public static final int group_control_select_main_device = 2131951793;
    public static final int group_control_select_more_device = 2131951794;
    public static final int group_control_title = 2131951795;
    public static final int hardware_failure_phone_loading = 2131951796;
    public static final int have_sub_normal_tip = 2131951797;
    public static final int hide_home = 2131951801;
    public static final int history_record = 2131951802;
    /**
     * In home_off/home_on, local_off/local_on and sound_off/sound_on, off always sits one below
     * on, e.g. home_off is 2131951803 and home_on is 2131951804. That follows name order only:
     * nothing here promises that off plus one is on, so a toggle should name both fields.
     */
    public static final int home_off = 2131951803;
    public static final int home_on = 2131951804;
    public static final int i_already_know = 2131951805;
    public static final int inquire = 2131951809;
    public static final int install_apk = 2131951810;
    public static final int install_wechat = 2131951811;
    public static final int know = 2131951814;
    public static final int last_device = 2131951815;
    public static final int ld_connect_time_out_tip = 2131951816;
    public static final int loading_content = 2131951819;
    public static final int loading_entry_phone = 2131951820;
    public static final int local_keyboard = 2131951823;
    public static final int local_off = 2131951824;
    public static final int local_on = 2131951825;
    public static final int maintain_phone_loading = 2131951826;
    public static final int make_up_the_price_difference = 2131951827;
    public static final int manage_group_title = 2131951828;
    public static final int manage_root = 2131951829;
    public static final int manager_group = 2131951830;
    public static final int meal_menu_removed = 2131951851;
    /**
     * merge and merge_content use the stem merge, while the merger_ fields add an r, and
     * merger_mian_select_one is spelled exactly as it stands. A text search for one spelling
     * misses the others, so check each exact name before renaming or removing any of them.
     */
    public static final int merge = 2131951852;
    public static final int merge_content = 2131951853;
    public static final int merger_main_device_one = 2131951854;
    public static final int merger_mian_select_one = 2131951855;
    public static final int merger_more_title = 2131951856;
    public static final int merger_success = 2131951857;
    public static final int merger_tip = 2131951858;
    public static final int migration_phone_loading = 2131951859;
    public static final int move = 2131951860;
    public static final int move_bottom = 2131951861;
    public static final int move_group_success = 2131951862;
    public static final int move_top = 2131951863;
    public static final int my_agency = 2131951899;
    public static final int my_know = 2131951900;
    public static final int my_redeem_ensure = 2131951901;
    public static final int net_err = 2131951902;
    public static final int new_pwd = 2131951903;
    public static final int new_server = 2131951904;
    /**
     * The eight new_server_*_label fields sort by their middle word, so they are scattered among
     * the other new_server_ entries. android_id is at 2131951905 and brand at 2131951906; imei,
     * model and name are at 2131951912 to 2131951914; serial_no is at 2131951917; version and
     * wifi_mac are at 2131951922 and 2131951923. Their values give no display order.
     */
    public static final int new_server_android_id_label = 2131951905;
    public static final int new_server_brand_label = 2131951906;
    public static final int new_server_device_info_title = 2131951907;
    /**
     * new_server_dialog_tip1 to tip4 (2131951908 to 2131951911) and new_server_tip1 to tip4
     * (2131951918 to 2131951921) are two separate numbered sets of four. Their suffixes start at
     * 1, not 0.
     */
    public static final int new_server_dialog_tip1 = 2131951908;
    public static final int new_server_dialog_tip2 = 2131951909;
    public static final int new_server_dialog_tip3 = 2131951910;
    public static final int new_server_dialog_tip4 = 2131951911;
    public static final int new_server_imei_label = 2131951912;
    public static final int new_server_model_label = 2131951913;
    public static final int new_server_name_label = 2131951914;
    public static final int new_server_note = 2131951915;
    public static final int new_server_redeem_code = 2131951916;
    public static final int new_server_serial_no_label = 2131951917;
    public static final int new_server_tip1 = 2131951918;
    public static final int new_server_tip2 = 2131951919;
    public static final int new_server_tip3 = 2131951920;
    public static final int new_server_tip4 = 2131951921;
    public static final int new_server_version_label = 2131951922;
    public static final int new_server_wifi_mac_label = 2131951923;
    public static final int next_see = 2131951925;
    public static final int no_account = 2131951926;
    public static final int no_group = 2131951928;
    public static final int no_net = 2131951929;
    /**
     * no_share_deveice and please_select_share_deveice keep the spelling deveice, so references
     * must use that exact spelling. Similarly named fields such as select_cloud_phone and
     * replace_phone_select_device are different entries.
     */
    public static final int no_share_deveice = 2131951930;
    public static final int package_des = 2131951933;
    public static final int package_label = 2131951934;
    public static final int package_pay_content = 2131951935;
    public static final int package_pay_package_des = 2131951936;
    /**
     * package_pay_tip1 to tip3 take 2131951937 to 2131951939. The set ends at tip3, so a fourth
     * index has no field.
     */
    public static final int package_pay_tip1 = 2131951937;
    public static final int package_pay_tip2 = 2131951938;
    public static final int package_pay_tip3 = 2131951939;
    public static final int package_pay_title = 2131951940;
    public static final int package_tip = 2131951941;
    public static final int pass_the_verification = 2131951942;
    public static final int pass_the_verification_error = 2131951943;
    public static final int pay_alipay = 2131951949;
    public static final int pay_cancel = 2131951950;
    public static final int pay_mode = 2131951951;
    public static final int pay_success_btn = 2131951952;
    public static final int pay_success_content = 2131951953;
    public static final int pay_success_title = 2131951954;
    public static final int pay_wechat = 2131951955;
    public static final int permission_storage_request = 2131951967;
    public static final int phone = 2131951973;
    public static final int phone_exit_des = 2131951974;
    public static final int pic = 2131951975;
    public static final int please_again_input_new_pwd = 2131951976;
    public static final int please_enter_the_renewal_code = 2131951977;
    public static final int please_input_correct_num = 2131951978;
    public static final int please_input_identity_card = 2131951979;
    public static final int please_input_name = 2131951980;
    public static final int please_input_new_phone = 2131951981;
    public static final int please_input_new_pwd = 2131951982;
    public static final int please_input_number = 2131951983;
    public static final int please_input_redeem_code = 2131951984;
    public static final int please_install_alipay = 2131951985;
    public static final int please_install_wechat = 2131951986;
    public static final int please_need_two_device_split = 2131951987;
    public static final int please_real_name = 2131951988;
    public static final int please_select_no_chinese = 2131951989;
    public static final int please_select_pck = 2131951990;
    public static final int please_select_renew_device = 2131951991;
    public static final int please_select_share_deveice = 2131951992;
    public static final int privacy_agree = 2131951994;
    public static final int privacy_cloudphon_content = 2131951995;
    public static final int privacy_content = 2131951996;
    public static final int privacy_content_hw = 2131951997;
    public static final int privacy_disagree = 2131951998;
    public static final int privacy_hint_a = 2131951999;
    public static final int pwd_inconformity = 2131952000;
    public static final int pwd_login = 2131952001;
    public static final int pwd_null = 2131952002;
    public static final int question_mark = 2131952003;
    public static final int re_factory_running = 2131952004;
    public static final int real_name_auth = 2131952005;
    public static final int real_name_auth_name_hint = 2131952006;
    /**
     * real_name_auth_note has no digit, while the next two end in 1 and 2, so the three notes are
     * note, note1 and note2 at 2131952007 to 2131952009. No index maps onto them, so each is
     * referenced by name.
     */
    public static final int real_name_auth_note = 2131952007;
    public static final int real_name_auth_note1 = 2131952008;
    public static final int real_name_auth_note2 = 2131952009;
    public static final int real_name_auth_num_hint = 2131952010;
    public static final int real_name_auth_statement = 2131952011;
    public static final int real_name_auth_title = 2131952012;
    public static final int redeem_code = 2131952013;
    public static final int redeem_code_des = 2131952014;
    public static final int redeem_code_list_copy_success = 2131952015;
    public static final int redeem_success = 2131952016;
    public static final int reduce_time = 2131952017;
    /**
     * reduce_time_tip and reduce_time_tip1 to tip4 make five fields on consecutive values
     * 2131952018 to 2131952022; the unnumbered one comes first.
     */
    public static final int reduce_time_tip = 2131952018;
    public static final int reduce_time_tip1 = 2131952019;
    public static final int reduce_time_tip2 = 2131952020;
    public static final int reduce_time_tip3 = 2131952021;
    public static final int reduce_time_tip4 = 2131952022;
    public static final int reduce_time_title = 2131952023;
    public static final int refresh_success = 2131952024;
    public static final int release_share_dialog_title = 2131952025;
    public static final int release_share_success = 2131952026;
    public static final int renew_server_redeem_code = 2131952027;
    public static final int renewal_device_empty = 2131952028;
    public static final int renewal_select_num = 2131952029;
    public static final int renewal_select_phone = 2131952030;
    public static final int renewal_success = 2131952031;
    public static final int renewal_title = 2131952032;
    /**
     * The thirteen replace_phone_ fields take consecutive values 2131952033 to 2131952045.
     * replace_phone_tips_one and replace_phone_tips_two spell their numbers as words, unlike the
     * digit suffixes used elsewhere.
     */
    public static final int replace_phone_dialog_content = 2131952033;
    public static final int replace_phone_dialog_title = 2131952034;
    public static final int replace_phone_error = 2131952035;
    public static final int replace_phone_next = 2131952036;
    public static final int replace_phone_no_list = 2131952037;
    public static final int replace_phone_no_select_device = 2131952038;
    public static final int replace_phone_select_area = 2131952039;
    public static final int replace_phone_select_device = 2131952040;
    public static final int replace_phone_tips_one = 2131952041;
    public static final int replace_phone_tips_title = 2131952042;
    public static final int replace_phone_tips_two = 2131952043;
    public static final int replace_phone_title = 2131952044;
    public static final int replace_phone_update_area = 2131952045;
    public static final int reset_pwd_error = 2131952047;
    public static final int reset_pwd_success = 2131952048;
    public static final int reset_pwd_title = 2131952049;
    public static final int restart_phone_content = 2131952050;
    public static final int restart_running = 2131952051;
    public static final int retry = 2131952052;
    public static final int root_btn_ensure = 2131952053;
    public static final int root_directory = 2131952054;
    public static final int root_tip = 2131952055;
    public static final int save = 2131952056;
    public static final int select_all = 2131952059;
    public static final int select_cloud_device_no_num = 2131952060;
    public static final int select_cloud_phone = 2131952061;
    public static final int select_device_end_time = 2131952062;
    public static final int select_main_device_more = 2131952063;
    public static final int select_main_device_null = 2131952064;
    public static final int select_no_device_more = 2131952065;
    public static final int select_size_zero = 2131952066;
    public static final int select_upgrade_package = 2131952067;
    public static final int select_upload = 2131952068;
    public static final int service_charge_split = 2131952069;
    public static final int setting = 2131952070;
    public static final int slide_content = 2131952071;
    public static final int slide_null = 2131952072;
    public static final int slide_verify_error = 2131952073;
    public static final int sorry_limit_num = 2131952074;
    public static final int sound_off = 2131952075;
    public static final int sound_on = 2131952076;
    public static final int split = 2131952077;
    public static final int split_and_merger = 2131952078;
    public static final int split_content = 2131952079;
    public static final int split_success = 2131952080;
    public static final int standard = 2131952098;
    public static final int start_refresh = 2131952099;
    /**
     * status_upload_0 to status_upload_5 are six fields on consecutive values 2131952101 to
     * 2131952106, numbered from 0 unlike the tip sets. By name, status 3 corresponds to
     * status_upload_3, whose value is 2131952104. A number outside 0 to 5 has no field here, so
     * code that turns a status into one of these needs its own mapping.
     */
    public static final int status_upload_0 = 2131952101;
    public static final int status_upload_1 = 2131952102;
    public static final int status_upload_2 = 2131952103;
    public static final int status_upload_3 = 2131952104;
    public static final int status_upload_4 = 2131952105;
    public static final int status_upload_5 = 2131952106;
    public static final int string_empty_data = 2131952107;
    public static final int sub_alipay_tip = 2131952108;
    public static final int sub_renewal_tip = 2131952109;
    public static final int sub_tip = 2131952110;
    public static final int surplus_time = 2131952111;
    public static final int switch_device = 2131952112;
    public static final int switch_profession = 2131952113;
    public static final int target_account = 2131952114;
    public static final int target_account_hint = 2131952115;
    public static final int tip_limits = 2131952122;
    public static final int transaction_record = 2131952126;
    public static final int transfer_device = 2131952127;
    public static final int transfer_warm_reminder_content = 2131952128;
    public static final int transmission_list = 2131952129;
    public static final int update_phone_loading = 2131952130;
    public static final int update_phone_loading_tip = 2131952131;
    public static final int update_phone_success = 2131952132;
    public static final int update_phone_title = 2131952133;
    public static final int upgrade_package = 2131952134;
    public static final int upgrade_package_config = 2131952135;
    public static final int upload = 2131952136;
    public static final int upload_history = 2131952137;
    public static final int upload_install = 2131952138;
    public static final int upload_progress = 2131952139;
    public static final int upload_running = 2131952140;
    public static final int verify = 2131952141;
    public static final int version_lasted = 2131952142;
    public static final int virtual_keyboard = 2131952143;
    public static final int warm_reminder = 2131952144;
    public static final int warm_reminder_content = 2131952145;
    /**
     * The fourteen wss_ fields take consecutive values 2131952146 to 2131952159 and are listed by
     * name, not by any error code. Turning a connection failure into one of these messages
     * therefore needs an explicit mapping from each failure to a field.
     */
    public static final int wss_bad_header = 2131952146;
    public static final int wss_close_exist_connection = 2131952147;
    public static final int wss_connect_fail_none = 2131952148;
    public static final int wss_connect_fail_unknow = 2131952149;
    public static final int wss_connection_close_normal = 2131952150;
    public static final int wss_connection_refused = 2131952151;
    public static final int wss_eof_exception = 2131952152;
    public static final int wss_http_status_error = 2131952153;
    public static final int wss_no_header = 2131952154;
    public static final int wss_notification_ticket_text = 2131952155;
    public static final int wss_receive_no_response_from_server = 2131952156;
    public static final int wss_reconnect_success = 2131952157;
    public static final int wss_socket_time_out = 2131952158;
    public static final int wss_ssl_exception = 2131952159;
    /**
     * yzm_code_login and yzm_null are the last entries, so 2131952161 is the highest value in the
     * class.
     */
    public static final int yzm_code_login = 2131952160;
    public static final int yzm_null = 2131952161;

    /**
     * The empty private constructor blocks new R$string() from any other class, and nothing inside
     * calls it, so no instance is ever created.
     */
    private R$string() {
    }
}
