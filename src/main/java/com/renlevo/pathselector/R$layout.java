/*
 * Holds the integer resource IDs for the path selector's layout files, which are passed to
 * inflation calls to build activity, dialog, fragment and list-item views. Item layouts such as
 * item_file_mlh are inflated once per list row, while the others build whole screens or dialogs.
 */
package com.renlevo.pathselector;

public final class R$layout {
  public static final int activity_path_select_mlh = 2131558462;

  public static final int dialog_path_select_mlh = 2131558524;

  public static final int fragment_empty_mlh = 2131558551;

  public static final int fragment_file_show_mlh = 2131558552;

  public static final int fragment_handle_mlh = 2131558554;

  public static final int fragment_path_select_mlh = 2131558561;

  public static final int fragment_tabbar_mlh = 2131558567;

  public static final int fragment_titlebar_mlh = 2131558569;

  public static final int general_item_tv_mlh = 2131558572;

  public static final int general_recyview_mlh = 2131558573;

  public static final int general_title_content_btn_mlh = 2131558574;

  public static final int general_title_recyview_btn_mlh = 2131558575;

  public static final int item_file_mlh = 2131558590;

  public static final int item_handle_mlh = 2131558594;

  public static final int item_tabbar_mlh = 2131558616;

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private R$layout() {}
}
