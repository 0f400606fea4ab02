/*
 * Holds the integer resource IDs for the path selector's mipmap images, for use where an image is
 * set by resource ID.
 */
package com.renlevo.pathselector;

public final class R$mipmap {
  /**
   * Per-format images such as pdf_mlh or zip_mlh let code choose an image by file type, and IDs
   * follow the names in sorted order rather than any grouping by kind. The values have gaps
   * between them, so one ID cannot be computed from another.
   */
  public static final int apk_mlh = 2131689473;

  public static final int attachment_mlh = 2131689474;

  public static final int avi_mlh = 2131689475;

  public static final int delete_mlh = 2131689503;

  public static final int doc_mlh = 2131689507;

  public static final int documents_mlh = 2131689508;

  public static final int exe_mlh = 2131689509;

  public static final int flv_mlh = 2131689510;

  public static final int folder_mlh = 2131689511;

  public static final int gif_mlh = 2131689513;

  public static final int ic_fee_select = 2131689561;

  public static final int ic_fee_un_select = 2131689562;

  public static final int ic_file = 2131689563;

  public static final int ic_file_empty_mlh = 2131689564;

  public static final int ic_folder = 2131689567;

  public static final int ic_right_mlh = 2131689630;

  public static final int ic_tabbar_partition_mlh = 2131689650;

  public static final int jpg_mlh = 2131689675;

  public static final int more_mlh = 2131689680;

  public static final int movie_mlh = 2131689681;

  public static final int mp3_mlh = 2131689682;

  public static final int password_mlh = 2131689683;

  public static final int pdf_mlh = 2131689684;

  public static final int png_mlh = 2131689686;

  public static final int ppt_mlh = 2131689687;

  public static final int wav_mlh = 2131689701;

  public static final int xls_mlh = 2131689702;

  public static final int zip_mlh = 2131689703;

  /**
   * The private constructor leaves the class with static constants only.
   */
  private R$mipmap() {}
}
