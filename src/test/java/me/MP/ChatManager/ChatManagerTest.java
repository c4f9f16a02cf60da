package me.MP.ChatManager;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChatManagerTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    /** Writes config.yml unless null, starts the stand-in server with the plug-in, plays the lines. */
    private String run(String config, String... lines) throws Exception {
        // start makes plugins/ plus the plugin.yml name the plug-in's data folder, and JavaPlugin
        // keeps config.yml in it, so this is the file the plug-in reads.
        File file = new File(server.getRoot(), "plugins/ChatManager/config.yml");
        if (config != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), config.getBytes("UTF-8"));
        }
        PrintStream console = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // The server, the players and the sounds all report through System.out, so capturing it
        // collects every line. The finally block restores the console even when start throws.
        System.setOut(new PrintStream(shown, true, "UTF-8"));
        try {
            // target/classes is loaded as a classes folder, so it must already hold the built
            // classes and plugin.yml.
            StandInServer.start(server.getRoot(), new File("target/classes"));
            for (String line : lines) {
                StandInServer.command(line);
            }
        } finally {
            System.setOut(console);
        }
        return shown.toString("UTF-8");
    }

    private static void shows(boolean expected, String shown, String... parts) {
        for (String part : parts) {
            // Using the part as the assertion message names the text that was missing or unwanted.
            assertEquals(part, expected, shown.contains(part));
        }
    }

    @Test
    public void enable() throws Exception {
        shows(true, run(null), "Loading ChatManager");
        String saved = new String(Files.readAllBytes(new File(server.getRoot(),
                "plugins/ChatManager/config.yml").toPath()), "UTF-8");
        shows(true, saved, "Lang: en", "ChatPermissions: 'false'", "TimeFormat: HH:mm", "Joinmessage: '&3",
                "Leavemessage: '&3", "Kickmessage: '&3", "ChatFormat: '[", "CustomKickMessage: '&7",
                "BlockDomainADS: 'true'", "BlockIPADS: 'true'", "PokePerms: 'true'");
        // The saved defaults with only the language switched must give the German load message.
        shows(true, run(saved.replace("Lang: en", "Lang: de")), "Lade ChatManager");
        // With null nothing is written, so the Lang: de file from the previous run still applies.
        shows(true, run(null), "Lade ChatManager");
    }

    @Test
    public void capsFilter() throws Exception {
        String shown = run(null, "join Alice", "join Root ChatMGR.ignorecaps", "chat Alice HELLO you",
                "chat Alice Hello you", "chat Root HELLO you", "chat Alice");
        // Two pieces means "calm down" occurs exactly once: Alice's first line, which is all in
        // capitals, gets the warning, and Root holds the ignore permission.
        assertEquals(2, shown.split("calm down").length);
        // The warned line still goes out in lower case. "chat Alice" with no text sends an empty
        // message.
        shows(true, shown, "[to Alice] §cPlease calm down you caps!", "Alice: hello you\n",
                "Alice: Hello you\n", "Root: HELLO you\n", "Alice: \n");
        // PluginManager prints [error] when a handler throws, so its absence means none failed.
        shows(false, shown, "[to Root]", "[error]");
        // A config holding only Lang leaves every other key at its default.
        shows(true, run("Lang: de\n", "join Alice", "chat Alice HELLO you"), "[to Alice] §cBitte");
    }

    @Test
    public void chatFormat() throws Exception {
        // Quoted text is literal in a date pattern, so %time% always prints noon and the lines
        // match exactly. Only Alice and Bob have their &c turned into §c, and "50%" checks that a
        // percent sign survives the final String.format.
        shows(true, run("TimeFormat: \"'noon'\"\nChatFormat: '&7%time% %displayname% > %msg%'\n",
                "join Alice ChatMGR.chat.color", "join Bob ChatMGR.*", "join Carol", "chat Alice &cred 50%",
                "chat Bob &cred", "chat Carol &cred 50%"), "[chat] §7noon Alice > §cred 50%\n",
                "[chat] §7noon Bob > §cred\n", "[chat] §7noon Carol > &cred 50%\n");
    }

    @Test
    public void chatPermission() throws Exception {
        shows(true, run(null, "join Alice", "chat Alice hi"), "Alice: hi");
        // The values are quoted because the plug-in reads them as strings. Alice holds no chat
        // permission.
        String shown = run("ChatPermissions: 'true'\n", "join Alice", "join Bob ChatMGR.chat", "join Carol ChatMGR.*",
                "chat Alice hi", "chat Bob hi", "chat Carol hi");
        shows(true, shown, "[to Alice] §cYou can't chat without permissions!", "Bob: hi", "Carol: hi");
        shows(false, shown, "Alice: hi");
    }

    @Test
    public void poke() throws Exception {
        // Bob holds the poke permission, so each player he names hears CHEST_OPEN and shows
        // underlined. Alice names Bob without it.
        String shown = run(null, "join Alice", "join Bob Poke.PokePlayer", "join Carol", "chat Alice hi Bob",
                "chat Bob hi Alice and Carol");
        shows(true, shown, "[sound] CHEST_OPEN at Alice", "at Carol", "Bob: hi §nAlice§r and §nCarol§r\n");
        shows(false, shown, "at Bob");
        // With 'false', a player without the permission also pokes.
        shows(true, run("PokePerms: 'false'\n", "join Alice", "join Bob", "chat Alice hi Bob"), "at Bob");
        // With 'off', even a permitted player naming himself plays no sound.
        shows(false, run("PokePerms: 'off'\n", "join Bob Poke.PokePlayer", "chat Bob hi Bob"), "[sound]");
    }

    @Test
    public void ipAds() throws Exception {
        // "2 or 1.5" must not count as an address.
        String shown = run(null, "join Alice", "join Bob ChatMGR.IpAds", "chat Alice 1.2.3.4", "chat Bob 1.2.3.4",
                "chat Alice 2 or 1.5");
        shows(true, shown, "[to Alice] §cStop ADS!", "Bob: 1.2.3.4", "Alice: 2 or 1.5");
        shows(false, shown, "Alice: 1");
        // With blocking off, the address passes with a §b[IP] tag.
        shows(true, run("BlockIPADS: 'false'\n", "join Alice", "chat Alice 1.2.3.4"), "Alice: §b[IP] 1.2.3.4");
    }

    @Test
    public void domainAds() throws Exception {
        // A sentence ending in a full stop must not count as a domain.
        String shown = run(null, "join Alice", "join Bob ChatMGR.DomainAds", "chat Alice a.com", "chat Bob a.com",
                "chat Alice That is it.");
        shows(true, shown, "[to Alice] §cStop ADS!", "Bob: a.com", "Alice: That is it.");
        shows(false, shown, "Alice: a");
        shows(true, run("BlockDomainADS: 'false'\n", "join Alice", "chat Alice a.com"), "Alice: §b[Domain/URL] a.com");
    }

    @Test
    public void kick() throws Exception {
        // The reason becomes a multi-line kick screen, and the server's leave message is replaced
        // by the kick broadcast.
        shows(true, run(null, "join Alice", "kick Alice spam"), "[kick screen of Alice] §7[§eChatManager§7] \n"
                + " §4ConnectionLost \n §eAlice You Have been kicked resaon spam\n",
                "[broadcast] §3Alice has been Kicked Reason: spam\n");
    }

    @Test
    public void joinAndQuit() throws Exception {
        // The configured &3 messages replace the server's §e join and leave lines.
        shows(true, run(null, "join Alice", "quit Alice"), "[broadcast] §3Alice joined the game\n",
                "[broadcast] §3Alice left the game\n");
    }
}
