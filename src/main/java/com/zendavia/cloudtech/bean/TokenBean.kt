/*
 * Pairs an access token with a refresh token; both default to empty.
 */
package com.zendavia.cloudtech.bean

data class TokenBean(var accessToken: String = "",
                     var refreshToken: String = "")
