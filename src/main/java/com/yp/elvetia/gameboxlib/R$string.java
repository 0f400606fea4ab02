/*
 * Holds the generated integer resource ID for the app_name string.
 */
package com.yp.elvetia.gameboxlib;

public final class R$string {
    public static final int app_name = 2131951682;
    private R$string() {}
}
