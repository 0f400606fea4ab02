/*
 * Names nine style and theme resources as int identifiers, the R.style counterpart of the string
 * table, for calls such as setTheme or constructors that take a style.
 */
package com.zendavia.cloudtech;

public final class R$style {
    public static final int Animation_UpdateDialog = 2132017161;
    public static final int CloudControl = 2132017386;
    public static final int CloudPhone = 2132017387;
    public static final int ControlScreenTheme = 2132017390;
    public static final int MyTableLayout = 2132017403;
    public static final int MyTheme_CustomDialog_MenuDialog = 2132017404;
    public static final int Theme_CloudPhone = 2132017580;
    public static final int UpdateDialogStyle = 2132017686;
    public static final int loading_dialog = 2132017895;

    private R$style() {
    }
}
