/*
 * Pairs each custom view's attribute set with index constants. The int[] arrays list attribute
 * identifiers in a fixed order, and each Prefix_attr constant is a position in the array with that
 * prefix. A view passes the array to obtainStyledAttributes and reads the returned TypedArray by
 * these indexes, so indexes and array order must agree.
 */
package com.zendavia.cloudtech;

public final class R$styleable {
    /**
     * These index the AppTitleBar array declared further down: backSrc (0) reads 2130968639 and
     * title (1) reads 2130969539.
     */
    public static final int AppTitleBar_backSrc = 0;
    public static final int AppTitleBar_title = 1;
    /**
     * This array holds ten ids for indexes 0 to 9, so spinSpeed, at 9, is the last valid index and
     * reads 2130969148.
     */
    public static final int[] ProgressWheel = {2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148};
    public static final int ProgressWheel_matProg_barColor = 0;
    public static final int ProgressWheel_matProg_barSpinCycleTime = 1;
    public static final int ProgressWheel_matProg_barWidth = 2;
    public static final int ProgressWheel_matProg_circleRadius = 3;
    public static final int ProgressWheel_matProg_fillRadius = 4;
    public static final int ProgressWheel_matProg_linearProgress = 5;
    public static final int ProgressWheel_matProg_progressIndeterminate = 6;
    public static final int ProgressWheel_matProg_rimColor = 7;
    public static final int ProgressWheel_matProg_rimWidth = 8;
    public static final int ProgressWheel_matProg_spinSpeed = 9;
    public static final int RoundImageView_mLeftBottomRadius = 0;
    public static final int RoundImageView_mLeftTopRadius = 1;
    public static final int RoundImageView_mRightBottomRadius = 2;
    public static final int RoundImageView_mRightTopRadius = 3;
    /**
     * RoundImageView_radius 4 selects RoundImageView[4], which is 2130969291; the array itself is
     * declared just below.
     */
    public static final int RoundImageView_radius = 4;
    public static final int[] RoundImageView = {2130969135, 2130969136, 2130969137, 2130969138, 2130969291};
    public static final int roundRadion_allRadius = 0;
    public static final int roundRadion_leftBottomRadius = 1;
    public static final int roundRadion_leftTopRadius = 2;
    public static final int roundRadion_rightBottomRadius = 3;
    public static final int roundRadion_rightTopRadius = 4;
    /**
     * allRadius (0) reads 2130968618, and the four corner indexes 1 to 4 read the rest.
     */
    public static final int[] roundRadion = {2130968618, 2130969110, 2130969111, 2130969302, 2130969303};
    public static final int[] AppTitleBar = {2130968639, 2130969539};
    public static final int verify_EditText_cursor_color = 0;
    public static final int verify_EditText_cursor_height = 1;
    public static final int verify_EditText_cursor_width = 2;
    public static final int verify_EditText_show_cursor = 3;
    public static final int verify_EditText_verify_background_normal = 4;
    public static final int verify_EditText_verify_background_selected = 5;
    public static final int verify_EditText_verify_count = 6;
    public static final int verify_EditText_verify_height = 7;
    public static final int verify_EditText_verify_inputType = 8;
    public static final int verify_EditText_verify_margin = 9;
    public static final int verify_EditText_verify_password = 10;
    public static final int verify_EditText_verify_password_visible_time = 11;
    public static final int verify_EditText_verify_textColor = 12;
    public static final int verify_EditText_verify_textSize = 13;
    public static final int verify_EditText_verify_width = 14;
    /**
     * These fifteen ids match verify_EditText indexes 0 to 14; an index of 15 would fall outside
     * the array.
     */
    public static final int[] verify_EditText = {2130968827, 2130968828, 2130968829, 2130969347, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594};

    private R$styleable() {
    }
}
