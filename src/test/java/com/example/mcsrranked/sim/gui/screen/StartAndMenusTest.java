/*
 * Drives the running client through the launcher's text commands and checks both the screen dumps
 * those commands return and the stored values they change. Each test begins by returning to the
 * main menu through TestHost. Any test that changes shared options, the GUI language or the local
 * profile puts the earlier values back in a finally block, because every test runs against the one
 * shared client. Work that must touch client state directly goes to the client thread through
 * onClient, and the test thread waits for it there.
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.util.CustomBackgroundService;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.LocalSimulationData;
import com.example.mcsrranked.sim.local.MockPlayerFactory;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import launcher.HostLauncher;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mode info, settings, GUI language and the main menu's edit mode, driven by their widgets the launcher's way. */
class StartAndMenusTest {
    private static HostLauncher host;

    @BeforeAll
    static void boot() {
        host = TestHost.host();
        // Waits up to 30 seconds for the main screen with no overlay above it, so the first click
        // in any test reaches the menu's own widgets.
        TestHost.awaitScreen(s -> s.contains("RankedMainScreen") && !s.contains("overlay:"), 30000);
    }

    /**
     * Runs the task on the client and blocks the test thread for its value; a checked exception
     * from the task completes the future exceptionally, so get rethrows it inside an
     * ExecutionException, and a task that takes longer than 10 seconds fails the test with a
     * TimeoutException.
     */
    private static <T> T onClient(Callable<T> task) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        host.getClient().execute(() -> {
            try {
                done.complete(task.call());
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
        });
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    void modeInfoShowsFormatAndRanksForRankedOnly() throws Exception {
        TestHost.toMainMenu();
        host.run("click Start Match");
        assertTrue(host.run("rclick Ranked").contains("screen: MatchModeInfoScreen"));
        String format = host.run("screen");
        assertTrue(format.contains("Ranked Info - Ranked") && format.contains("Seed Distribution")
                && format.contains("button \"Match Format\"") && format.contains("1v1 matches that change your Elo."), format);
        host.run("click Ranks");
        String ranks = host.run("screen");
        // The missing Seed Distribution text proves that the Ranks tab replaces the format page
        // rather than adding to it.
        assertTrue(ranks.contains("Netherite") && ranks.contains("2000+") && !ranks.contains("Seed Distribution"), ranks);

        assertTrue(host.run("click Cancel").contains("screen: MatchMenuScreen"));
        host.run("rclick Casual");
        String casual = host.run("screen");
        // The quotes in the check make it look for a button labelled Ranks, so other uses of the
        // word on the Casual page do not fail the test.
        assertTrue(casual.contains("Ranked Info - Casual") && casual.contains("Your Elo") && !casual.contains("\"Ranks\""), casual);
        host.run("click Cancel");
    }

    @Test
    void settingsRowsChangeTheirOptionsAndOpenTheirScreens() throws Exception {
        // Captures every option the rows will change, because SimulatorOptions.get() is shared
        // with the other tests and the finally block restores these values.
        SimulatorOptions opt = SimulatorOptions.get();
        boolean filter = opt.isFilterChat();
        boolean hideProfile = opt.isHideMyProfile();
        SimulatorOptions.BotDifficulty bot = opt.getBotDifficulty();
        int cooldown = opt.getWorldResetCooldown();
        float startVolume = opt.getStartSoundVolume();
        try {
            TestHost.toMainMenu();
            host.run("click Settings");
            host.run("click Chat Filter");
            // One click on a toggle row flips its option once, so the expected value is the
            // negation of the captured one.
            assertEquals(!filter, opt.isFilterChat());
            host.run("click My Profile");
            assertEquals(!hideProfile, opt.isHideMyProfile(), "the Show/Hide row stores the inverse");
            host.run("click Bot Difficulty");
            assertEquals(bot.next(), opt.getBotDifficulty());
            host.run("click Reset Button Cooldown");
            // The expected 2 seconds and 50% are fixed values rather than values derived from the
            // captured ones, so these checks assume the options start one click away from them.
            assertEquals(2, opt.getWorldResetCooldown());
            assertTrue(host.run("screen").contains("Reset Button Cooldown: 2 seconds"));
            host.run("click Start Sound Volume");
            assertEquals(0.5F, opt.getStartSoundVolume(), 0.02F);
            assertTrue(host.run("screen").contains("Start Sound Volume: 50%"));

            assertTrue(host.run("click Info & Credits").contains("screen: ModInfoScreen"));
            assertTrue(host.run("screen").contains("MCSR Ranked Simulator is an offline take on MCSR Ranked"));
            assertTrue(host.run("click Cancel").contains("screen: RankedOptionsScreen"));
            // The vanilla screens are matched by the class names the dump reports, and ESC returns
            // from each to the settings screen, which is checked after the last one.
            assertTrue(host.run("click Vanilla Options").contains("screen: class_429"));
            host.run("key ESC");
            assertTrue(host.run("click Ranked Controls").contains("screen: class_458"));
            host.run("key ESC");
            assertTrue(host.run("click Accessibility Settings").contains("screen: class_4189"));
            assertTrue(host.run("key ESC").contains("screen: RankedOptionsScreen"));
        } finally {
            opt.setFilterChat(filter);
            opt.setHideMyProfile(hideProfile);
            opt.setBotDifficulty(bot);
            opt.setWorldResetCooldown(cooldown);
            opt.setStartSoundVolume(startVolume);
        }
    }

    @Test
    void guiLanguageListsLangFilesAndDoneSavesTheChoice() throws Exception {
        // The chosen code is written to this JSON file under the game directory; reading the file
        // back proves that Done saves to disk and not only in memory.
        Path saved = FabricLoader.getInstance().getGameDir().resolve("config/mcsrranked_sim/gui_language.json");
        try {
            TestHost.toMainMenu();
            host.run("click Settings");
            assertTrue(host.run("click Ranked GUI Language").contains("screen: ModOptionLanguageScreen"));
            String list = host.run("screen");
            // (?s) lets .* cross newlines, so the pattern requires the English (United States)
            // entry line to end in " selected", which means the stored en_us code is preselected
            // when the list opens.
            assertTrue(list.contains("entry \"中文 (台灣)\"")
                    && list.matches("(?s).*entry \"English \\(United States\\)\"[^\\n]* selected\\n.*"), list);
            // The command matches the entry by part of its label, so this selects the entry with
            // the full label 中文 (台灣).
            host.run("click 中文");
            assertTrue(host.run("click Done").contains("screen: RankedOptionsScreen"));
            assertEquals("zh_tw", SimulatorOptions.get().getGuiLanguageCode());
            assertTrue(Files.readString(saved).contains("\"guiLanguageCode\":\"zh_tw\""));

            // a saved code without a lang file: nothing is selected, and Done keeps the saved code
            onClient(() -> {
                // No lang file exists for zz_zz, so the list has no entry to preselect; the option
                // is changed on the client thread like the other client-side changes.
                SimulatorOptions.get().setGuiLanguageCode("zz_zz");
                return null;
            });
            host.run("click Ranked GUI Language");
            assertFalse(host.run("screen").contains(" selected"));
            host.run("click Done");
            assertEquals("zz_zz", SimulatorOptions.get().getGuiLanguageCode());
        } finally {
            // Resets the language on the client thread even when an assertion fails, so later
            // tests see English labels.
            onClient(() -> {
                SimulatorOptions.get().setGuiLanguageCode("en_us");
                return null;
            });
        }
    }

    @Test
    void menuEditModeChangesBackgroundAndResetsToANewPlayer() throws Exception {
        // toMainMenu returns the screen dump, which shows that edit mode starts off; pressing G
        // then switches it on.
        assertFalse(TestHost.toMainMenu().contains("Edit mode"));
        host.run("key G");
        host.run("click Change background");
        String edit = host.run("screen");
        assertTrue(edit.contains("Edit mode (press G to leave)") && edit.contains("button \"Blurred\"") && edit.contains("button \"Reset\""), edit);

        // what the picker hands over: a chosen image is validated, stored and registered; a bad one is refused
        Path dir = Files.createTempDirectory("backgrounds");
        Path good = dir.resolve("good.png");
        Path tiny = dir.resolve("tiny.png");
        // A 32x18 image passes the check, while the 4x4 image fails on size; the text file named
        // notes.png fails when it is read, so the two errors come from different steps.
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", good.toFile());
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", tiny.toFile());
        Files.writeString(dir.resolve("notes.png"), "not an image");
        SimulatorOptions.BackgroundType type = SimulatorOptions.BackgroundType.NORMAL;
        assertTrue(onClient(() -> CustomBackgroundService.applyImageFile(type, good)));
        // Waits briefly so the client can register the new texture before the loaded id is
        // checked.
        host.run("wait 0.2");
        assertNotNull(CustomBackgroundService.getLoadedTextureId(type));
        assertFalse(onClient(() -> CustomBackgroundService.applyImageFile(type, tiny)));
        assertEquals("image too small or too large", CustomBackgroundService.getLastError());
        assertFalse(onClient(() -> CustomBackgroundService.applyImageFile(type, dir.resolve("notes.png"))));
        assertEquals("read failed", CustomBackgroundService.getLastError());

        // Reset removes both the stored custom image and its loaded texture, which the next two
        // assertions check.
        host.run("click Reset");
        assertTrue(host.run("screen").contains("Reset background"));
        assertFalse(CustomBackgroundService.hasCustom(type));
        assertNull(CustomBackgroundService.getLoadedTextureId(type));

        // assertSame below compares object identity, proving that Keep my profile leaves the very
        // same snapshot in place rather than rebuilding an equal one.
        LocalProfileStore.ProfileSnapshot before = LocalProfileStore.get();
        String country = LocalSimulationData.getCountryCode();
        int role = LocalSimulationData.getRoleType();
        try {
            assertTrue(host.run("click New player").contains("screen: NewPlayerConfirmScreen"));
            assertTrue(host.run("click Keep my profile").contains("screen: RankedMainScreen"));
            assertSame(before, LocalProfileStore.get());
            host.run("click New player");
            assertTrue(host.run("click Reset").contains("screen: RankedMainScreen"));
            assertTrue(LocalProfileStore.getMatches().isEmpty());
            // A reset profile has no matches and starts at 2000 Elo.
            assertEquals(2000, LocalProfileStore.get().elo);
            assertFalse(host.run("screen").contains("Edit mode"), "the new menu leaves edit mode");
        } finally {
            // Restores the snapshot, country and role on the client thread and only then rebuilds
            // LOCAL_PLAYER, so the new player is created after the old data is back.
            onClient(() -> {
                LocalProfileStore.replace(before);
                LocalSimulationData.setCountryCode(country);
                LocalSimulationData.setRoleType(role);
                MCSRRankedSimulatorClient.LOCAL_PLAYER = MockPlayerFactory.createLocalPlayer();
                return null;
            });
        }
    }
}
