package com.example.mcsrranked.sim;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.Predicate;

import com.example.mcsrranked.sim.gui.screen.RankedMainScreen;

import launcher.HostLauncher;

/**
 * The mod started the launcher's way, once per JVM (the game directory is fixed by static fields),
 * in a temporary game directory. Tests share it through {@link #host()}.
 */
public final class TestHost {
    private static HostLauncher host;
    private static String bootScreen;

    private TestHost() {
    }

    /**
     * Synchronized so test classes run in parallel still boot one host; the lock is reentrant,
     * which matters because awaitScreen below calls host() again.
     */
    public static synchronized HostLauncher host() {
        if (host == null) {
            try {
                host = HostLauncher.boot(Files.createTempDirectory("mcsrranked-sim-test"));
                // host is assigned before this call because awaitScreen calls host(), which then
                // returns at once instead of booting again. On timeout bootScreen holds the last
                // output; nothing is thrown.
                bootScreen = awaitScreen(out -> out.contains("RankedMainScreen") && out.contains("Start Match"), 20000);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return host;
    }

    /** What {@code screen} showed once the start had opened the ranked menu. */
    public static String bootScreen() {
        // Called only for its effect: the first call boots and fills bootScreen.
        host();
        return bootScreen;
    }

    /** Opens the ranked main menu on the client thread, as its Back buttons do, and waits for it. */
    public static String toMainMenu() {
        java.util.concurrent.CompletableFuture<Void> opened = new java.util.concurrent.CompletableFuture<>();
        host().getClient().execute(() -> {
            host().getClient().method_1507(new RankedMainScreen());
            opened.complete(null);
        });
        // Blocks until the client thread has switched screens, so the polling below cannot start
        // before the switch.
        opened.join();
        // the new menu's buttons appear on a tick once the simulator is connected
        return awaitScreen(out -> out.contains("RankedMainScreen") && out.contains("button \"Start Match\""), 20000);
    }

    /** Runs {@code screen} until its output passes the check (ticking goes on meanwhile); returns the last output. */
    public static String awaitScreen(Predicate<String> check, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        String out = host().run("screen");
        // The deadline is checked only between rounds, and each round waits 0.1 s, so the check
        // can run up to about one round past the timeout. On timeout the last output is returned
        // unchecked, and callers assert on it.
        while (!check.test(out) && System.currentTimeMillis() < end) {
            host().run("wait 0.1");
            out = host().run("screen");
        }
        return out;
    }
}
