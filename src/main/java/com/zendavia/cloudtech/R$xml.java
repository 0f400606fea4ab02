/*
 * Gives int identifiers to four XML resources, read by name in the same way as the other resource
 * tables.
 */
package com.zendavia.cloudtech;

public final class R$xml {
    public static final int backup_rules = 2132148224;
    public static final int data_extraction_rules = 2132148225;
    public static final int file_paths = 2132148226;
    public static final int network_security_config = 2132148227;

    private R$xml() {
    }
}
