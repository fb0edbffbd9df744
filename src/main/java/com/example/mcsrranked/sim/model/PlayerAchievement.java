/*
 * Carries one achievement's state: id, time in epoch seconds, extra string data, level, and an
 * optional goal and progress value. Fields are final, so progress, unlocking and locking are
 * expressed by factory methods that return new instances. isUnlocked decides by comparing value
 * with goal, and equals and hashCode compare the data array by content.
 */
package com.example.mcsrranked.sim.model;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

public final class PlayerAchievement {
    public static final String EMPTY_ID = "empty";

    private final String id;
    /**
     * Epoch seconds; getDate widens to long before multiplying by 1000 so the product does not
     * overflow int.
     */
    private final int date;
    private final String[] data;
    private final int level;
    private final Long goal;
    private final Long value;

    public PlayerAchievement(String id, int date, String[] data, int level, Long goal, Long value) {
        this.id = id == null ? EMPTY_ID : id;
        this.date = date;
        this.data = data == null ? new String[0] : data;
        this.level = level;
        this.goal = goal;
        this.value = value;
    }

    /**
     * Uses index as the level, with goal 1 and value 0, so the result reports locked.
     */
    public static PlayerAchievement empty(int index) {
        return new PlayerAchievement(EMPTY_ID, 0, new String[0], index, 1L, 0L);
    }

    public String getID() { return id; }
    public String getId() { return id; }
    public Date getDate() { return new Date((long) date * 1000); }
    public int getLevel() { return level; }
    public String[] getData() { return data; }
    public Long getGoal() { return goal; }
    public Long getValue() { return value; }

    /**
     * A null or non-positive value is locked; any positive value unlocks when goal is null or at
     * most 1; otherwise value must reach goal, e.g. goal 10 with value 9 is locked and with 10
     * unlocked.
     */
    public boolean isUnlocked() {
        if (value == null || value <= 0) {
            return false;
        }
        if (goal == null || goal <= 1) {
            return true;
        }
        return value >= goal;
    }

    /**
     * Replaces both value and date, keeping goal, level and data.
     */
    public PlayerAchievement withProgress(long newValue, int dateSeconds) {
        return new PlayerAchievement(id, dateSeconds, data, level, goal, newValue);
    }

    public PlayerAchievement unlockedNow() {
        // Current epoch seconds truncated to int.
        int now = (int) (System.currentTimeMillis() / 1000L);
        return createGranted(id, now, data, level, goal);
    }

    /**
     * Sets value to goal, or to 1 when goal is null or not positive, so isUnlocked is always true
     * for the result; e.g. goal 0 gives value 1.
     */
    public static PlayerAchievement createGranted(String id, int dateSec, String[] data, int level, Long goal) {
        long required = goal != null && goal > 0 ? goal : 1L;
        return new PlayerAchievement(id, dateSec, data, level, goal, required);
    }

    /**
     * Keeps the larger of progressValue and that required value; e.g. with goal 10, progress 14
     * stores 14 and progress 3 stores 10.
     */
    public static PlayerAchievement createGranted(String id, int dateSec, String[] data, int level, Long goal, long progressValue) {
        long required = goal != null && goal > 0 ? goal : 1L;
        return new PlayerAchievement(id, dateSec, data, level, goal, Math.max(progressValue, required));
    }

    /**
     * Keeps the existing date; only value drops to 0.
     */
    public PlayerAchievement locked() {
        return new PlayerAchievement(id, date, data, level, goal, 0L);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayerAchievement)) return false;
        PlayerAchievement that = (PlayerAchievement) o;
        return date == that.date &&
                level == that.level &&
                Objects.equals(id, that.id) &&
                Arrays.equals(data, that.data) &&
                Objects.equals(goal, that.goal) &&
                Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(id, date, level, goal, value);
        // The array is hashed separately because Objects.hash would use the array's identity hash,
        // which would not agree with Arrays.equals in equals.
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }
}
