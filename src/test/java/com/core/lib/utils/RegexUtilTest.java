/*
 * Checks RegexUtil.emailRegex: text without an @ fails, and an address at the domain tested as
 * temporary mail is refused despite its valid form.
 */
package com.core.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilTest {

    @Test
    public void emailMustMatchThePattern() {
        assertTrue(RegexUtil.INSTANCE.emailRegex("user01@example.com"));
        assertFalse(RegexUtil.INSTANCE.emailRegex("user01.example.com"));
    }

    @Test
    public void temporaryMailDomainsAreRefused() {
        assertFalse(RegexUtil.INSTANCE.emailRegex("user01@yopmail.com"));
    }
}
