/*
 * Holds the integer resource IDs for the path selector's string resources, such as titles, option
 * labels and tip messages, which are resolved to text with getString.
 */
package com.renlevo.pathselector;

public final class R$string {
  /**
   * Each value is only a resource ID; the displayed text comes from resolving it, so printing the
   * int directly would show a number instead of the message.
   */
  public static final int default_dialog_title_mlh = 2131951739;

  public static final int filebeanitem_dir_detail_mlh = 2131951785;

  public static final int folder_select = 2131951788;

  public static final int folder_select_size = 2131951789;

  public static final int internal_storage_mlh = 2131951812;

  public static final int no_data_mlh = 2131951927;

  public static final int option_cancel_mlh = 2131951931;

  public static final int option_confirm_mlh = 2131951932;

  public static final int test_text_mlh = 2131952116;

  public static final int tip_denial_authorization_mlh = 2131952117;

  public static final int tip_dialog_get_special_permissions_mlh = 2131952118;

  public static final int tip_dialog_title_select_memory_path_mlh = 2131952119;

  public static final int tip_filebeanitem_select_error_type_mlh = 2131952120;

  public static final int tip_filebeanitem_select_limit_exceeded_mlh = 2131952121;

  public static final int tip_permission_failed_mlh = 2131952123;

  public static final int tip_uri_authorization_permission_content_mlh = 2131952124;

  public static final int tips_path_jump_error_exceeds_default_path_mlh = 2131952125;

  /**
   * The private constructor keeps the class a holder of constants; it is never instantiated.
   */
  private R$string() {}
}
