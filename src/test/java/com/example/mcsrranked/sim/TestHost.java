package com.example.mcsrranked.sim;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.Predicate;

import launcher.HostLauncher;

/**
 * The mod started the launcher's way, once per JVM (the game directory is fixed by static fields),
 * in a temporary game directory. Tests share it through {@link #host()}.
 */
public final class TestHost {
    private static HostLauncher host;

    private TestHost() {
    }

    public static synchronized HostLauncher host() {
        if (host == null) {
            try {
                host = HostLauncher.boot(Files.createTempDirectory("mcsrranked-sim-test"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return host;
    }

    /** Runs {@code screen} until its output passes the check (ticking goes on meanwhile); returns the last output. */
    public static String awaitScreen(Predicate<String> check, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        String out = host().run("screen");
        while (!check.test(out) && System.currentTimeMillis() < end) {
            host().run("wait 0.1");
            out = host().run("screen");
        }
        return out;
    }
}
