/*
 * Moderates and formats chat and connection messages for a Bukkit server plugin. On enable it
 * writes default settings to the config file, then registers the plugin itself as the listener for
 * every handler below. Each chat message passes through several handlers for the same event: a
 * caps filter, a chat-permission gate, name pokes, IP and domain advertising checks, and last a
 * HIGHEST-priority formatter that builds the line from the ChatFormat template. The handlers share
 * no fields; they interact only through the event's message, format and cancelled flag, and
 * through settings read from the config on every event. Join, quit and kick handlers rewrite the
 * broadcast and kick texts from templates.
 */
package me.MP.ChatManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("deprecation")
public class ChatManagerClass extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        System.out.println("----------[ChatManger]----------");

        // Runs before listeners are registered and before Lang is read, so every getString call in
        // the handlers finds at least its default value; a key with neither a value nor a default
        // would return null and fail on equalsIgnoreCase.
        loadconfig();

        Bukkit.getPluginManager().registerEvents(this, this);

        // Only the value de, in any letter case, picks German; every other value falls back to
        // English, as in all the handlers.
        if (this.getConfig().getString("Lang").equalsIgnoreCase("de")) {
            System.out.println("Lade ChatManager");
            System.out.println("Lade Config Geladen");
        } else {
            System.out.println("Loading ChatManager");
            System.out.println("Loading Configuartion");
        }
    }

    /**
     * All chat handlers here but onChatFormat use the default priority; onChatFormat uses HIGHEST to
     * run after them. All use ignoreCancelled=false, so each still runs on a message that another
     * handler has already cancelled.
     */
    @EventHandler
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        char[] message = event.getMessage().toCharArray();
        if (!event.getPlayer().hasPermission("ChatMGR.ignorecaps")) {
            // The count is a double so the division below is floating point. Every character,
            // including spaces and digits, counts toward the length: "HELLO wo" is 5 of 8 = 62.5%
            // and is lowered, while "HELLO world" is 5 of 11 = 45.5% and is not.
            double TotalCaps = 0;
            for (int i = 0; i < message.length; i++) {
                if (Character.isUpperCase(message[i])) {
                    TotalCaps += 1;
                }
            }
            // An empty message gives 0/0 = NaN, and NaN >= 51 is false, so nothing happens for it.
            double percent = 100.0D * (TotalCaps / message.length);
            if (percent >= 51.0D) {
                // The whole message is lowered, not just the capital letters, and it is still sent
                // after the warning.
                event.setMessage(event.getMessage().toLowerCase());
                if (this.getConfig().getString("Lang").equalsIgnoreCase("de")) {
                    event.getPlayer().sendMessage(
                            "§cBitte unterlasse Die caps schreibung");
                } else {
                    event.getPlayer().sendMessage("§cPlease calm down you caps!");
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChatFormat(AsyncPlayerChatEvent e) {
        final Player p = e.getPlayer();
        if (p.hasPermission("ChatMGR.chat.color") || p.hasPermission("ChatMGR.*")) {
            // A new formatter is built per event; with the default HH:mm, a message sent at 14:05
            // shows as [14:05].
            SimpleDateFormat time = new SimpleDateFormat(this.getConfig().getString("TimeFormat"));
            // Here the player's text is substituted before translation, so & codes typed by a
            // holder of the color permission become colors. The % doubling matters because Bukkit
            // runs the format through String.format with the name and message as arguments: "50%
            // off" becomes "50%% off" and prints as "50% off".
            e.setFormat(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("ChatFormat")
                    .replace("%time%", time.format(new Date())).replace("%displayname%", p.getDisplayName())
                    .replace("%msg%", e.getMessage().replace("%", "%%"))));
        } else {
            // Without the color permission the message is inserted after color codes are translated
            SimpleDateFormat time = new SimpleDateFormat(this.getConfig().getString("TimeFormat"));
            e.setFormat(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("ChatFormat")
                    .replace("%time%", time.format(new Date())).replace("%displayname%", p.getDisplayName()))
                    .replace("%msg%", e.getMessage().replace("%", "%%")));
        }
    }

    @EventHandler
    public void onChatHideChatPerms(AsyncPlayerChatEvent e) {
        // Only the string true, in any letter case, turns the gate on; the default false and any
        // other value let everyone chat.
        if (this.getConfig().getString("ChatPermissions").equalsIgnoreCase("true")) {
            final Player p = e.getPlayer();
            if (!p.hasPermission("ChatMGR.chat") && !p.hasPermission("ChatMGR.*")) {
                // Cancelling stops the broadcast, but the other chat handlers still run and may
                // still send the player their own warnings.
                e.setCancelled(true);
                if (this.getConfig().getString("Lang").equalsIgnoreCase("de")) {
                    e.getPlayer().sendMessage("§eDu Kannst Nicht Schreiben Da Du keine Permissions Hast!");
                } else {
                    e.getPlayer().sendMessage("§cYou can't chat without permissions!");
                }
            }
        }
    }

    @EventHandler
    public void onPoke(AsyncPlayerChatEvent event) {
        String msg = event.getMessage();
        // true limits poking to senders with Poke.PokePlayer, false lets anyone poke, and any
        // other value turns poking off entirely.
        if (this.getConfig().getString("PokePerms").equalsIgnoreCase("true")) {
            Player[] onlinePlayers;
            final int length = (onlinePlayers = Bukkit.getOnlinePlayers()).length;
            for (int i = 0; i < length; i++) {
                Player ps = onlinePlayers[i];
                // Tests the message as captured on entry with a case-sensitive substring check, so
                // a sender who types their own name is poked too.
                if (msg.contains(ps.getName())) {
                    if (event.getPlayer().hasPermission("Poke.PokePlayer")) {
                        // The sound plays at the named player's location in their world, so other
                        // players nearby hear it as well.
                        ps.getLocation().getWorld().playSound(ps.getLocation(), Sound.CHEST_OPEN, 20.0F, 10.0F);
                        // Replaces within the current message, so underlines added for earlier
                        // matches in this loop are kept; §n starts the underline and §r resets
                        // formatting after the name.
                        event.setMessage(event.getMessage().replace(ps.getName(), "§n" + ps.getName() + "§r"));
                    }
                }
            }
        } else if (this.getConfig().getString("PokePerms").equalsIgnoreCase("false")) {
            Player[] onlinePlayers;
            final int length = (onlinePlayers = Bukkit.getOnlinePlayers()).length;
            for (int i = 0; i < length; i++) {
                Player ps = onlinePlayers[i];
                if (msg.contains(ps.getName())) {
                    ps.getLocation().getWorld().playSound(ps.getLocation(), Sound.CHEST_OPEN, 20.0F, 10.0F);
                    event.setMessage(event.getMessage().replace(ps.getName(), "§n" + ps.getName() + "§r"));
                }
            }
        }
    }

    @EventHandler
    public void onIPADS(AsyncPlayerChatEvent event) {
        String msg = event.getMessage();
        // Four dotted numbers with any digit from 1 to 9 match, so "1.5" passes but "1.2.3.4" is
        // flagged.
        if ((msg.matches(".*\\d+\\.\\d+\\.\\d+\\.\\d+.*")
                && ((msg.contains("1")) || (msg.contains("2")) || (msg.contains("3")) || (msg.contains("4"))
                        || (msg.contains("5")) || (msg.contains("6")) || (msg.contains("7")) || (msg.contains("8"))
                        || (msg.contains("9")))) && (!event.getPlayer().hasPermission("ChatMGR.IpAds"))) {
            // If BlockIPADS is anything other than true, the message is tagged instead of blocked.
            if (this.getConfig().getString("BlockIPADS").equalsIgnoreCase("true")) {
                event.setCancelled(true);
                if (this.getConfig().getString("Lang").equalsIgnoreCase("de")) {
                    event.getPlayer().sendMessage("§eWARUM MACHST DU WERBUNG?!");
                } else {
                    event.getPlayer().sendMessage("§cStop ADS!");
                }
            } else {
                event.setMessage("§b[IP] " + msg);
            }
        }
    }

    @EventHandler
    public void onDomainADS(AsyncPlayerChatEvent event) {
        // The endings are matched case-sensitively anywhere in the message, so "see example.com"
        // is flagged; holders of ChatMGR.DomainAds are never checked.
        String msg = event.getMessage();
        // A dot right before one of these endings counts as a domain, so "that." does not.
        if ((msg.contains(".")
                && ((msg.contains(".de")) || (msg.contains(".com")) || (msg.contains(".eu")) || (msg.contains(".net"))
                        || (msg.contains(".to")) || (msg.contains(".at")) || (msg.contains(".cc")) || (msg.contains(".biz"))
                        || (msg.contains(".ch")) || (msg.contains(".co")) || (msg.contains(".me")) || (msg
                            .contains(".uk"))))
                && (!event.getPlayer().hasPermission("ChatMGR.DomainAds"))) {
            // Works the same way as the IP switch: only true blocks, and any other value tags the
            // message with "§b[Domain/URL] ".
            if (this.getConfig().getString("BlockDomainADS").equalsIgnoreCase("true")) {
                event.setCancelled(true);
                if (this.getConfig().getString("Lang").equalsIgnoreCase("de")) {
                    event.getPlayer().sendMessage("§eWARUM MACHST DU WERBUNG?!");
                } else {
                    event.getPlayer().sendMessage("§cStop ADS!");
                }
            } else {
                event.setMessage("§b[Domain/URL] " + msg);
            }
        }
    }

    @EventHandler
    public void onKick(PlayerKickEvent event) {
        // The leave message is built first, from the reason as it stood before setReason below
        // replaces it, so the broadcast shows the plain reason rather than the kick-screen text.
        event.setLeaveMessage(ChatColor.translateAlternateColorCodes('&',
                this.getConfig().getString("Kickmessage").replace("%reason%", event.getReason()).replace("%player%",
                        event.getPlayer().getName())));
        // <newline> markers become line breaks on the kicked player's disconnect screen. Color
        // codes are translated after all placeholders are filled, so & codes inside the reason are
        // translated too.
        event.setReason(ChatColor.translateAlternateColorCodes('&',
                this.getConfig().getString("CustomKickMessage").replace("%reason%", event.getReason())
                        .replace("%player%", event.getPlayer().getName()).replace("<newline>", "\n")));
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // With the default template, a player named Steve joining broadcasts "Steve joined the
        // game" in dark aqua (&3).
        event.setJoinMessage(ChatColor.translateAlternateColorCodes('&',
                this.getConfig().getString("Joinmessage").replace("%player%", event.getPlayer().getName())));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        event.setQuitMessage(ChatColor.translateAlternateColorCodes('&',
                this.getConfig().getString("Leavemessage").replace("%player%", event.getPlayer().getName())));
    }

    /**
     * addDefault only sets an in-memory fallback; copyDefaults(true) then copies each missing key
     * into the loaded config, and saveConfig writes it to disk, leaving values the admin already
     * set unchanged.
     */
    private void loadconfig() {
        final String translation = "Lang";
        this.getConfig().addDefault(translation, "en");
        final String ChatPerms = "ChatPermissions";
        this.getConfig().addDefault(ChatPerms, "false");
        final String TimeFormat = "TimeFormat";
        this.getConfig().addDefault(TimeFormat, "HH:mm");
        final String Join = "Joinmessage";
        this.getConfig().addDefault(Join, "&3%player% joined the game");
        final String leave = "Leavemessage";
        this.getConfig().addDefault(leave, "&3%player% left the game");
        final String kick = "Kickmessage";
        this.getConfig().addDefault(kick, "&3%player% has been Kicked Reason: %reason%");
        final String ChatFormat = "ChatFormat";
        this.getConfig().addDefault(ChatFormat, "[%time%] %displayname%: %msg%");
        final String CustomKickMSG = "CustomKickMessage";
        this.getConfig()
                .addDefault(
                        CustomKickMSG,
                        "&7[&eChatManager&7] <newline> &4ConnectionLost <newline> &e%player% You Have been kicked resaon %reason%");
        // Switches are stored as the strings true and false because every handler reads them with
        // getString and compares the text.
        this.getConfig().addDefault("BlockDomainADS", "true");
        this.getConfig().addDefault("BlockIPADS", "true");
        this.getConfig().addDefault("PokePerms", "true");
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
    }
}
