/*
 * Holds int resource IDs for two fragments, two navigation actions between them and a navigation
 * graph.
 */
package com.renroro.network;

public final class R$id {
  public static final int FirstFragment = 2131361801;

  public static final int SecondFragment = 2131361813;

  public static final int action_FirstFragment_to_SecondFragment = 2131361861;

  public static final int action_SecondFragment_to_FirstFragment = 2131361862;

  public static final int nav_graph = 2131362397;

  /**
   * The private constructor means this class is only a holder for its static constants.
   */
  private R$id() {}
}
