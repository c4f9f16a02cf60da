// Stand-in for the Bukkit API: shows what the player is sent.
package org.bukkit.entity;

import java.util.Arrays;

import org.bukkit.Location;

public class Player {
    private final String name;
    private final String[] permissions;

    public Player(String name, String... permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Only listed names count here; Bukkit also grants permissions by their defaults, such as
        // to operators.
        return Arrays.stream(permissions).anyMatch(permission::equalsIgnoreCase);
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public Location getLocation() {
        return new Location(name);
    }
}
