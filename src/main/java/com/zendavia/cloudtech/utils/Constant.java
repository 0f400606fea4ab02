package com.zendavia.cloudtech.utils;

/**
 * Fixed values shared by the screens.
 */
public class Constant {

    /** Host of the H5 pages opened in the web screens (/authentication, /mainControl). */
    public static final String domainName = "https://www.cloudhost.example";

    public static String getDomainName() {
        return domainName;
    }
}
