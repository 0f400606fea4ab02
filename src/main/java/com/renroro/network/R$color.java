/*
 * Holds int resource IDs for three colors, read as static constants; the private constructor
 * blocks instances.
 */
package com.renroro.network;

public final class R$color {
  public static final int colorAccent = 2131099714;

  public static final int colorPrimary = 2131099715;

  public static final int colorPrimaryDark = 2131099716;

  private R$color() {}
}
