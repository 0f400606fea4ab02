/*
 * Holds one int resource ID for a dimension, named fab_margin, as a static constant.
 */
package com.renroro.network;

public final class R$dimen {
  public static final int fab_margin = 2131165342;

  private R$dimen() {}
}
