/*
 * Carries one non-null access_token string, which must be given at construction.
 */
package com.zendavia.cloudtech.bean

class BaiduToken(
    var access_token: String
)
