/*
 * Resolves a numeric font id to a FontHandle for callers.
 */
package ui.fontlookup;

public interface FontLookup {
    FontHandle resolve(long fontId);
}
