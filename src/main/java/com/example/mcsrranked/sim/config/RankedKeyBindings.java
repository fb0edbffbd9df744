/*
 * Binds one key code, GLFW_KEY_C, to cancelling the queue through QueueInfoHud.
 */
package com.example.mcsrranked.sim.config;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;

import net.minecraft.class_2561;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class RankedKeyBindings {
    private static int cancelQueueKey = GLFW.GLFW_KEY_C;

    private RankedKeyBindings() {
    }

    /**
     * Returns true only after calling cancelQueue, when the key matched and QueueInfoHud accepted
     * it.
     */
    public static boolean onKeyPressed(int keyCode) {
        if (keyCode == cancelQueueKey && QueueInfoHud.getInstance().shouldAcceptCancelKey()) {
            QueueInfoHud.getInstance().cancelQueue();
            return true;
        }
        return false;
    }

    public static String getCancelQueueKeyName() {
        class_2561 text = class_3675.method_15985(cancelQueueKey, 0).method_27445();
        String name = text == null ? "" : text.getString();
        return name == null || name.isEmpty() ? "C" : name;
    }

    public static boolean isCancelQueueKey(int keyCode) {
        return keyCode == cancelQueueKey;
    }

    public static boolean isQueueCancelContextActive() {
        // True only while an online or local queue exists and there is no online match or its
        // status is neither preparing nor playing; a queue plus a playing match gives false.
        if (MCSRRankedSimulatorClient.getCurrentQueue().isPresent() || LocalRankedSimulator.getInstance().isQueueActive()) {
            return MCSRRankedSimulatorClient.getOnlineMatch()
                    .map(match -> !match.getStatus().isPreparing() && !match.getStatus().isPlaying())
                    .orElse(true);
        }
        return false;
    }
}
