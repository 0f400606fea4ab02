/*
 * Holds int resource IDs for the string resources used by the app's fragments, settings action and
 * name.
 */
package com.renroro.network;

public final class R$string {
  public static final int action_settings = 2131951663;

  public static final int app_name = 2131951682;

  public static final int first_fragment_label = 2131951787;

  public static final int hello_first_fragment = 2131951798;

  public static final int hello_second_fragment = 2131951799;

  public static final int next = 2131951924;

  public static final int previous = 2131951993;

  public static final int second_fragment_label = 2131952058;

  /**
   * No instances are ever created; callers read the constants statically.
   */
  private R$string() {}
}
