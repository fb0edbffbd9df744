/*
 * Profile features driven through the host, and some checked without the UI. Skin files made as
 * blank PNGs pass through CustomSkinService, which checks size and readability, stores the file
 * and binds it. Achievements are granted, equipped, swapped and revoked by clicking at coordinates
 * taken from the text positions the font renderer drew in the last frame. The Elo chart is clicked
 * down its right edge until a match's details open. Match history is created, edited and deleted
 * through the UI and checked in LocalProfileStore. AchievementValidation and MatchEditDraft are
 * checked as plain objects. Tests that open screens finish on the main menu.
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.achievement.AchievementValidation;
import com.example.mcsrranked.sim.gui.util.CustomSkinService;
import com.example.mcsrranked.sim.gui.util.PlayerSkinCache;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.MatchEditDraft;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayerAchievement;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import launcher.HostLauncher;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Profile extras, the launcher's way: custom skins, achievements, the Elo chart's match details, editing the history. */
class ProfileExtrasTest {
    private static HostLauncher host;
    private static class_310 client;

    /**
     * A fresh folder for each test, holding the source images.
     */
    @TempDir
    Path temp;

    @BeforeAll
    static void boot() {
        host = TestHost.host();
        client = host.getClient();
    }

    /**
     * Runs the task on the client thread and returns its value. An exception from the task
     * completes the future exceptionally, so get throws an ExecutionException that wraps it. get
     * times out after 10 seconds.
     */
    private static <T> T onClient(Callable<T> task) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        client.execute(() -> {
            try {
                done.complete(task.call());
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        return done.get(10, TimeUnit.SECONDS);
    }

    private static List<class_327.DrawnText> texts(String text) throws Exception {
        // getFrameTexts gives the strings drawn in the last frame with their positions. Only exact
        // matches are kept, and their x and y are then used as click targets.
        return onClient(() -> client.field_1772.getFrameTexts().stream().filter(t -> t.text.equals(text)).collect(Collectors.toList()));
    }

    private static Path png(Path file, int width, int height) throws Exception {
        // Writes a blank transparent PNG, since only its width and height matter to the skin
        // checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        return file;
    }

    private static OnlinePlayer local() {
        return MCSRRankedSimulatorClient.LOCAL_PLAYER;
    }

    private static MockStatisticPlayer localProfile() {
        return MockStatisticPlayer.forLocalAccount(local());
    }

    /** The main menu's Profile button, until the local profile is shown. */
    private static void openProfile() {
        TestHost.toMainMenu();
        TestHost.awaitScreen(s -> !s.contains("overlay:"), 30000);
        host.run("click Profile");
        // The screen counts as shown only once "Achievement Badges" is drawn, not merely when
        // UserProfileScreen is open.
        TestHost.awaitScreen(s -> s.contains("UserProfileScreen") && s.contains("Achievement Badges"), 10000);
    }

    private static void clearField(String which) {
        host.run("click " + which);
        // Select-all and one backspace empty the field whatever its length.
        host.run("key ctrl+A");
        host.run("key BACKSPACE");
    }

    @Test
    void skinFilesApplyToYouAndToAnOpponentFromTheConfigFolder() throws Exception {
        UUID me = local().getUUID();
        // The remembered skin path is saved so it can be put back at the end of the test.
        String rememberedBefore = LocalProfileStore.getCustomSkinPath();
        Path mine = png(temp.resolve("mine.png"), 64, 64);
        // CustomSkinService's last error is the failure message.
        assertTrue(onClient(() -> CustomSkinService.applySkinFile(mine, me)), CustomSkinService.getLastError());
        host.run("wait 0.15");
        class_2960 myId = onClient(() -> PlayerSkinCache.resolve(me, local().getNickname()));
        // The local player's custom skin resolves to the id path custom_skin/local, and a texture
        // must be registered under it.
        assertEquals("custom_skin/local", myId.method_12832());
        assertNotNull(onClient(() -> client.method_1531().method_4619(myId)));
        assertEquals(mine.toAbsolutePath().toString(), LocalProfileStore.getCustomSkinPath());
        // Applying the skin must also leave a copy in the config directory under a fixed name.
        assertTrue(Files.isRegularFile(FabricLoader.getInstance().getConfigDir().resolve("mcsrranked_custom_skin.png")));

        // an opponent's skin dropped in config/mcsrranked_skins/<uuid>.png is bound when its match is opened for editing
        OnlinePlayer opponent = new OnlinePlayer(UUID.randomUUID(), "SkinOpp", 1500, "us", PlayerTier.fromScore(1500), false, false,
                PlayerStatus.OFFLINE);
        // The match is built only to open MatchEditScreen with the opponent in it.
        SimMatchData match = new SimMatchData(LocalProfileStore.nextMatchId(), new Date(), MatchType.CASUAL, me, 600000L, false, false,
                List.of(local(), opponent), List.of(new SimEloChange(me, 1500, 0), new SimEloChange(opponent.getUUID(), 1500, 0)),
                OverworldSeedType.UNKNOWN, BastionSeedType.UNKNOWN, Collections.emptyList(), Collections.emptyList());
        Path folder = Files.createDirectories(FabricLoader.getInstance().getConfigDir().resolve("mcsrranked_skins"));
        // The opponent's file is named by its UUID with dashes. The resolved id uses the UUID with
        // the dashes removed. A 64x32 image is used here.
        png(folder.resolve(opponent.getUUID() + ".png"), 64, 32);
        onClient(() -> {
            client.method_1507(new MatchEditScreen(null, localProfile(), match));
            return null;
        });
        host.run("wait 0.15");
        class_2960 theirs = onClient(() -> PlayerSkinCache.resolve(opponent.getUUID(), "SkinOpp"));
        assertEquals("custom_skin/" + opponent.getUUID().toString().replace("-", ""), theirs.method_12832());

        // The stored local skin is deleted and reloaded, after which the local player must resolve
        // to a different id. The old remembered path is put back.
        Files.delete(CustomSkinService.getStoredSkinPath(me));
        onClient(() -> {
            CustomSkinService.reloadPersistedSkin(me);
            LocalProfileStore.setCustomSkinPath(rememberedBefore);
            return null;
        });
        assertNotEquals(myId, onClient(() -> PlayerSkinCache.resolve(me, local().getNickname())));
        TestHost.toMainMenu();
    }

    @Test
    void onlyAnExisting64WidePngSkinIsAccepted() throws Exception {
        UUID someone = UUID.randomUUID();
        Path valid = png(temp.resolve("valid.png"), 64, 64);
        assertTrue(onClient(() -> CustomSkinService.applySkinFile(valid, someone)));
        // A 32x32 image is rejected, and getLastError holds the size message.
        assertFalse(onClient(() -> CustomSkinService.applySkinFile(png(temp.resolve("small.png"), 32, 32), someone)));
        assertEquals("皮肤尺寸须为 64x32 或 64x64", CustomSkinService.getLastError());
        // a refused file leaves the stored skin as it was
        assertEquals(-1L, Files.mismatch(valid, CustomSkinService.getStoredSkinPath(someone)));
        // A text file named .png fails to load as an image.
        Path text = Files.writeString(temp.resolve("text.png"), "not an image");
        assertFalse(onClient(() -> CustomSkinService.applySkinFile(text, someone)));
        assertEquals("加载皮肤失败", CustomSkinService.getLastError());
        assertFalse(onClient(() -> CustomSkinService.applySkinFile(temp.resolve("missing.png"), someone)));
        assertEquals("文件不存在", CustomSkinService.getLastError());
        // A UUID that was never given a skin has no stored one.
        assertFalse(CustomSkinService.hasStoredSkin(UUID.randomUUID()));
    }

    /** Centre of the display slot {@code slot} in the achievements edit view (the row is centred under its title). */
    private static int[] displaySlot(int slot) throws Exception {
        class_327.DrawnText title = texts("Achievement Badges").get(0);
        int slots = shownProfile().getMaxAchievements();
        // Each slot is 32 wide with a 4-pixel gap, so the row is slots×36−4 wide, centred on the
        // title. With the title centre at 200 and 3 slots, the width is 104 and startX is 148.
        // Slot 1's centre is then 148+36+16 = 200, and its y is 22 below the title.
        int startX = title.x + title.width / 2 - (slots * 36 - 4) / 2;
        return new int[] {startX + slot * 36 + 16, title.y + 22};
    }

    private static MockStatisticPlayer shownProfile() throws Exception {
        // The current screen is cast, so this throws ClassCastException unless UserProfileScreen
        // is open.
        return onClient(() -> ((UserProfileScreen) client.field_1755).getProfile());
    }

    private static List<Integer> displayedLevels() throws Exception {
        // The levels of unlocked display achievements, in display order.
        return shownProfile().getDisplayAchievements().stream().filter(MockStatisticPlayer::isUnlockedAchievement)
                .map(PlayerAchievement::getLevel).collect(Collectors.toList());
    }

    private static void grantSeasonResult(String level) throws Exception {
        class_327.DrawnText plus = texts("+").get(0);
        // Clicks a few pixels into the drawn "+" to open the grant screen. Field 1 there is the
        // level field.
        host.run("click " + (plus.x + 3) + " " + (plus.y + 4));
        assertTrue(host.run("screen").contains("AchievementGrantScreen"));
        clearField("1");
        host.run("type " + level);
        host.run("click Grant");
    }

    @Test
    void achievementsAreGrantedEquippedSwappedAndRevokedOnTheProfile() throws Exception {
        openProfile();
        host.run("click Achievements");
        host.run("key G");

        grantSeasonResult("9");
        // Level 9 is refused and the grant screen stays open, so the same field is cleared and 6
        // is typed.
        assertTrue(host.run("screen").contains("The level must be between 1 and 7."));
        clearField("1");
        host.run("type 6");
        host.run("click Grant");
        assertTrue(host.run("screen").contains("UserProfileScreen"));
        class_327.DrawnText owned = texts("S6").get(0);
        // Clicking an owned badge at +16,+16 inside it selects it. Clicking a display slot then
        // equips it there.
        host.run("click " + (owned.x + 16) + " " + (owned.y + 16));
        int[] slot0 = displaySlot(0);
        int[] slot1 = displaySlot(1);
        host.run("click " + slot0[0] + " " + slot0[1]);
        grantSeasonResult("3");
        // Only an S6 label below slot 0's y is taken, which skips the badge already equipped in
        // the display row.
        owned = texts("S6").stream().filter(t -> t.y > slot0[1]).findFirst().orElseThrow();
        host.run("click " + (owned.x + 16) + " " + (owned.y + 16));
        host.run("click " + slot1[0] + " " + slot1[1]);
        // Slot 0 holds level 6 and slot 1 level 3.
        assertEquals(List.of(6, 3), displayedLevels());

        // outside edit mode: click one badge, then the other, to swap them
        host.run("key G");
        List<class_327.DrawnText> shown = texts("S6");
        // Outside edit mode, the first and last S6 labels are the two displayed badges. Clicking
        // both swaps them, so the order becomes 3, 6.
        host.run("click " + (shown.get(0).x + 16) + " " + (shown.get(0).y + 16));
        host.run("click " + (shown.get(shown.size() - 1).x + 16) + " " + (shown.get(shown.size() - 1).y + 16));
        assertEquals(List.of(3, 6), displayedLevels());

        // edit mode: right-click unequips; a selected badge is revoked with Delete, a right-clicked one at once
        host.run("key G");
        host.run("rclick " + slot0[0] + " " + slot0[1]);
        host.run("rclick " + slot1[0] + " " + slot1[1]);
        assertEquals(List.of(), displayedLevels());
        // Unequipping empties both display slots but keeps both badges owned.
        assertEquals(2, shownProfile().getOwnedAchievements().size());
        owned = texts("S6").get(0);
        host.run("click " + (owned.x + 16) + " " + (owned.y + 16));
        host.run("key DELETE");
        owned = texts("S6").get(0);
        host.run("rclick " + (owned.x + 16) + " " + (owned.y + 16));
        // One badge is removed with DELETE after being selected, the other with a right-click.
        // Afterwards no owned badge is unlocked.
        assertTrue(shownProfile().getOwnedAchievements().stream().noneMatch(MockStatisticPlayer::isUnlockedAchievement));
        host.run("key G");
        TestHost.toMainMenu();
    }

    @Test
    void grantRulesCheckTheLevelAndDataOfEachKind() {
        // validateGrant returns a translation key when a grant is refused, and null when it is
        // allowed, as for wins at 12 with no data.
        assertEquals("mcsrranked_simulator.edit.achievement.error.invalid_type", AchievementValidation.validateGrant("empty", 1, null));
        assertEquals("mcsrranked_simulator.edit.achievement.error.level_1_3", AchievementValidation.validateGrant("weeklyRace", 4, new String[] {"2"}));
        assertEquals("mcsrranked_simulator.edit.achievement.error.level_invalid", AchievementValidation.validateGrant("netherite", 1, null));
        assertEquals("mcsrranked_simulator.edit.achievement.error.data_playoffs", AchievementValidation.validateGrant("playoffsResult", 1, new String[] {" "}));
        assertNull(AchievementValidation.validateGrant("wins", 12, new String[0]));
        // sanitize fills the blank data strings of a seasonResult badge, giving 6 and 8 here.
        PlayerAchievement filled = AchievementValidation.sanitize(PlayerAchievement.createGranted("seasonResult", 100, new String[] {"", ""}, 6, null, 1L));
        assertEquals(List.of("6", "8"), List.of(filled.getData()));
    }

    @Test
    void theEloChartOpensAMatchsDetailsAndAnUnknownMatchIsReported() throws Exception {
        openProfile();
        // the chart's Elo labels: its lowest at the bottom, its highest at the top; the newest match is the rightmost point
        List<class_327.DrawnText> labels = onClient(() -> client.field_1772.getFrameTexts().stream()
                .filter(t -> t.text.matches("\\d{3,4}") && t.y > 60).collect(Collectors.toList()));
        // The smallest and largest y of the three- or four-digit labels below y=60 bound the chart
        // vertically.
        int top = labels.stream().mapToInt(t -> t.y).min().orElseThrow();
        int bottom = labels.stream().mapToInt(t -> t.y).max().orElseThrow();
        // x is 18 pixels left of the screen's right edge (width−22+4), where the newest point is
        // expected.
        int x = client.field_1755.field_22789 - 22 + 4;
        // Steps down 4 pixels at a time from top to bottom and stops once the match info screen
        // opens, because the point's height is not known in advance.
        for (int y = top + 4; y <= bottom + 4 && !host.run("screen").contains("UserMatchInfoScreen"); y += 4) {
            host.run("click " + x + " " + y);
        }
        String info = TestHost.awaitScreen(s -> s.contains("Final Time"), 10000);
        assertTrue(info.contains("UserMatchInfoScreen") && info.contains("Players"), info);

        onClient(() -> {
            // Match id 987654 is expected not to exist, so the screen must report it.
            client.method_1507(new UserMatchInfoScreen(null, 987654, localProfile()));
            return null;
        });
        assertTrue(TestHost.awaitScreen(s -> s.contains("Match not found."), 10000).contains("Match not found."));
        TestHost.toMainMenu();
    }

    @Test
    void historyEditCreatesEditsAndDeletesAMatchWithItsTimeline() throws Exception {
        openProfile();
        host.run("click Matches");
        TestHost.awaitScreen(s -> s.contains("UserMatchListScreen"), 10000);
        host.run("key G");
        host.run("click Create new");
        // the Type toggle lies below the form's visible rows: the mouse wheel brings it into view
        host.run("scroll 200 100 -3");
        host.run("click Type: Ranked");
        // The Type button moves from Ranked to Private. The next scroll brings the form back to
        // its top rows.
        assertTrue(host.run("screen").contains("button \"Type: Private\""));
        host.run("scroll 200 100 3");
        // Field 3 is the opponent's nickname. Saving it empty must show an error and keep the form
        // open, so the nickname is then typed into the same field.
        clearField("3");
        host.run("click Save");
        String empty = host.run("screen");
        assertTrue(empty.contains("Enter the opponent's nickname."), empty);
        host.run("type ExtrasRival");
        // Field 6 gets the local Elo change of −12, which is checked after the save.
        clearField("6");
        host.run("type -12");

        host.run("click Edit timeline");
        // Timeline field 1 gets 1:00.000 and field 3 gets 0:30.000. Save must refuse a split that
        // is earlier than the one before it.
        host.run("click 1");
        host.run("type 1:00.000");
        host.run("click 3");
        host.run("type 0:30.000");
        host.run("click Save");
        assertTrue(host.run("screen").contains("the time for Enter a Fortress is earlier than the previous split"));
        clearField("3");
        host.run("type 2:30.000");
        // The first Save closes the timeline, the second saves the match. 2:30.000 is stored as
        // 150000 ms.
        host.run("click Save");
        host.run("click Save");
        // The list filter starts on Ranked and is clicked once before the private match is looked
        // for in the list.
        host.run("click Filter: Ranked");
        assertTrue(host.run("screen").contains("VS ExtrasRival |"));
        // The saved match is found in the store by its opponent's nickname.
        SimMatchData saved = LocalProfileStore.getMatches().stream()
                .filter(m -> m.getPlayers().stream().anyMatch(p -> p.getNickname().equals("ExtrasRival"))).findFirst().orElseThrow();
        assertEquals(MatchType.PRIVATE, saved.getType());
        assertEquals(-12, saved.getEloChanges().stream().filter(c -> c.getUuid().equals(local().getUUID())).findFirst()
                .orElseThrow().getChange());
        assertEquals(150000L, saved.getTimelines().stream().filter(t -> t.getUuid().equals(local().getUUID())
                && t.getType().equals(com.example.mcsrranked.sim.model.MatchTimelineNodes.ENTER_FORTRESS)).findFirst().orElseThrow().getTime());

        host.run("click VS ExtrasRival |");
        host.run("click Edit");
        // Field 3 is the nickname here as well. After saving, the list must show only the new
        // name.
        clearField("3");
        host.run("type ExtrasRenamed");
        host.run("click Save");
        String renamed = host.run("screen");
        assertTrue(renamed.contains("VS ExtrasRenamed") && !renamed.contains("VS ExtrasRival |"), renamed);

        host.run("click VS ExtrasRenamed");
        host.run("click Delete");
        assertFalse(host.run("screen").contains("ExtrasRenamed"));
        // Deleting from the list must also remove the match, by id, from the store.
        assertTrue(LocalProfileStore.getMatches().stream().noneMatch(m -> m.getId() == saved.getId()));
        host.run("key G");
        TestHost.toMainMenu();
    }

    @Test
    void aMatchNeedsAnOpponentAndAFinishTimeUnlessForfeitedDrawnOrDecayed() {
        // validate returns the first refusal as a message, or empty when the draft can be saved.
        // The checks run in order: a null player, a blank nickname, a negative time, then a zero
        // time unless forfeited or drawn.
        MatchEditDraft draft = MatchEditDraft.forNew(local());
        assertEquals("local player missing", draft.validate(null).orElseThrow());
        draft.setOpponentNick("  ");
        assertEquals("opponent nickname required", draft.validate(local()).orElseThrow());
        draft.setOpponentNick("Rival");
        draft.setTimeMs(-1L);
        assertEquals("time cannot be negative", draft.validate(local()).orElseThrow());
        draft.setTimeMs(0L);
        assertEquals("finish time (ms) required unless forfeit/draw", draft.validate(local()).orElseThrow());
        draft.toggleForfeited();
        assertTrue(draft.validate(local()).isEmpty());
        draft.toggleForfeited();
        // Two winner cycles from a new draft land on DRAW, which allows a zero time.
        draft.cycleWinner();
        draft.cycleWinner();
        assertEquals(MatchEditDraft.WinnerChoice.DRAW, draft.getWinnerChoice());
        assertTrue(draft.validate(local()).isEmpty());
        // A third cycle moves off DRAW. With decayed set, even a time of −5 passes validate.
        draft.cycleWinner();
        draft.toggleDecayed();
        draft.setTimeMs(-5L);
        assertTrue(draft.validate(local()).isEmpty());
    }
}
