/*
 * Keeps the simulated profile's unlocked achievements in a tab-separated text file, placed in a
 * config folder inside the client's field_1697 directory. save writes a version line and two
 * sections, [display] and [total], with one encoded line per unlocked achievement. loadInto
 * replaces both lists only when a current-version file yields at least one unlocked achievement.
 * An older or unversioned file is reset through clear. With no client instance, saving and loading
 * do nothing.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.achievement.AchievementValidation;
import com.example.mcsrranked.sim.model.PlayerAchievement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_310;

public final class MockAchievementStorage {
    private static final String FILE_NAME = "mcsrranked_sim_achievements.txt";
    /**
     * A file whose version line is lower than this is discarded on load; save always writes this
     * value.
     */
    private static final int STORAGE_VERSION = 2;
    private static final String VERSION_PREFIX = "version=";

    private MockAchievementStorage() {
    }

    /**
     * Returns null when class_310.method_1551() gives no instance, and every caller treats that as
     * nothing to do.
     */
    private static Path getFile() {
        class_310 client = class_310.method_1551();

        if (client == null) {
            return null;
        }

        return client.field_1697.toPath().resolve("config").resolve(FILE_NAME);
    }

    /**
     * Overwrites the file with MockProfileData's empty lists. Only unlocked entries are written,
     * so the result may hold just the version line and the two section headers.
     */
    public static void clear() {
        save(
                MockProfileData.createEmptyDisplayAchievements(),
                MockProfileData.createEmptyAllAchievements()
        );
    }

    /**
     * Rewrites the whole file on each call. Locked entries in either list are left out, and an
     * IOException is only printed.
     */
    public static void save(List<PlayerAchievement> display, List<PlayerAchievement> total) {
        Path file = getFile();
        if (file == null) return;

        try {
            Files.createDirectories(file.getParent());

            List<String> lines = new ArrayList<>();
            lines.add(VERSION_PREFIX + STORAGE_VERSION);
            lines.add("[display]");
            for (PlayerAchievement a : display) {
                if (MockStatisticPlayer.isUnlockedAchievement(a)) {
                    lines.add(encode(a));
                }
            }
            lines.add("[total]");
            for (PlayerAchievement a : total) {
                if (MockStatisticPlayer.isUnlockedAchievement(a)) {
                    lines.add(encode(a));
                }
            }

            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it fills display and total and returns true. A missing file, an old format, a
     * read error or a file with nothing unlocked leaves the caller's lists untouched and returns
     * false.
     */
    public static boolean loadInto(List<PlayerAchievement> display, List<PlayerAchievement> total) {
        Path file = getFile();
        if (file == null || !Files.isRegularFile(file)) {
            return false;
        }

        try {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            if (!isCurrentFormat(lines)) {
                // An outdated file is replaced with empty data at once, so later loads also return
                // false until something new is saved.
                clear();
                return false;
            }

            List<PlayerAchievement> target = null;
            List<PlayerAchievement> loadedDisplay = new ArrayList<>();
            List<PlayerAchievement> loadedTotal = new ArrayList<>();

            for (String line : lines) {
                if (line == null || line.isEmpty() || line.startsWith(VERSION_PREFIX)) {
                    continue;
                }

                if ("[display]".equals(line)) {
                    target = loadedDisplay;
                    continue;
                }
                if ("[total]".equals(line)) {
                    target = loadedTotal;
                    continue;
                }
                // Lines before the first section header are ignored.
                if (target == null) {
                    continue;
                }

                PlayerAchievement a = decode(line);
                if (a != null && MockStatisticPlayer.isUnlockedAchievement(a)) {
                    target.add(AchievementValidation.sanitize(a));
                }
            }

            // Deduplication runs on already sanitized entries, so entries that sanitize to the
            // same id, level and data collapse to the first.
            loadedDisplay = dedupeUnlocked(loadedDisplay);
            loadedTotal = dedupeUnlocked(loadedTotal);

            // A file holding nothing unlocked, such as one written by clear, keeps the caller's
            // existing lists.
            if (!hasUnlockedAchievement(loadedDisplay) && !hasUnlockedAchievement(loadedTotal)) {
                return false;
            }

            display.clear();
            total.clear();
            display.addAll(loadedDisplay);
            total.addAll(loadedTotal);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the first line starting with version= counts: version=2 or higher passes, while
     * version=1 or version=x fails. A file with no such line also fails.
     */
    private static boolean isCurrentFormat(List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return false;
        }

        for (String line : lines) {
            if (line != null && line.startsWith(VERSION_PREFIX)) {
                try {
                    int v = Integer.parseInt(line.substring(VERSION_PREFIX.length()).trim());
                    return v >= STORAGE_VERSION;
                } catch (NumberFormatException ignored) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Keys on id, level and the joined data, ignoring date, goal and value, and keeps the first
     * occurrence in source order. Null or locked entries are dropped.
     */
    private static List<PlayerAchievement> dedupeUnlocked(List<PlayerAchievement> source) {
        List<PlayerAchievement> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();

        for (PlayerAchievement a : source) {
            if (a == null || !MockStatisticPlayer.isUnlockedAchievement(a)) {
                continue;
            }

            String key = a.getID() + "\t" + a.getLevel() + "\t" + String.join("|", a.getData());
            if (seen.add(key)) {
                out.add(a);
            }
        }

        return out;
    }

    private static boolean hasUnlockedAchievement(List<PlayerAchievement> list) {
        if (list == null) {
            return false;
        }

        for (PlayerAchievement a : list) {
            if (MockStatisticPlayer.isUnlockedAchievement(a)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes six tab-separated fields: id, date in whole seconds, level, data joined with |, goal
     * and value, using empty text for a null goal or value. For example, a date of 90500 ms is
     * written as 90, and data x and y become x|y.
     */
    private static String encode(PlayerAchievement a) {
        String data = String.join("|", a.getData());
        Long goal = a.getGoal();
        Long value = a.getValue();

        return a.getID() + "\t"
                + (a.getDate().getTime() / 1000L) + "\t"
                + a.getLevel() + "\t"
                + data + "\t"
                + (goal == null ? "" : goal) + "\t"
                + (value == null ? "" : value);
    }

    /**
     * Needs at least id, seconds, level and data; goal and value are optional, and blank means
     * null. The -1 split limit keeps trailing empty fields. The seconds field is parsed as a long
     * and cast to int for the constructor's second argument.
     */
    private static PlayerAchievement decode(String line) {
        String[] p = line.split("\t", -1);
        if (p.length < 4) {
            return null;
        }

        // An empty data field becomes an empty array rather than one empty string, matching how
        // encode joins an empty array.
        String[] data = p[3].isEmpty() ? new String[0] : p[3].split("\\|", -1);
        Long goal = p.length > 4 && !p[4].isEmpty() ? Long.parseLong(p[4]) : null;
        Long value = p.length > 5 && !p[5].isEmpty() ? Long.parseLong(p[5]) : null;

        PlayerAchievement raw = new PlayerAchievement(
                p[0],
                (int) Long.parseLong(p[1]),
                data,
                Integer.parseInt(p[2]),
                goal,
                value
        );

        // Only unlocked entries are sanitized here, and loadInto sanitizes again before keeping
        // them.
        return MockStatisticPlayer.isUnlockedAchievement(raw)
                ? AchievementValidation.sanitize(raw)
                : raw;
    }
}
