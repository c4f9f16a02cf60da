// Stand-in for the Bukkit API, its state set by StandInServer.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static PluginManager pluginManager;
    static final Map<String, Player> players = new LinkedHashMap<>();

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }
}
