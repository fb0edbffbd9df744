/*
 * Holds the simulator's client options in a single lazily loaded instance. The first call to get()
 * hands that instance to RankedGuiLanguage.loadInto, and every later caller reads and writes the
 * same object directly. Each option enum maps its constants to a class_2588 built from a fixed
 * key, and its next() steps through the constants in declaration order, wrapping to the first.
 * Numeric setters clamp into fixed ranges. setGuiLanguageCode is the one method here that calls
 * RankedGuiLanguage.saveFrom, so every other setter only changes memory.
 */
package com.example.mcsrranked.sim.config;

import com.example.mcsrranked.sim.model.QueueType;

import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2588;

/**
 * 单机模拟版的配置模型。
 */
public final class SimulatorOptions {

    // ===== 嵌套枚举 =====

    public enum BackgroundType {
        /**
         * Declaration order matters: next() and any stored ordinal depend on it, so inserting a
         * constant changes the cycle.
         */
        VANILLA, NORMAL, BLUR;

        /**
         * Builds its key from the lowercased constant name, so BLUR gives
         * "projectelo.option.gui_background_type.blur". Renaming a constant changes the key it
         * looks up.
         */
        public class_2588 getText() {
            return new class_2588("projectelo.option.gui_background_type." + this.name().toLowerCase(Locale.ROOT));
        }

        /**
         * Wraps with modulo, so BLUR (ordinal 2) gives (2 + 1) % 3 = 0, which is VANILLA. The
         * result is never out of bounds.
         */
        public BackgroundType next() {
            BackgroundType[] all = values();
            return all[(this.ordinal() + 1) % all.length];
        }
    }

    public enum TransitionType {
        DEFAULT, MONOCHROME, NONE;

        public class_2588 getText() {
            // Two constants are remapped: DEFAULT uses "default" and NONE uses "off". Any other
            // constant falls back to its lowercased name, so MONOCHROME gives
            // "projectelo.option.transition_type.monochrome".
            String name = this == DEFAULT ? "default" : this == NONE ? "off" : this.name().toLowerCase(Locale.ROOT);
            return new class_2588("projectelo.option.transition_type." + name);
        }

        /**
         * NONE is last, so it wraps back to DEFAULT: (2 + 1) % 3 = 0.
         */
        public TransitionType next() {
            TransitionType[] all = values();
            return all[(this.ordinal() + 1) % all.length];
        }
    }

    /**
     * Unlike the other enums, each constant carries its full key explicitly, so renaming a
     * constant leaves its key unchanged.
     */
    public enum StreamPlatform {
        NONE("projectelo.stream_platform.none"),
        TWITCH("projectelo.stream_platform.twitch"),
        YOUTUBE("projectelo.stream_platform.youtube"),
        BILIBILI("projectelo.stream_platform.bilibili");

        private final String key;

        /**
         * Stores the key given beside the constant. getText reads it unchanged on every call.
         */
        StreamPlatform(String key) {
            this.key = key;
        }

        public class_2588 getText() {
            return new class_2588(this.key);
        }

        /**
         * Cycles NONE, TWITCH, YOUTUBE, BILIBILI and back to NONE, because (3 + 1) % 4 = 0.
         */
        public StreamPlatform next() {
            StreamPlatform[] all = values();
            return all[(this.ordinal() + 1) % all.length];
        }
    }

    public enum HideProfileType {
        NEVER, IN_PLAY, ALWAYS;

        public class_2588 getText() {
            // IN_PLAY is mapped to "in_play" explicitly. NEVER and ALWAYS use their lowercased
            // names, giving for example "projectelo.option.hide_opponent_profile.never".
            String suffix = this == IN_PLAY ? "in_play" : this.name().toLowerCase(Locale.ROOT);
            return new class_2588("projectelo.option.hide_opponent_profile." + suffix);
        }

        /**
         * ALWAYS wraps to NEVER: (2 + 1) % 3 = 0.
         */
        public HideProfileType next() {
            HideProfileType[] all = values();
            return all[(this.ordinal() + 1) % all.length];
        }
    }

    /**
     * 电脑对手的难度（easy/normal/hard）。
     */
    public enum BotDifficulty {
        /**
         * Each constant carries its label key explicitly, independent of the constant name.
         */
        EASY("projectelo.bot_difficulty.easy"),
        NORMAL("projectelo.bot_difficulty.normal"),
        HARD("projectelo.bot_difficulty.hard");

        private final String labelKey;

        BotDifficulty(String labelKey) {
            this.labelKey = labelKey;
        }

        public class_2588 getText() {
            return new class_2588(labelKey);
        }

        /**
         * HARD wraps to EASY: (2 + 1) % 3 = 0.
         */
        public BotDifficulty next() {
            BotDifficulty[] all = values();
            return all[(this.ordinal() + 1) % all.length];
        }
    }

    // ===== 单例、磁盘缓存与字段默认值 =====

    private static final SimulatorOptions INSTANCE = new SimulatorOptions();
    /** 首次 {@link #get()} 时从磁盘加载一次。 */
    private static boolean diskLoaded;

    /**
     * The private constructor means INSTANCE is the only object of this class. All instance field
     * initializers, including those declared below this constructor, run before INSTANCE is
     * assigned, so the defaults are already in place when loadInto receives the instance.
     */
    private SimulatorOptions() {}

    public static SimulatorOptions get() {
        // The flag is set only after loadInto returns. If loadInto throws, the flag stays false
        // and the next get() calls loadInto again on the same instance.
        if (!diskLoaded) {
            RankedGuiLanguage.loadInto(INSTANCE);
            diskLoaded = true;
        }
        return INSTANCE;
    }

    /** GUI 背景效果 */
    private BackgroundType backgroundType = BackgroundType.BLUR;
    /** 屏幕过渡动画 */
    private TransitionType transitionType = TransitionType.DEFAULT;

    /** 电脑模式默认难度（easy/normal/hard） */
    private BotDifficulty botDifficulty = BotDifficulty.EASY;
    /** 流媒体平台 */
    private StreamPlatform streamPlatform = StreamPlatform.NONE;
    /** 隐藏对手资料 */
    private HideProfileType hideOpponentProfile = HideProfileType.NEVER;
    /** 当前匹配队列类型 */
    private QueueType matchQueueType = QueueType.MATCHMAKING;

    /** Discord 富状态 */
    private boolean enableDiscordRpc = false;
    /** 同步区块写入 */
    private boolean syncChunkWrites = false;
    /** 在排行榜上隐藏地区旗帜图标 */
    private boolean hideFlagsFromLeaderboard = false;
    /** 无限休闲队列 */
    private boolean unlimitedCasualQueue = false;
    /** 休闲新手模式 */
    private boolean beginnerModeCasual = false;
    /** 休闲 bot 队列 */
    private boolean botQueueCasual = false;
    /** 比赛内聊天 */
    private boolean matchLiveChatAvailable = true;
    /** 私人房间聊天 */
    private boolean privateRoomChatAvailable = true;
    /** 过滤聊天 */
    private boolean filterChat = true;
    /** 隐藏你的个人资料 */
    private boolean hideMyProfile = false;
    /** 隐藏 Elo 分数 */
    private boolean hideEloScore = false;
    /** 隐藏对手的进度 */
    private boolean hideOpponentAdvancement = false;
    /** 休闲局显示种子类型 */
    private boolean seedTypeDisplayCasual = false;
    /** 禁用投降按钮 */
    private boolean disableForfeitButton = false;
    /** 比赛结束时观战 */
    private boolean spectateAtEnds = true;
    /** 种子切换时观战 */
    private boolean spectateAtSeedChange = false;
    /** 禁用 One-Shot 修复 */
    private boolean disableOneshotFix = false;
    /** 预生成所有维度 */
    private boolean preGenerateAllDim = false;
    /** 后台时弹出聊天消息通知 */
    private boolean notificationBackgroundChat = true;
    /** 叙述者快捷键 */
    private boolean narratorHotkey = false;
    /** 显示信息 GUI */
    private boolean toggleInfoGui = true;
    /** 显示 HUD 状态图标 */
    private boolean showHudStatusIcon = true;
    /** 显示 HUD 玩家进度 */
    private boolean showHudPlayerPace = true;

    /** 世界重置冷却（0-3） */
    private int worldResetCooldown = 0;
    /** 世界最大保存数（5-50，默认 20） */
    private int worldMaxSave = 20;
    /** 匹配队列世界大小（0-3） */
    private int worldQueueSizeMatch = 1;
    /** 匹配队列世界优先级（1-5，默认 3） */
    private int worldQueuePriorityMatch = 3;
    /** 比赛队列世界大小（0-5） */
    private int worldQueueSizeRace = 0;
    /** 比赛队列世界优先级（1-5，默认 3） */
    private int worldQueuePriorityRace = 3;

    /** 影子透明度（0-100） */
    private float ghostOpacity = 50F;

    /** 信息 GUI 面板 X 相对位置（0-1，默认 0.01） */
    private float infoGuiPositionX = 0.01F;
    /** 信息 GUI 面板 Y 相对位置（0-1，默认 0.01） */
    private float infoGuiPositionY = 0.01F;
    /** 信息 GUI 面板整体缩放（0.2-3.0x，默认 1.0x） */
    private float infoGuiScale = 1.0F;
    /** 信息 GUI 面板不透明度（0-1，默认 1.0） */
    private float infoGuiOpacity = 1.0F;
    /** HUD 文字滚动速度（0.2-4.0x，默认 1.0x） */
    private float hudScrollSpeed = 1.0F;
    /** HUD 进度的显示过滤（默认 DEFAULT） */
    private HudProgressFilter showHudProgress = HudProgressFilter.DEFAULT;
    /** 影子不可见距离（0-16） */
    private int ghostInvisibleDistance = 0;
    /** 回放发光距离（0-64，默认 32） */
    private int replayGlowDistance = 32;

    /**
     * Each constant fixes three flags. Only FASTEST sets fastestOnly, only ALL clears inPlayOnly,
     * and only HIDE_SELF sets hideSelf. For example, HIDE_SELF is (true, true, false).
     */
    public enum HudProgressFilter {
        /** 含自己，仅 inPlay 玩家 */
        DEFAULT(false, true, false),
        /** 含自己，仅 inPlay 玩家，只显示最快者 */
        FASTEST(false, true, true),
        /** 列出所有玩家（含自己，不过滤 inPlay） */
        ALL(false, false, false),
        /** 不含自己，仅 inPlay 玩家 */
        HIDE_SELF(true, true, false);

        private final boolean hideSelf;
        private final boolean inPlayOnly;
        private final boolean fastestOnly;

        /**
         * The flags are final and set only here, so a constant's behaviour cannot change at
         * runtime.
         */
        HudProgressFilter(boolean hideSelf, boolean inPlayOnly, boolean fastestOnly) {
            this.hideSelf = hideSelf;
            this.inPlayOnly = inPlayOnly;
            this.fastestOnly = fastestOnly;
        }

        /**
         * True only for HIDE_SELF.
         */
        public boolean hideSelf() {
            return hideSelf;
        }

        /**
         * False only for ALL.
         */
        public boolean inPlayOnly() {
            return inPlayOnly;
        }

        /**
         * True only for FASTEST.
         */
        public boolean fastestOnly() {
            return fastestOnly;
        }
    }

    /** 开始音效音量（0-1） */
    private float startSoundVolume = 1F;

    /** 结算音效音量（0-1） */
    private float endSoundVolume = 1F;

    /** 断开连接音效音量（0-1） */
    private float disconnectSoundVolume = 1F;

    /** 恶魂音效音量（0-1） */
    private float ghastSoundVolume = 1F;

    /** 恶魂音效音调（0-1） */
    private float ghastSoundPitch = 1F;

    /** 末影龙死亡音量（0-1） */
    private float dragonDeathSoundVolume = 1F;
    /** 末影龙栖息音量（0-1） */
    private float dragonSittingSoundVolume = 1F;
    /** 末影人激怒音量（0-1） */
    private float angerEndermanVolume = 1F;
    /** 末地传送门激活音量（0-1） */
    private float endPortalFilledVolume = 1F;
    /** 树叶破坏音量（0-1） */
    private float leavesBreakVolume = 1F;

    /**
     * Limits a value to the 0..1 range, so 1.3 becomes 1, -0.2 becomes 0 and 0.5 is unchanged. NaN
     * passes through as NaN, because Math.min and Math.max both return NaN for it. The ten sound
     * volume and pitch setters use this.
     */
    private static float clamp01(float v) {
        return Math.max(0F, Math.min(1F, v));
    }

    // ===== getter/setter =====

    public BackgroundType getBackgroundType() {
        return backgroundType;
    }

    /**
     * Stores the value as given, null included. Unlike setShowHudProgress, no default is
     * substituted.
     */
    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
    }

    public TransitionType getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public BotDifficulty getBotDifficulty() {
        return botDifficulty;
    }

    public void setBotDifficulty(BotDifficulty botDifficulty) {
        this.botDifficulty = botDifficulty;
    }

    public StreamPlatform getStreamPlatform() {
        return streamPlatform;
    }

    public void setStreamPlatform(StreamPlatform streamPlatform) {
        this.streamPlatform = streamPlatform;
    }

    /**
     * Reads the current constant's own key, so the text follows every cycle or set without extra
     * bookkeeping.
     */
    public class_2588 getStreamPlatformText() {
        return streamPlatform.getText();
    }

    /**
     * Advances one step per call, so four calls return to the starting platform.
     */
    public void cycleStreamPlatform() {
        streamPlatform = streamPlatform.next();
    }

    public HideProfileType getHideOpponentProfile() {
        return hideOpponentProfile;
    }

    public void setHideOpponentProfile(HideProfileType hideOpponentProfile) {
        this.hideOpponentProfile = hideOpponentProfile;
    }

    public class_2588 getHideOpponentProfileText() {
        return hideOpponentProfile.getText();
    }

    /**
     * Three calls return to the starting value, since the enum has three constants.
     */
    public void cycleHideOpponentProfile() {
        hideOpponentProfile = hideOpponentProfile.next();
    }

    public QueueType getMatchQueueType() {
        return matchQueueType;
    }

    public void setMatchQueueType(QueueType matchQueueType) {
        this.matchQueueType = matchQueueType;
    }

    /**
     * The step order and wrap-around come from QueueType.next, not from this class.
     */
    public void cycleMatchQueueType() {
        matchQueueType = matchQueueType.next();
    }

    public boolean isSyncChunkWrites() {
        return syncChunkWrites;
    }

    /**
     * Stored in memory only; nothing here writes it to disk.
     */
    public void setSyncChunkWrites(boolean syncChunkWrites) {
        this.syncChunkWrites = syncChunkWrites;
    }

    public float getStartSoundVolume() {
        return startSoundVolume;
    }

    public void setStartSoundVolume(float startSoundVolume) {
        // Clamped through clamp01, so 2.0 is stored as 1.0.
        this.startSoundVolume = clamp01(startSoundVolume);
    }

    public float getEndSoundVolume() {
        return endSoundVolume;
    }

    public void setEndSoundVolume(float endSoundVolume) {
        this.endSoundVolume = clamp01(endSoundVolume);
    }

    public float getDisconnectSoundVolume() {
        return disconnectSoundVolume;
    }

    public void setDisconnectSoundVolume(float disconnectSoundVolume) {
        this.disconnectSoundVolume = clamp01(disconnectSoundVolume);
    }

    public float getGhastSoundVolume() {
        return ghastSoundVolume;
    }

    public void setGhastSoundVolume(float ghastSoundVolume) {
        this.ghastSoundVolume = clamp01(ghastSoundVolume);
    }

    public float getGhastSoundPitch() {
        return ghastSoundPitch;
    }

    public void setGhastSoundPitch(float ghastSoundPitch) {
        // Pitch uses the same 0..1 clamp as the volumes, so 1.5 is stored as 1.0.
        this.ghastSoundPitch = clamp01(ghastSoundPitch);
    }

    public float getDragonDeathSoundVolume() {
        return dragonDeathSoundVolume;
    }

    public void setDragonDeathSoundVolume(float v) {
        this.dragonDeathSoundVolume = clamp01(v);
    }

    public float getDragonSittingSoundVolume() {
        return dragonSittingSoundVolume;
    }

    public void setDragonSittingSoundVolume(float v) {
        this.dragonSittingSoundVolume = clamp01(v);
    }

    public float getAngerEndermanVolume() {
        return angerEndermanVolume;
    }

    public void setAngerEndermanVolume(float v) {
        this.angerEndermanVolume = clamp01(v);
    }

    public float getEndPortalFilledVolume() {
        return endPortalFilledVolume;
    }

    public void setEndPortalFilledVolume(float v) {
        this.endPortalFilledVolume = clamp01(v);
    }

    public float getLeavesBreakVolume() {
        return leavesBreakVolume;
    }

    public void setLeavesBreakVolume(float v) {
        // Clamped to 0..1 like the other nine sound setters.
        this.leavesBreakVolume = clamp01(v);
    }

    // ===== 布尔开关 accessors =====

    public boolean isEnableDiscordRpc() {
        return enableDiscordRpc;
    }

    public void setEnableDiscordRpc(boolean enableDiscordRpc) {
        // The boolean setters from here down store the value with no clamping, side effects or
        // saving.
        this.enableDiscordRpc = enableDiscordRpc;
    }

    public boolean isHideFlagsFromLeaderboard() {
        return hideFlagsFromLeaderboard;
    }

    public void setHideFlagsFromLeaderboard(boolean hideFlagsFromLeaderboard) {
        this.hideFlagsFromLeaderboard = hideFlagsFromLeaderboard;
    }

    public boolean isUnlimitedCasualQueue() {
        return unlimitedCasualQueue;
    }

    public void setUnlimitedCasualQueue(boolean unlimitedCasualQueue) {
        this.unlimitedCasualQueue = unlimitedCasualQueue;
    }

    public boolean isBeginnerModeCasual() {
        return beginnerModeCasual;
    }

    public void setBeginnerModeCasual(boolean beginnerModeCasual) {
        this.beginnerModeCasual = beginnerModeCasual;
    }

    public boolean isBotQueueCasual() {
        return botQueueCasual;
    }

    public void setBotQueueCasual(boolean botQueueCasual) {
        this.botQueueCasual = botQueueCasual;
    }

    public boolean isMatchLiveChatAvailable() {
        return matchLiveChatAvailable;
    }

    public void setMatchLiveChatAvailable(boolean v) {
        this.matchLiveChatAvailable = v;
    }

    public boolean isPrivateRoomChatAvailable() {
        return privateRoomChatAvailable;
    }

    public void setPrivateRoomChatAvailable(boolean v) {
        this.privateRoomChatAvailable = v;
    }

    public boolean isFilterChat() {
        return filterChat;
    }

    public void setFilterChat(boolean filterChat) {
        this.filterChat = filterChat;
    }

    public boolean isHideMyProfile() {
        return hideMyProfile;
    }

    public void setHideMyProfile(boolean v) {
        this.hideMyProfile = v;
    }

    public boolean isHideEloScore() {
        return hideEloScore;
    }

    public void setHideEloScore(boolean v) {
        this.hideEloScore = v;
    }

    public boolean isHideOpponentAdvancement() {
        return hideOpponentAdvancement;
    }

    public void setHideOpponentAdvancement(boolean v) {
        this.hideOpponentAdvancement = v;
    }

    public boolean isSeedTypeDisplayCasual() {
        return seedTypeDisplayCasual;
    }

    public void setSeedTypeDisplayCasual(boolean v) {
        this.seedTypeDisplayCasual = v;
    }

    public boolean isDisableForfeitButton() {
        return disableForfeitButton;
    }

    public void setDisableForfeitButton(boolean v) {
        this.disableForfeitButton = v;
    }

    public boolean isSpectateAtEnds() {
        return spectateAtEnds;
    }

    public void setSpectateAtEnds(boolean v) {
        this.spectateAtEnds = v;
    }

    public boolean isSpectateAtSeedChange() {
        return spectateAtSeedChange;
    }

    public void setSpectateAtSeedChange(boolean v) {
        this.spectateAtSeedChange = v;
    }

    public boolean isDisableOneshotFix() {
        return disableOneshotFix;
    }

    public void setDisableOneshotFix(boolean v) {
        this.disableOneshotFix = v;
    }

    public boolean isPreGenerateAllDim() {
        return preGenerateAllDim;
    }

    public void setPreGenerateAllDim(boolean v) {
        this.preGenerateAllDim = v;
    }

    public boolean isNotificationBackgroundChat() {
        return notificationBackgroundChat;
    }

    public void setNotificationBackgroundChat(boolean v) {
        this.notificationBackgroundChat = v;
    }

    public boolean isNarratorHotkey() {
        return narratorHotkey;
    }

    public void setNarratorHotkey(boolean v) {
        this.narratorHotkey = v;
    }

    public boolean isToggleInfoGui() {
        return toggleInfoGui;
    }

    public void setToggleInfoGui(boolean v) {
        this.toggleInfoGui = v;
    }

    public boolean isShowHudStatusIcon() {
        return showHudStatusIcon;
    }

    public void setShowHudStatusIcon(boolean v) {
        this.showHudStatusIcon = v;
    }

    public boolean isShowHudPlayerPace() {
        return showHudPlayerPace;
    }

    public void setShowHudPlayerPace(boolean v) {
        // The final boolean setter. Like the others, it changes only this in-memory field.
        this.showHudPlayerPace = v;
    }

    // ===== 数值型 accessors =====

    public int getWorldResetCooldown() {
        return worldResetCooldown;
    }

    public void setWorldResetCooldown(int value) {
        // Clamped to 0..3, so 7 is stored as 3 and -1 as 0.
        this.worldResetCooldown = Math.max(0, Math.min(3, value));
    }

    public int getWorldMaxSave() {
        return worldMaxSave;
    }

    public void setWorldMaxSave(int value) {
        // Clamped to 5..50, so 3 is stored as 5 and 80 as 50. The default of 20 lies inside the
        // range.
        this.worldMaxSave = Math.max(5, Math.min(50, value));
    }

    public int getWorldQueueSizeMatch() {
        return worldQueueSizeMatch;
    }

    public void setWorldQueueSizeMatch(int value) {
        // Clamped to 0..3, the same bounds as the reset cooldown.
        this.worldQueueSizeMatch = Math.max(0, Math.min(3, value));
    }

    public int getWorldQueuePriorityMatch() {
        return worldQueuePriorityMatch;
    }

    public void setWorldQueuePriorityMatch(int value) {
        // The lower bound is 1, not 0, so passing 0 stores 1.
        this.worldQueuePriorityMatch = Math.max(1, Math.min(5, value));
    }

    public int getWorldQueueSizeRace() {
        return worldQueueSizeRace;
    }

    public void setWorldQueueSizeRace(int value) {
        // Allows up to 5, wider than the 0..3 range for the match queue size, so 4 is kept here
        // but would become 3 there.
        this.worldQueueSizeRace = Math.max(0, Math.min(5, value));
    }

    public int getWorldQueuePriorityRace() {
        return worldQueuePriorityRace;
    }

    public void setWorldQueuePriorityRace(int value) {
        // The same 1..5 range as the match priority, so 9 is stored as 5.
        this.worldQueuePriorityRace = Math.max(1, Math.min(5, value));
    }

    public float getGhostOpacity() {
        return ghostOpacity;
    }

    public void setGhostOpacity(float value) {
        // Uses a 0..100 scale, unlike the 0..1 scale of infoGuiOpacity. Here 0.5 stays 0.5, which
        // is a small value on this scale, and 150 becomes 100.
        this.ghostOpacity = Math.max(0F, Math.min(100F, value));
    }

    public float getInfoGuiPositionX() {
        return infoGuiPositionX;
    }

    public void setInfoGuiPositionX(float value) {
        // A relative position clamped to 0..1, so -0.1 is stored as 0.
        this.infoGuiPositionX = Math.max(0F, Math.min(1F, value));
    }

    public float getInfoGuiPositionY() {
        return infoGuiPositionY;
    }

    public void setInfoGuiPositionY(float value) {
        // Clamped to 0..1 like the X position.
        this.infoGuiPositionY = Math.max(0F, Math.min(1F, value));
    }

    public float getInfoGuiScale() {
        return infoGuiScale;
    }

    public void setInfoGuiScale(float value) {
        // Lower bound 0.2 and upper bound 3.0, so 0.1 is stored as 0.2 and 5 as 3.0.
        this.infoGuiScale = Math.max(0.2F, Math.min(3.0F, value));
    }

    public float getInfoGuiOpacity() {
        return infoGuiOpacity;
    }

    public void setInfoGuiOpacity(float value) {
        // Clamped to 0..1, so 1.2 is stored as 1.
        this.infoGuiOpacity = Math.max(0F, Math.min(1F, value));
    }

    public float getHudScrollSpeed() {
        return hudScrollSpeed;
    }

    public void setHudScrollSpeed(float value) {
        // Clamped to 0.2..4.0, so 5 is stored as 4.0.
        this.hudScrollSpeed = Math.max(0.2F, Math.min(4.0F, value));
    }

    public HudProgressFilter getShowHudProgress() {
        return showHudProgress;
    }

    public void setShowHudProgress(HudProgressFilter value) {
        // Null is replaced by DEFAULT, so getShowHudProgress never returns null.
        this.showHudProgress = value == null ? HudProgressFilter.DEFAULT : value;
    }

    public int getGhostInvisibleDistance() {
        return ghostInvisibleDistance;
    }

    public void setGhostInvisibleDistance(int value) {
        // Clamped to 0..16, so 20 is stored as 16.
        this.ghostInvisibleDistance = Math.max(0, Math.min(16, value));
    }

    public int getReplayGlowDistance() {
        return replayGlowDistance;
    }

    public void setReplayGlowDistance(int value) {
        // Clamped to 0..64, so 100 is stored as 64.
        this.replayGlowDistance = Math.max(0, Math.min(64, value));
    }

    // ===== 协议状态与 GUI 语言 =====

    /** 产品协议状态，默认 accepted */
    private String productAgreement = "accepted";

    /**
     * GUI 覆盖语言（如 {@code zh_tw}）；null 表示未设置。
     */
    private String guiLanguageCode;

    public String getProductAgreement() {
        return productAgreement;
    }

    public void setProductAgreement(String value) {
        // Any string, null included, is stored without checks or saving.
        this.productAgreement = value;
    }

    public String getGuiLanguageCode() {
        // Returns null when no override is set, including after an empty string was applied.
        return guiLanguageCode;
    }

    /**
     * 只写入 GUI 语言而不保存；空串视为 null。
     */
    public void applyLoadedGuiLanguageCode(String code) {
        // Null and the empty string both become null. A string of spaces is not empty, so it is
        // stored unchanged.
        this.guiLanguageCode = code == null || code.isEmpty() ? null : code;
    }

    /** 设置并持久化 GUI 语言（空串视为 null）。 */
    public void setGuiLanguageCode(String code) {
        // The field is updated before saveFrom runs, so saveFrom receives the already normalised
        // value, for example null rather than "".
        this.applyLoadedGuiLanguageCode(code);
        RankedGuiLanguage.saveFrom(this);
    }

    /**
     * 配置文件目录：{@code <configDir>/mcsrranked-simulator/}。
     */
    public Path getConfigDir() {
        // Resolves the directory again on every call and only builds a path. If the loader's
        // config directory is "config", the result is "config/mcsrranked-simulator".
        return FabricLoader.getInstance().getConfigDir().resolve("mcsrranked-simulator");
    }

}
