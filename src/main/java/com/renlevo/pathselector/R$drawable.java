/*
 * Holds the integer resource IDs for the path selector's drawable resources, for use where an
 * image or background is set by resource ID.
 */
package com.renlevo.pathselector;

public final class R$drawable {
  public static final int bg_file_select = 2131230863;

  public static final int bg_upload = 2131230917;

  public static final int ic_back_mlh = 2131230946;

  public static final int ic_partition_tabbar_black_mlh = 2131230958;

  public static final int ic_tabbar_storage_black = 2131230961;

  public static final int ic_tabbar_storage_mlh = 2131230962;

  public static final int ic_titlebar_back_mlh = 2131230963;

  public static final int ic_titlebar_options_mlh = 2131230964;

  public static final int ic_titlebar_search_mlh = 2131230965;

  public static final int shape_btn_login_checked = 2131231016;

  public static final int shape_btn_login_unchecked = 2131231017;

  public static final int style_click_r_rectangle_white_gray_mlh = 2131231031;

  public static final int style_click_rectangle_transp_gray_mlh = 2131231032;

  public static final int style_click_rectangle_white_gray_mlh = 2131231033;

  public static final int style_click_round_transp_gray_mlh = 2131231034;

  /**
   * The private constructor leaves the class with constants only, so it is never instantiated.
   */
  private R$drawable() {}
}
