// Stand-in for the base class of a plug-in: its server, its logger and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private Logger logger;
    private File configFile;
    private FileConfiguration config;

    /** Called by the server before onEnable(). */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.logger = Logger.getLogger(name);
        this.configFile = new File(dataFolder, "config.yml");
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml afresh; the defaults added so far stay. */
    public void reloadConfig() {
        if (config == null) {
            config = new FileConfiguration();
        }
        config.load(configFile);
    }

    public void saveConfig() {
        getConfig().save(configFile);
    }
}
