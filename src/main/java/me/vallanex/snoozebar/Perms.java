package me.vallanex.snoozebar;

/**
 * Permission nodes. SLEEP and IGNORE are checked by SnoozeBar.canSnooze.
 */
public final class Perms {
    public static final String SLEEP = "snoozebar.sleep";
    public static final String IGNORE = "snoozebar.ignore";
    public static final String CMD_RELOAD = "snoozebar.cmd.reload";
}
