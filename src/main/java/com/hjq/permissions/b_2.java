package com.hjq.permissions;

/**
 * 权限类型
 */
public enum b_2 {

    /** 危险类型 */
    DANGEROUS,

    /** 特殊类型 */
    SPECIAL;
}
