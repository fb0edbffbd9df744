// Stand-in for Minecraft 1.16.1's MinecraftClient (class_310): the one client instance, driven from outside (the launcher
// or a test) on the thread that created it:
//   tick()   - one client tick: runs the tasks queued with execute(...), ticks the integrated server (if any), the current screen and (with a world) the
//              in-game HUD, then fires ClientTickEvents.END_CLIENT_TICK;
//   render() - one frame: clears the TextRenderer's record, draws the HUD (with a world), then the overlay if there is one,
//              else the current screen, then the toasts; returns the strings drawn (also in field_1772.getFrameStrings()).
// execute(...) from another thread queues the task for the next tick(); on the client thread it runs at once, as in the
// game (unless queued tasks are running, then it queues too). The window is 854x480 at GUI scale 2: screens are 427x240.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class class_310 extends class_4093<Runnable> {
    private static volatile class_310 instance;

    /** world: null until a world is joined */
    public class_638 field_1687;
    /** options */
    public final class_315 field_1690;
    /** runDirectory: the game directory */
    public final File field_1697;
    /** inGameHud */
    public final class_329 field_1705;
    /** player: null until a world is joined */
    public class_746 field_1724;
    /** currentScreen */
    public class_437 field_1755;
    /** interactionManager */
    public class_636 field_1761;
    /** textRenderer */
    public final class_327 field_1772;
    /** keyboard */
    public final class_309 field_1774;

    /** Mouse position (scaled GUI pixels) used by render(); -1 when the mouse is outside the window. */
    public int mouseX = -1;
    public int mouseY = -1;

    private final Thread thread;
    private final class_320 session;
    private final class_1041 window;
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_374 toastManager;
    private final class_1076 languageManager;
    private final class_3300 resourceManager = new ClasspathResourceManager();
    private final class_918 itemRenderer = new class_918();
    private final class_1071 skinProvider = new class_1071();
    private class_4071 overlay;
    private class_1297 cameraEntity;
    private class_1132 server;
    private class_634 networkHandler;
    private float tickDelta;

    /** A client with an offline session for the user name in system property "minecraft.username" (default "Player"). */
    public class_310() {
        this(offlineSession(System.getProperty("minecraft.username", "Player")));
    }

    public class_310(class_320 session) {
        super("Client");
        this.thread = Thread.currentThread();
        this.session = session;
        this.field_1697 = FabricLoader.getInstance().getGameDir().toFile();
        this.field_1690 = new class_315();
        this.window = new class_1041(854, 480, 2);
        this.field_1772 = new class_327();
        this.field_1774 = new class_309(this);
        this.field_1705 = new class_329(this);
        this.toastManager = new class_374(this);
        this.languageManager = new class_1076("en_us");
        instance = this;
    }

    /** The offline session of a user name: the UUID is the one derived from "OfflinePlayer:" + name, without dashes. */
    public static class_320 offlineSession(String username) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
        return new class_320(username, uuid.toString().replace("-", ""));
    }

    /** getInstance: the client created last (null before one exists) */
    public static class_310 method_1551() {
        return instance;
    }

    @Override
    protected Runnable method_16211(Runnable runnable) {
        return runnable;
    }

    @Override
    protected boolean method_18856(Runnable task) {
        return true;
    }

    @Override
    protected Thread method_3777() {
        return this.thread;
    }

    @Override
    public void method_18855() {
        super.method_18855();
    }

    /** One client tick (see the class comment). */
    public void tick() {
        this.method_5383();
        // The game ticks its integrated server on the server's own thread; here it ticks inside
        // the client tick, on the client thread.
        if (this.server != null) {
            this.server.method_3748(() -> false);
        }
        if (this.field_1755 != null) {
            this.field_1755.method_25393();
        }
        if (this.field_1687 != null) {
            this.field_1705.method_1748();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame (see the class comment); returns the strings drawn on it, in drawing order. */
    public List<String> render() {
        this.field_1772.beginFrame();
        class_4587 matrices = new class_4587();
        if (this.field_1687 != null) {
            this.field_1705.method_1753(matrices, this.tickDelta);
        }
        if (this.overlay != null) {
            this.overlay.method_25394(matrices, this.mouseX, this.mouseY, this.tickDelta);
        } else if (this.field_1755 != null) {
            this.field_1755.method_25394(matrices, this.mouseX, this.mouseY, this.tickDelta);
        }
        this.toastManager.render(matrices);
        return this.field_1772.getFrameStrings();
    }

    /** openScreen: the old screen is removed; null opens the title screen when no world is joined */
    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.method_25432();
        }
        if (screen == null && this.field_1687 == null) {
            screen = new class_442();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, this.window.method_4486(), this.window.method_4502());
        }
    }

    /** setOverlay */
    public void method_18502(class_4071 overlay) {
        this.overlay = overlay;
    }

    /** getOverlay */
    public class_4071 method_18506() {
        return this.overlay;
    }

    /** setWorld: joins (or, with null, leaves) a client world */
    public void method_18097(class_638 world) {
        this.field_1687 = world;
    }

    /** Joins a world with a player (null world leaves it and drops the player). */
    public void joinWorld(class_638 world, class_746 player, class_1132 server) {
        this.method_18097(world);
        this.field_1724 = world == null ? null : player;
        this.server = world == null ? null : server;
        this.field_1761 = world == null ? null : new class_636();
        this.networkHandler = world == null ? null : new class_634();
        this.cameraEntity = this.field_1724;
    }

    /** createWorld: starts an integrated server for a new world in saves/name (its worlds set up at once) and joins it:
     *  the client gets the overworld and a player in the level's game mode, and the game screen (no screen) opens */
    public void method_29607(String worldName, class_1940 levelInfo, class_5318.class_5319 registryTracker, class_5285 generatorOptions) {
        class_31 properties = new class_31(levelInfo, generatorOptions);
        class_1132 server = new class_1132(this.thread, new class_32(this.field_1697.toPath().resolve("saves")).method_27002(worldName), properties);
        // The game starts the integrated server on its own thread and shows a loading screen; here
        // its worlds are set up before this returns.
        server.method_3823();
        class_638 world = new class_638(properties, class_1937.field_25179, class_2874.field_24753, server.method_30002().method_8597(),
                () -> null, false, generatorOptions.method_28028());
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.session.method_1676()).getBytes(StandardCharsets.UTF_8));
        this.joinWorld(world, new class_746(world, new com.mojang.authlib.GameProfile(uuid, this.session.method_1676())), server);
        this.field_1761.method_2907(levelInfo.method_27340());
        this.method_1507(null);
    }

    /** disconnect(Screen): leaves the world, stops the integrated server, then opens the screen given */
    public void method_18096(class_437 screen) {
        class_1132 server = this.server;
        this.joinWorld(null, null, null);
        if (server != null) {
            server.method_3782();
        }
        this.method_1507(screen);
    }

    /** setCameraEntity */
    public void method_1504(class_1297 entity) {
        this.cameraEntity = entity;
    }

    /** getTickDelta */
    public float method_1488() {
        return this.tickDelta;
    }

    /** getResourceManager */
    public class_3300 method_1478() {
        return this.resourceManager;
    }

    /** reloadResources: rebuilds the translations; done at once */
    public CompletableFuture<Void> method_1521() {
        // The game reloads every resource asynchronously and completes the future later; here only
        // translations are rebuilt, before returning.
        this.languageManager.method_14491(this.resourceManager);
        return CompletableFuture.completedFuture(null);
    }

    /** getItemRenderer */
    public class_918 method_1480() {
        return this.itemRenderer;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return this.soundManager;
    }

    /** getLanguageManager */
    public class_1076 method_1526() {
        return this.languageManager;
    }

    /** getTextureManager */
    public class_1060 method_1531() {
        return this.textureManager;
    }

    /** isInSingleplayer: an integrated server is running */
    public boolean method_1542() {
        return this.server != null;
    }

    /** getSession */
    public class_320 method_1548() {
        return this.session;
    }

    /** getNetworkHandler: null outside a world */
    public class_634 method_1562() {
        return this.networkHandler;
    }

    /** getToastManager */
    public class_374 method_1566() {
        return this.toastManager;
    }

    /** getServer: the integrated server, null outside a world */
    public class_1132 method_1576() {
        return this.server;
    }

    /** getSkinProvider */
    public class_1071 method_1582() {
        return this.skinProvider;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return this.window;
    }
}
