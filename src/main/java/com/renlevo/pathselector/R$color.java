/*
 * Holds the integer resource IDs that the Android build assigns to the path selector's color
 * resources, for passing to resource lookups such as getColor.
 */
package com.renlevo.pathselector;

public final class R$color {
  /**
   * IDs follow the names sorted character by character, which is why grey50_mlh comes after
   * grey500_mlh and grey_transparent1_mlh after grey_transparent10_mlh. The values are not
   * consecutive across the class, so code must not derive one ID from another.
   */
  public static final int black_mlh = 2131099684;

  public static final int grey100_mlh = 2131099780;

  public static final int grey200_mlh = 2131099781;

  public static final int grey300_mlh = 2131099782;

  public static final int grey400_mlh = 2131099783;

  public static final int grey500_mlh = 2131099784;

  public static final int grey50_mlh = 2131099785;

  public static final int grey600_mlh = 2131099786;

  public static final int grey700_mlh = 2131099787;

  public static final int grey800_mlh = 2131099788;

  public static final int grey900_mlh = 2131099789;

  public static final int grey_transparent10_mlh = 2131099790;

  public static final int grey_transparent1_mlh = 2131099791;

  public static final int grey_transparent20_mlh = 2131099792;

  public static final int grey_transparent30_mlh = 2131099793;

  public static final int grey_transparent40_mlh = 2131099794;

  public static final int grey_transparent50_mlh = 2131099795;

  public static final int grey_transparent5_mlh = 2131099796;

  public static final int grey_transparent60_mlh = 2131099797;

  public static final int grey_transparent70_mlh = 2131099798;

  public static final int grey_transparent80_mlh = 2131099799;

  public static final int grey_transparent90_mlh = 2131099800;

  public static final int orange_mlh = 2131099892;

  public static final int transparent_mlh = 2131099927;

  public static final int white_mlh = 2131099929;

  /**
   * The private constructor keeps the class a holder of constants; nothing creates an instance.
   */
  private R$color() {}
}
