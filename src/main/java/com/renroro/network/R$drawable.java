/*
 * Holds int resource IDs for two launcher drawables, exposed as static constants with no
 * instances.
 */
package com.renroro.network;

public final class R$drawable {
  public static final int ic_launcher_background = 2131230951;

  public static final int ic_launcher_foreground = 2131230952;

  private R$drawable() {}
}
