/*
 * Drives HopeChest end to end through a Console that runs server lines, player actions and
 * commands, then asserts on substrings of the printed text. A new server starts in a temporary
 * folder before each test and stops after it. run executes lines and drains the shared buffer, so
 * each assertion sees only its own lines' output, and edit rewrites one config line and reloads.
 * Line strings follow the Console's own syntax, such as join, as, place, spawn, kill and look.
 */
package it.dralerix.hopechest;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Runs HopeChest in the stand-in server, as its console does, and reads what comes back.
 */
class HopeChestTest
{
    /**
     * JUnit gives each test a new empty directory, so every server starts with default configs and
     * no saved chests.
     */
    @TempDir
    File folder;
    /**
     * Collects all console output; run empties it after each read.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;
    /**
     * Startup output, captured before any test line runs, for the hook assertions.
     */
    private String started;

    @BeforeEach
    void start() throws Exception
    {
        console = new Console(folder, new PrintStream(out, true, "UTF-8"));
        console.start(new File("target/classes"));
        // A run with no lines only drains the buffer, so started holds exactly what starting
        // printed.
        started = run();
    }

    @AfterEach
    void stop() throws Exception
    {
        console.stop();
    }

    /** Runs the console lines and returns what they printed. */
    private String run(String... lines) throws Exception
    {
        for(String line : lines)
            console.run(line);
        // Decoding and then resetting makes each call return only what its own lines printed, or
        // an empty string when they print nothing.
        String printed = new String(out.toByteArray(), StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    private Path file(String name)
    {
        // Resolves under the server folder's plugins directory, where the plug-in's configs and
        // datafolder live.
        return folder.toPath().resolve("plugins/HopeChest/" + name);
    }

    /** Changes a line of a config file and reloads the plug-in. */
    private void edit(String name, String from, String to) throws Exception
    {
        String text = new String(Files.readAllBytes(file(name)), StandardCharsets.UTF_8);
        // The searched text is the failure message, so a config that lacks the line fails here
        // rather than in a later, unrelated assertion.
        assertTrue(text.contains(from), from);
        // replace changes every occurrence, so from must be unique in the file to change one
        // setting.
        Files.write(file(name), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // Reloads so the plug-in reads the new text; the output is dropped, so tests that check
        // the reload message run it again.
        run("/chest reload");
    }

    @Test
    void startWritesConfigsAndHooks() throws Exception
    {
        // Both hook messages must appear in the startup output.
        assertTrue(started.contains(">> Hooked into Vault! <<") && started.contains(">> Hooked into StackMob <<"), started);
        // datafolder is a directory, and Files.exists is true for it as for the yml files.
        for(String name : new String[]{"config.yml", "crop.yml", "mob.yml", "datafolder"})
            assertTrue(Files.exists(file(name)), name);
        // Lines sent to the console carry the [to CONSOLE] prefix, which tells them apart from
        // player messages.
        assertTrue(run("/chest list").contains("[to CONSOLE] MOB: "));
    }

    @Test
    void usageDependsOnSenderAndPermission() throws Exception
    {
        // An operator player sees every usage line, including the GUI commands crop and mob.
        String op = run("join Steve op", "as Steve /chest");
        assertTrue(op.contains("/chest crop") && op.contains("/chest mob") && op.contains("/chest reload"), op);
        String console = run("/chest");
        // The console gets the giveall usage but not crop, whose GUI only players can open.
        assertTrue(console.contains("[to CONSOLE] /chest giveall") && !console.contains("/chest crop"), console);
        // A player without op receives no line at all, not even usage.
        assertFalse(run("join Alex", "as Alex /chest").contains("[to Alex]"));
    }

    @Test
    void listNamesEveryEnabledType() throws Exception
    {
        String list = run("/chest list");
        // Each enabled type gets its heading, followed by chest keys such as cactus and cropall.
        assertTrue(list.contains("CROP: ") && list.contains("cactus") && list.contains("cropall"), list);
        assertTrue(list.contains("moball") && list.contains("cow"), list);
    }

    @Test
    void giveAndItsErrors() throws Exception
    {
        run("join Steve op");
        // The message goes to the receiver, not to the console, and states the amount given.
        assertTrue(run("/chest give cow Steve 3").contains("[to Steve] You received 3 Mob Chest (Cow)."));
        // With no amount, one chest is given.
        assertTrue(run("/chest give pig Steve").contains("[to Steve] You received 1 Mob Chest (Pig)."));
        // Mob chests are TRAPPED_CHEST items, and the three cow chests share slot 0.
        assertTrue(run("inv Steve").contains("slot 0: TRAPPED_CHEST x3 \"Mob Chest (Cow)\""));
        // Errors go to the sender, here the console.
        assertTrue(run("/chest give nothing Steve").contains("[to CONSOLE] That is not a valid chest."));
        assertTrue(run("/chest give cow Bob").contains("[to CONSOLE] Player not found."));
        // Too few arguments print the usage, in which [amount] is optional.
        assertTrue(run("/chest give cow").contains("[to CONSOLE] /chest give <chest> <player> [amount]"));
        // 65 chests need two slots, and one is empty.
        String over = run("item Steve STONE 2112", "/chest give cropall Steve 65", "drops");
        // Before the give, 2112 stone is 33 stacks of 64 and the chest stacks fill slots 0 and 1,
        // so 35 of 36 slots are used; all 65 chests then land on the ground as one drop.
        assertTrue(over.contains("Your inventory is full") && over.contains("on the ground: CHEST x65"), over);
        // Another 2304 stone is 36 stacks of 64, enough to fill every slot, so even a single chest
        // cannot fit.
        String full = run("item Steve STONE 2304", "/chest give cropall Steve", "drops");
        assertTrue(full.contains("[to Steve] Your inventory is full: Crop Chest is on the ground."), full);
        // The dropped chest keeps its display name.
        assertTrue(full.contains("on the ground: CHEST x1 \"Crop Chest\""), full);
    }

    @Test
    void giveallReachesEveryPlayer() throws Exception
    {
        // giveall takes no player name and gives to op and non-op players alike.
        run("join Steve op", "join Alex", "/chest giveall pig 2");
        assertTrue(run("inv Steve").contains("TRAPPED_CHEST x2 \"Mob Chest (Pig)\""));
        assertTrue(run("inv Alex").contains("TRAPPED_CHEST x2 \"Mob Chest (Pig)\""));
    }

    @Test
    void reloadReadsConfigsAndKeepsChests() throws Exception
    {
        // The placed cropall chest must survive the reloads below, which the wheat check at the
        // end proves.
        run("join Steve op", "/chest give cropall Steve", "place Steve 1 64 1");
        // Keys renamed to lower case must still be found, as give cactus below shows.
        edit("crop.yml", "  CACTUS:", "  cactus:");
        edit("mob.yml", "  COW:", "  cow:");
        edit("config.yml", "HopeChest reloaded.", "Reloaded again.");
        // edit already reloaded once and dropped the output, so this second reload is run to read
        // the edited message.
        assertTrue(run("/chest reload").contains("[to CONSOLE] Reloaded again."));
        assertTrue(run("/chest give cactus Steve").contains("You received 1 Crop Chest (Cactus)."));
        // CROPS data 7 is ripe wheat; 2 64 2 lies in chunk 0,0 (2 >> 4 is 0), as does the chest at
        // 1 64 1, which receives the WHEAT.
        assertTrue(run("set 2 64 2 CROPS 7", "break Steve 2 64 2", "look 1 64 1").contains("WHEAT x1"));
    }

    @Test
    void guiOpensOnlyForPlayersWithPermission() throws Exception
    {
        // The GUI title shows the conversion cost, 100.0, which the conversion test sees taken
        // from the balance.
        assertTrue(run("join Steve op", "as Steve /chest crop").contains("[screen of Steve] Crop chests (100.0)"));
        // Slot 1 of the mob GUI holds a cow head, SKULL_ITEM with data 3.
        assertTrue(run("as Steve /chest mob").contains("slot 1: SKULL_ITEM x1 data 3 \"Cow\""));
        // Neither a non-op player nor the console gets a screen.
        assertFalse(run("join Alex", "as Alex /chest mob", "/chest crop").contains("[screen of"));
    }

    @Test
    void conversionWithLimitCostAndSound() throws Exception
    {
        // Twenty plain crop chests and a balance of 1000.
        run("join Steve op", "/chest give cropall Steve 20", "money Steve 1000");
        String converted = run("as Steve /chest crop", "click Steve 1");
        // GUI slot 1 is the cactus type; the player gets a message and a sound.
        assertTrue(converted.contains("[to Steve] Converted into Crop Chest (Cactus).") && converted.contains("[sound to Steve]"), converted);
        String inv = run("inv Steve", "money Steve");
        // Only 16 of the 20 convert, so 4 stay plain in slot 0 and the 16 take slot 1.
        assertTrue(inv.contains("slot 0: CHEST x4 \"Crop Chest\"") && inv.contains("slot 1: CHEST x16 \"Crop Chest (Cactus)\""), inv);
        // One conversion costs 100 whatever the count: 1000 - 100 = 900.
        assertTrue(inv.contains("Steve has 900.0"), inv);
        // With onlyAlreadyAssigned off a plain chest converts too, the whole stack in place.
        run("item Steve CHEST 3", "hold Steve 2", "as Steve /chest crop", "click Steve 5");
        // The three plain chests went to slot 2, which hold selected, and GUI slot 5 is the
        // pumpkin type.
        assertTrue(run("inv Steve").contains("slot 2: CHEST x3 \"Crop Chest (Pumpkin)\""));
    }

    @Test
    void conversionRefusals() throws Exception
    {
        run("join Steve op", "/chest give cropall Steve 2");
        String poor = run("as Steve /chest crop", "click Steve 1");
        // With no money the click is refused and the inventory click event is cancelled.
        assertTrue(poor.contains("You do not have enough money.") && poor.contains("InventoryClickEvent cancelled"), poor);
        String empty = run("money Steve 1000", "hold Steve 5", "as Steve /chest crop", "click Steve 0");
        // Hotbar slot 5 is empty, so there is nothing to convert and the GUI item is not taken.
        assertTrue(empty.contains("That is not a valid chest.") && !empty.contains("took"), empty);
        run("item Steve CHEST 2", "hold Steve 1");
        // The mob GUI refuses the plain chests held in slot 1.
        assertTrue(run("as Steve /chest mob", "click Steve 1").contains("That is not a valid chest."));
        edit("config.yml", "onlyAlreadyAssigned: false", "onlyAlreadyAssigned: true");
        // Once onlyAlreadyAssigned is true, the crop GUI refuses a plain chest too.
        assertTrue(run("as Steve /chest crop", "click Steve 1").contains("That is not a valid chest."));
        edit("config.yml", "canNamedChestBeConverted: true", "canNamedChestBeConverted: false");
        // Slot 0 holds the named Crop Chest stack, which canNamedChestBeConverted false now
        // refuses.
        assertTrue(run("hold Steve 0", "as Steve /chest crop", "click Steve 1").contains("A named chest cannot be converted."));
        // None of the refused clicks charged the player.
        assertTrue(run("money Steve").contains("Steve has 1000.0"));
    }

    @Test
    void cropChestPlaceBreakAndExplode() throws Exception
    {
        run("join Steve op", "/chest give cropall Steve 5");
        // 2 64 1 touches the chest at 1 64 1 and is refused.
        assertTrue(run("place Steve 1 64 1", "place Steve 2 64 1").contains("BlockPlaceEvent cancelled"));
        run("place Steve 5 64 5");
        // 5 64 5 and 8 64 8 are also in chunk 0,0 (5 >> 4 and 8 >> 4 are 0), so 8 64 8 would be
        // the third chest there and is refused.
        assertTrue(run("place Steve 8 64 8").contains("This chunk has reached its chest limit."));
        String broken = run("break Steve 5 64 5", "drops");
        // A survival break gives the item back as a plain Crop Chest.
        assertTrue(broken.contains("Crop chest removed.") && broken.contains("on the ground: CHEST x1 \"Crop Chest\""), broken);
        // In creative the block breaks without a drop.
        assertTrue(run("gamemode Steve CREATIVE", "break Steve 1 64 1", "drops").contains("nothing on the ground"));
        run("place Steve 1 64 1", "place Steve 5 64 5", "explode 1 64 1");
        // Both chests were placed again and the explosion removed one, so a second chest in the
        // chunk is allowed again.
        assertFalse(run("place Steve 8 64 8").contains("cancelled"));
    }

    @Test
    void harvestGoesIntoTheChunksChest() throws Exception
    {
        // A crop chest at 1 64 1, ripe carrots and unripe wheat (data 6) in its chunk, and ripe
        // wheat at x 20, which is chunk 1 (20 >> 4 is 1).
        run("join Steve op", "/chest give crop Steve", "place Steve 1 64 1", "set 2 64 2 CARROT 7", "set 3 64 3 CROPS 6",
                "set 20 64 3 CROPS 7");
        // Harvesting the ripe carrot cancels the break and fills the chest instead.
        assertTrue(run("break Steve 2 64 2").contains("BlockBreakEvent cancelled"));
        assertTrue(run("look 1 64 1").contains("slot 0: CARROT_ITEM"));
        // Unripe wheat, and wheat in a chunk with no chest, break normally.
        assertFalse(run("break Steve 3 64 3", "break Steve 20 64 3").contains("cancelled"));
    }

    @Test
    void harvestReadsEveryRipeCrop() throws Exception
    {
        // Ripe data values here: nether wart 3, cocoa 2, beetroot 3, potato 7; cocoa 1 and
        // beetroot 2 are unripe.
        run("join Steve op", "/chest give cropall Steve", "place Steve 1 64 1", "set 2 64 2 NETHER_WARTS 3", "set 3 64 3 COCOA 2",
                "set 4 64 4 BEETROOT_BLOCK 3", "set 5 64 5 POTATO 7", "set 6 64 6 COCOA 1", "set 7 64 7 BEETROOT_BLOCK 2");
        run("break Steve 2 64 2", "break Steve 3 64 3", "break Steve 4 64 4", "break Steve 5 64 5");
        String chest = run("look 1 64 1");
        // Each ripe crop's item reaches the chest.
        for(String item : new String[]{"NETHER_STALK", "INK_SACK", "BEETROOT x1", "POTATO_ITEM"})
            assertTrue(chest.contains(item), chest);
        // Unripe crops break normally.
        assertFalse(run("break Steve 6 64 6", "break Steve 7 64 7").contains("cancelled"));
    }

    @Test
    void growthGoesIntoTheChest() throws Exception
    {
        run("join Steve op", "/chest give melon Steve", "place Steve 1 64 1");
        // A melon block growing in the chunk is cancelled, and MELON items go into the chest.
        assertTrue(run("grow 2 64 2 MELON_BLOCK").contains("BlockGrowEvent cancelled"));
        assertTrue(run("look 1 64 1").contains("slot 0: MELON x"));
        // A pumpkin still grows while pumpkinGrowAnyway is true, and is caught once it is false.
        assertFalse(run("grow 3 64 3 PUMPKIN").contains("cancelled"));
        edit("crop.yml", "pumpkinGrowAnyway: true", "pumpkinGrowAnyway: false");
        assertTrue(run("grow 4 64 4 PUMPKIN").contains("BlockGrowEvent cancelled"));
    }

    @Test
    void pistonTakesTheWholeCaneColumn() throws Exception
    {
        // Two cane blocks are stacked at 3 64 3 and 3 65 3, and the piston at 2 64 3 faces east
        // toward them.
        run("join Steve op", "/chest give pistoncane Steve", "place Steve 1 64 1", "set 3 64 3 SUGAR_CANE_BLOCK",
                "set 3 65 3 SUGAR_CANE_BLOCK");
        String pushed = run("piston 2 64 3 EAST", "look 3 65 3", "look 1 64 1");
        // The push is cancelled, the upper cane is gone too, and the chest gets both blocks as
        // SUGAR_CANE x2.
        assertTrue(pushed.contains("BlockPistonExtendEvent cancelled") && pushed.contains("AIR\nCHEST\nslot 0: SUGAR_CANE x2"), pushed);
    }

    @Test
    void waterHarvestsRipeCrops() throws Exception
    {
        run("join Steve op", "/chest give cropall Steve", "place Steve 1 64 1", "set 3 64 3 CROPS 7");
        // Water flowing from 3 64 2 into the ripe wheat turns it to air, and the WHEAT goes to the
        // chest.
        assertTrue(run("flow 3 64 2 3 64 3", "look 3 64 3").contains("CROPS -> AIR"));
        assertTrue(run("look 1 64 1").contains("WHEAT x1"));
    }

    @Test
    void mobChestPlaceBreakAndExplode() throws Exception
    {
        run("join Steve op", "/chest give moball Steve 5", "place Steve 1 64 1", "place Steve 5 64 5");
        // Mob chests have the same limit of two per chunk.
        assertTrue(run("place Steve 8 64 8").contains("This chunk has reached its chest limit."));
        String broken = run("break Steve 5 64 5", "drops");
        // A broken mob chest drops as a TRAPPED_CHEST named Mob Chest.
        assertTrue(broken.contains("Mob chest removed.") && broken.contains("TRAPPED_CHEST x1 \"Mob Chest\""), broken);
        // kill's first number follows the order of the spawn lines in the test; with a chest in
        // the chunk, the drops leave nothing on the ground.
        assertTrue(run("spawn COW 2 64 2", "kill 1 RAW_BEEF:3", "drops").contains("nothing on the ground"));
        // Once the last chest is gone, deaths in the chunk keep the server's drops.
        String gone = run("explode 1 64 1", "spawn COW 2 64 2", "kill 2 RAW_BEEF:3 ROTTEN_FLESH:1", "drops");
        // ROTTEN_FLESH on the ground shows the server's drops are kept, and no head appears.
        assertTrue(gone.contains("on the ground: ROTTEN_FLESH x1") && !gone.contains("SKULL_ITEM"), gone);
        assertFalse(run("place Steve 1 64 1", "place Steve 2 64 2").contains("cancelled"));
    }

    @Test
    void mobDropsFollowSpawnReasonBlacklistAndHeads() throws Exception
    {
        run("join Steve op", "/chest give cow Steve", "place Steve 1 64 1");
        String egg = run("spawn COW 2 64 2 SPAWNER_EGG", "kill 1 RAW_BEEF:2");
        // A mob spawned from an egg drops normally, even beside a cow chest.
        assertTrue(egg.contains("[drop] RAW_BEEF x2"), egg);
        // Mob 2 is a cow with beef and rotten flesh, and mob 3 is a pig with pork.
        run("spawn COW 2 64 2", "spawn PIG 2 64 2", "kill 2 RAW_BEEF:2 ROTTEN_FLESH:1", "kill 3 PORK:1");
        String chest = run("look 1 64 1");
        // The cow chest gets the beef and a cow head priced at 10.0 in its lore.
        assertTrue(chest.contains("RAW_BEEF x2") && chest.contains("\"Cow head\" [Sells for 10.0]"), chest);
        // Rotten flesh never reaches the chest, and the pig's pork is not taken by the cow chest.
        assertFalse(chest.contains("ROTTEN_FLESH") || chest.contains("PORK"), chest);
        assertTrue(run("drops").contains("on the ground: PORK x1"));
        String creative = run("gamemode Steve CREATIVE", "spawn COW 2 64 2", "kill 4 Steve RAW_BEEF:2", "drops");
        // Killed by a creative player, the cow gives 0 XP and no drops anywhere.
        assertTrue(creative.contains("0 XP") && creative.contains("nothing on the ground"), creative);
        edit("mob.yml", "headDropAnyway: false", "headDropAnyway: true");
        // With headDropAnyway true, a pig at 30 64 30, in chunk 1,1 with no chest, still drops its
        // head.
        assertTrue(run("spawn PIG 30 64 30", "kill 5 PORK:1").contains("[drop] SKULL_ITEM x1 data 3 \"Pig head\""));
        // The new cow head stacks with the earlier one: SKULL_ITEM x2.
        assertTrue(run("spawn COW 2 64 2", "kill 6 RAW_BEEF:1", "look 1 64 1").contains("SKULL_ITEM x2 data 3 \"Cow head\""));
    }

    @Test
    void headsAreSoldThroughVault() throws Exception
    {
        run("join Steve op", "/chest give cow Steve", "place Steve 1 64 1", "spawn COW 2 64 2", "kill 1 RAW_BEEF:1",
                "spawn COW 2 64 2", "kill 2 RAW_BEEF:1");
        // Two cows give two heads, stacked in chest slot 1 and taken together.
        assertTrue(run("open Steve 1 64 1", "click Steve 1").contains("Steve took SKULL_ITEM x2"));
        // Using the held heads sells them: 2 × 10.0 = 20.0.
        assertTrue(run("hold Steve 0", "use Steve").contains("[to Steve] You sold 2 heads for 20.0."));
        // The balance, zero before, becomes 20.0.
        assertTrue(run("money Steve").contains("Steve has 20.0"));
        assertFalse(run("inv Steve").contains("SKULL_ITEM"));
    }

    @Test
    void stackedDeathsGoThroughMobStack() throws Exception
    {
        run("join Steve op", "/chest give moball Steve", "place Steve 1 64 1");
        // A stack of five zombies with a NATURAL spawn reason dies with nothing on the ground.
        assertTrue(run("spawn ZOMBIE 2 64 2 NATURAL 5", "kill 1 ROTTEN_FLESH:3 IRON_INGOT:1", "drops").contains("nothing on the ground"));
        assertTrue(run("look 1 64 1").contains("slot 0: IRON_INGOT x1"));
        edit("mob.yml", "headDropAnyway: false", "headDropAnyway: true");
        run("spawn ZOMBIE 2 64 2 NATURAL 5", "kill 2 IRON_INGOT:1");
        // After the second stack dies with headDropAnyway on, the chest holds two zombie heads,
        // SKULL_ITEM with data 2.
        assertTrue(run("look 1 64 1").contains("SKULL_ITEM x2 data 2 \"Zombie head\""));
    }

    @Test
    void chestsAreSavedAndLoadedAgain() throws Exception
    {
        // quit saves Steve's chests to his file in datafolder.
        run("join Steve op", "/chest give cropall Steve", "place Steve 1 64 1", "quit Steve");
        // Takes the first file there; Steve is the only player who has joined so far.
        Path data = Files.list(file("datafolder")).findFirst().get();
        String saved = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        // Each chest is stored as world;x;y;z;key, here the cropall chest with key ALL.
        assertTrue(saved.contains("playerName: Steve") && saved.contains("world;1;64;1;ALL"), saved);
        // Alex's file names a world that is not loaded, which is skipped, and an experience chest.
        Path alex = file("datafolder/" + UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8)) + ".yml");
        // The file has the same layout: playerName, then a list of entries under each chest type.
        Files.write(alex, "playerName: Alex\nCROP:\n- nether;9;64;9;ALL\n- world;3;64;3;ALL\nEXPERIENCE:\n- world;4;64;4;ALL\n".getBytes(StandardCharsets.UTF_8));
        // The blocks at 3 64 3 and 4 64 4 are made chests before the server reloads and reads the
        // files.
        run("set 3 64 3 CHEST", "set 4 64 4 CHEST", "reload", "join Steve op", "set 2 64 2 CROPS 7", "break Steve 2 64 2");
        // WHEAT in Steve's chest shows his saved chest was loaded again.
        assertTrue(run("look 1 64 1").contains("WHEAT x1"));
        // With only the experience chest left, Alex's file is kept and written again.
        run("join Alex", "break Alex 3 64 3", "quit Alex", "reload");
        // With the file deleted after the reload, the next quit must write it again from the
        // loaded data.
        Files.delete(alex);
        run("join Alex", "quit Alex");
        // The rewritten file still holds the experience chest at 4 64 4.
        assertTrue(new String(Files.readAllBytes(alex), StandardCharsets.UTF_8).contains("world;4;64;4;ALL"));
    }
}
