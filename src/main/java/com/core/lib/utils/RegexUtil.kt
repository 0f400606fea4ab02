/*
 * Validates an email address in two stages. A regex first checks the shape of the address. The
 * address then passes through a case-insensitive blocklist of domain strings, and any address that
 * contains a listed string is rejected.
 */
package com.core.lib.utils

import java.util.regex.Pattern

object RegexUtil {
    var TAG = "aaaaaaaaa"

    //阻止用户使用临时电子邮件地址
    private val emails = arrayListOf<String>(
        "@lankew.com",
        "@yopmail.com",
        "@iubridge.com",
        "@kahase.com",
        "@mail.tm",
        "@elumail.comrrmailone",
        "@839776.XyZ",
        "@Isyx.eu.org",
        "@bilibili.bar",
        "@alibabamails.com",
        "@eumail.tk",
        "@chacuo.net",
        "@027168.com",
        "@idrrate.com",
        "@besttempmail.com",
        "@bytetutorials.net",
        "@meantinc.com",
        "@comparisions.net",
        "@companycontacts.net",
        "@companycontactslist.com",
        "@vusra.com",
        "@teleg.eu",
        "@mailo.icu",
        "@findicing.com",
        "@vietkevin.comgasssmail.com",
        "@bizimalem-support.dle",
        "@oOi.es",
        "@outlook.sbs",
        "@cupremplus.com",
        "@gmailyn.net",
        "@pradabakery.com",
        "@wisbuy.shop",
        "@pastipass.com",
        "@cuendita.com",
        "@vemail.site",
        "@partnerct.com",
        "@onlyu.link",
        "@masjoco.com",
        "@vietkevin.comomtecha.com",
        "@mc-templates.de",
        "@masjoco.com",
        "@kenvanharen.com",
        "@urbanlegendsvideo.com",
        "@pickuplanet.com",
        "@outlook.sbs",
        "@santonicrotone.it",
        "@mphaotu.com",
        "@ebarg.net",
        "@mymailcr.com",
        "@colevillecapital.com",
        "@gmailni.com",
        "@greendike.com",
        "@cuprempius.comabreutravel.com",
        "@typery.com",
        "@emvil.com",
        "@wisbuy.shop",
        "@24hinbox.com",
        "@aolmate.com",
        "@cggup.com",
        "@urbanlegendsvideo.com",
        "@ebarg.net",
        "@bibliotekadomov.com",
        "@tuxreportsnews.com",
        "@mailpluss.com",
        "@outlook.sbs",
        "@santonicrotone.it"
    )

    private fun temporaryEmailFilter(email: String): Boolean {
        if (email.contains("@")) {
            for (item in emails) {
                if (email.contains(item, ignoreCase = true))
                    return false
            }
        }
        return true
    }

    fun emailRegex(email: String): Boolean {
        val regex = "^[A-Za-z0-9u4e00-u9fa5]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+\$"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(email)
        // Thanks to &&, the blocklist runs only when the regex matches.
        return matcher.matches() && temporaryEmailFilter(email)//临时邮箱过滤
    }
}
