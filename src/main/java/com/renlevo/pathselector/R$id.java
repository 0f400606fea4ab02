/*
 * Holds the integer IDs of views declared in the path selector's layouts, used with findViewById
 * to reach each view after a layout is inflated. On Android, findViewById returns null when the ID
 * is not present in the searched view tree, so an ID must be looked up in the layout that declares
 * it.
 */
package com.renlevo.pathselector;

public final class R$id {
  /**
   * Cancel, confirm and title IDs come in two variants whose names match the
   * general_title_content_btn_mlh and general_title_recyview_btn_mlh layout names; using the other
   * variant's ID finds nothing.
   */
  public static final int cancel_general_title_content_btn_mlh = 2131361935;

  public static final int cancel_general_title_recyview_btn_mlh = 2131361936;

  public static final int checkbox_item_file_choose = 2131361944;

  public static final int confirm_general_title_content_btn_mlh = 2131361962;

  public static final int confirm_general_title_recyview_btn_mlh = 2131361963;

  public static final int content_general_title_content_btn_mlh = 2131361967;

  /**
   * The frameLayout IDs name separate container areas, so content for each area is placed by its
   * own ID.
   */
  public static final int frameLayout_file_show_area = 2131362072;

  public static final int frameLayout_handle_area = 2131362073;

  public static final int frameLayout_tabbar_area = 2131362074;

  public static final int frameLayout_titlebar_area = 2131362075;

  public static final int framelayout_dialog_show_body_mlh = 2131362078;

  public static final int framelayout_show_body_mlh = 2131362079;

  public static final int general_item_imav_ico_mlh = 2131362080;

  public static final int general_item_relatl_container_mlh = 2131362081;

  public static final int general_item_textview_mlh = 2131362082;

  public static final int general_recyclerview_mlh = 2131362083;

  public static final int imgv_back_titlebar = 2131362116;

  public static final int imgv_item_file_enter = 2131362117;

  public static final int imgv_item_file_ico = 2131362118;

  public static final int imgv_item_tabbar_mlh = 2131362119;

  public static final int imgv_more_options_titlebar = 2131362120;

  /**
   * Code refers to this constant by exactly this spelling, since the compiler resolves the field
   * by name.
   */
  public static final int imgv_seach_titlebar = 2131362121;

  public static final int imgv_select_storage_tabbar = 2131362122;

  public static final int imgv_storage_titlebar = 2131362123;

  public static final int item_handle_imav_ico_mlh = 2131362136;

  public static final int item_handle_relatl_mlh = 2131362137;

  public static final int item_handle_tv_mlh = 2131362138;

  public static final int iv_empty = 2131362171;

  public static final int iv_select = 2131362205;

  public static final int linl_item_file_container = 2131362239;

  public static final int linl_main_layout_area = 2131362240;

  public static final int linl_tabbar = 2131362241;

  public static final int ll_total = 2131362305;

  public static final int recv_file_bread_tabbar = 2131362449;

  public static final int recv_file_show = 2131362450;

  public static final int recv_handle = 2131362451;

  public static final int recyview_general_title_recyview_btn_mlh = 2131362453;

  public static final int rel_titlebar = 2131362454;

  public static final int relal_file_show = 2131362455;

  public static final int relatl_item_tabbar_mlh = 2131362456;

  public static final int title_general_title_content_btn_mlh = 2131362650;

  public static final int title_general_title_recyview_btn_mlh = 2131362651;

  public static final int tv_empty = 2131362700;

  public static final int tv_item_file_detail = 2131362719;

  public static final int tv_item_file_name = 2131362720;

  public static final int tv_item_tabbar = 2131362721;

  public static final int tv_main_title_titlebar = 2131362734;

  public static final int tv_one_option_titlebar = 2131362749;

  public static final int tv_select_num = 2131362779;

  public static final int tv_select_size = 2131362780;

  public static final int tv_subtitle_titlebar = 2131362790;

  public static final int view_position_titlebar = 2131362848;

  /**
   * The private constructor keeps the class a holder of constants only.
   */
  private R$id() {}
}
