// Stand-in for the Bukkit API: only where a player stands.
package org.bukkit;

public class Location {
    private final String playerName;

    public Location(String playerName) {
        this.playerName = playerName;
    }

    public World getWorld() {
        return new World();
    }

    @Override
    public String toString() {
        return playerName;
    }
}
