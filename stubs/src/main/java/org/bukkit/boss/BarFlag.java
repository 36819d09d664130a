// Stand-in for the Bukkit API's boss bar flags: the plug-in passes none.
package org.bukkit.boss;

public enum BarFlag { }
