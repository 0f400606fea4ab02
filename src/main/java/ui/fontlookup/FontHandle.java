package ui.fontlookup;

/**
 * A font that FontLookup resolved from its id; it carries no members of its own here.
 */
public interface FontHandle {
}
