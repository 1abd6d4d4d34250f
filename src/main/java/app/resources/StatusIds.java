/*
 * Holds one integer resource identifier, assigned in a static initializer.
 */
package app.resources;

public final class StatusIds {
    public static final int common_google_play_services_unknown_issue;

    static {
        common_google_play_services_unknown_issue = 2131034113;
    }
}
