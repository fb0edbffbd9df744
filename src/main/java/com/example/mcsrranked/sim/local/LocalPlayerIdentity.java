/*
 * Resolves the UUID of the local player. The client session is read first and remembered in
 * LocalProfileStore, so later resolutions without a session reuse the last remembered value before
 * falling back to the demo account.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.util.UuidUtils;

import java.util.UUID;

import net.minecraft.class_310;

/**
 * 本地模拟器「我」的身份：优先使用客户端会话 UUID，
 * 本地持久化的 UUID 仅作回退缓存。
 */
public final class LocalPlayerIdentity {

    private LocalPlayerIdentity() {
    }

    /**
     * 解析本地对局身份。顺序：会话 UUID → 本地持久化 UUID → {@link DemoAccount#UUID}。
     */
    public static UUID resolve() {
        UUID session = readSessionUuid();
        if (session != null) {
            // Each successful session read is persisted, so the stored value follows the latest
            // session.
            LocalProfileStore.rememberPlayerUuid(session);
            return session;
        }
        UUID stored = LocalProfileStore.getRememberedPlayerUuid();
        if (stored != null) {
            return stored;
        }
        return DemoAccount.UUID;
    }

    /**
     * 仅读取客户端会话 UUID（不写入持久化）。
     */
    public static UUID peekSessionUuid() {
        return readSessionUuid();
    }

    private static UUID readSessionUuid() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1548() == null) {
            return null;
        }
        String raw = client.method_1548().method_1673();
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        // A session value that UuidUtils.parse rejects with a runtime exception is treated as no
        // session.
        try {
            return UuidUtils.parse(raw);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
