/*
 * Draws a chat input line with a log of recent messages stacked above it and an opponent-typing
 * hint below it. Messages sit in one static list shared by every instance: addPlayerChat and
 * addSystemChat put the newest entry at index 0, keep at most 12 and stamp each with an expiry 20
 * seconds ahead, optionally also passing the text to the client's chat via field_1705. Each render
 * syncs input enablement with the current match's chat-disabled flag, prunes expired entries,
 * wraps the rest to the widget width and paints them upward from the field's top edge. Enter sends
 * the trimmed text through LocalRankedSimulator as "p$chat"; clearChat resets the list, the saved
 * draft and both timestamps.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.OnlinePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;

public class MatchChatWidget extends class_342 {
    private static final long CHAT_EXPIRE_MS = 20000;
    /**
     * Set only when a message comes from a player other than the local one; render shows the
     * typing hint for 5000 ms after it.
     */
    public static long latestChatUpdate;
    /**
     * Throttle mark for "p$writing" emits from keyPressed.
     */
    public static long latestChatEdit;
    /**
     * Draft text saved by the change listener so a new widget can restore it; Enter and clearChat
     * reset it to empty.
     */
    public static String chatContext = "";
    /**
     * Becomes true the first time any instance's listener fires; after that only a RankedScreen
     * host restores chatContext in the constructor.
     */
    public static boolean chatContextWidget;
    /**
     * CopyOnWriteArrayList lets render iterate a snapshot and call removeIf while add and remove
     * calls happen, without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<ChatEntry> playerChatList = new CopyOnWriteArrayList<>();
    private final class_327 chatTextRenderer;
    private boolean chatInputEnabled = true;

    private static final class ChatEntry {
        final class_2561 text;
        final long expireAt;

        ChatEntry(class_2561 text, long expireAt) {
            this.text = text;
            this.expireAt = expireAt;
        }
    }

    /**
     * The format is chosen only by the spectator flag; the nickname and message fill the
     * "chat.type.text" translation.
     */
    public static class_2561 getChatTextFromString(OnlinePlayer player, String message) {
        return new class_2588("chat.type.text", player.getNickname(), message)
                .method_27692(player.isSpectator() ? class_124.field_1065 : class_124.field_1068);
    }

    public MatchChatWidget(class_327 renderer, int x, int y, int width, class_437 host) {
        super(renderer, x, y, width, 15, class_2585.field_24366);
        this.chatTextRenderer = renderer;
        this.method_1880(256);
        this.method_1863(context -> {
            chatContext = context;
            chatContextWidget = true;
        });
        if (!chatContextWidget || host instanceof RankedScreen) {
            this.method_1852(chatContext);
        }
    }

    public static void addSystemChat(class_2561 text, boolean clientUpdate) {
        addChat(text, clientUpdate);
    }

    public static void addPlayerChat(OnlinePlayer player, String message, boolean clientUpdate) {
        // Null players and null or empty messages are dropped silently; the message is not trimmed
        // here, so whitespace-only text is kept.
        if (player == null || message == null || message.isEmpty()) return;
        if (!player.isMe()) {
            latestChatUpdate = System.currentTimeMillis();
        }
        addChat(getChatTextFromString(player, message), clientUpdate);
    }

    private static void addChat(class_2561 text, boolean clientUpdate) {
        // Removes from the tail, the oldest end, until fewer than 12 remain, so the list holds at
        // most 12 after the insert: 12 entries become 11, then 12 again.
        while (playerChatList.size() >= 12) {
            playerChatList.remove(playerChatList.size() - 1);
        }
        playerChatList.add(0, new ChatEntry(text, System.currentTimeMillis() + CHAT_EXPIRE_MS));
        if (clientUpdate) {
            class_310 client = class_310.method_1551();
            // Forwarding is skipped when the client or its field_1705 is null, but the entry is
            // still stored in the widget's list.
            if (client != null && client.field_1705 != null) {
                client.field_1705.method_1743().method_1812(text);
            }
        }
    }

    public static void clearChat() {
        playerChatList.clear();
        chatContext = "";
        latestChatUpdate = 0;
        latestChatEdit = 0;
    }

    @Override
    public void method_1865() {
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) {
            return false;
        }
        // Limits "p$writing" to one per 3000 ms: keys at 0, 1000 and 3500 ms emit at 0 and 3500
        // only; the first key always emits because latestChatEdit starts at 0.
        if (System.currentTimeMillis() - latestChatEdit > 3000) {
            latestChatEdit = System.currentTimeMillis();
            LocalRankedSimulator.getInstance().emit("p$writing");
        }
        // Enter does nothing unless a match is present, yet still returns true; empty text with
        // chat enabled is ignored.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String message = this.method_1882().trim();
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                if (!message.isEmpty() && this.chatInputEnabled) {
                    OnlinePlayer me = MCSRRankedSimulatorClient.LOCAL_PLAYER;
                    // Without LOCAL_PLAYER the message is not emitted, but the field and
                    // chatContext are still cleared.
                    if (me != null) {
                        LocalRankedSimulator.getInstance().emit("p$chat", message);
                    }
                    this.method_1852("");
                    chatContext = "";
                } else if (!this.chatInputEnabled) {
                    this.method_1888(true);
                    this.chatInputEnabled = true;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Recomputed every frame: no match means chat is enabled, and while disabled the field is
        // emptied every frame.
        this.chatInputEnabled = MCSRRankedSimulatorClient.getOnlineMatch()
                .map(match -> !match.isChatDisabled()).orElse(true);
        this.method_1888(this.chatInputEnabled);
        if (!this.chatInputEnabled) {
            this.method_1852("");
        }

        long now = System.currentTimeMillis();
        // Expired entries are only pruned here, so they stay in the list until the next render.
        playerChatList.removeIf(chatEntry -> chatEntry.expireAt < now);

        int chatHeight = 0;
        List<class_5348> totalLines = new ArrayList<>();
        // The list runs newest first and each entry's wrapped lines are added in reverse, so
        // totalLines runs bottom-up; two lines give chatHeight 22 and a background from 22 pixels
        // above the field to 1 above it.
        for (ChatEntry entry : playerChatList) {
            List<class_5348> lines = this.chatTextRenderer.method_1728(entry.text, this.field_22758);
            for (int i = lines.size() - 1; i >= 0; i--) {
                chatHeight += 11;
                totalLines.add(lines.get(i));
            }
        }
        if (chatHeight > 0) {
            method_25294(matrices, this.field_22760, this.field_22761 - chatHeight, this.field_22760 + this.field_22758, this.field_22761 - 1, 0x64000000);
            for (int i = 0; i < totalLines.size(); i++) {
                this.chatTextRenderer.method_27517(matrices, totalLines.get(i),
                        this.field_22760 + 3, this.field_22761 - (i + 1) * 11 + 1, 0xFFFFFF);
            }
        }

        super.method_25394(matrices, mouseX, mouseY, delta);
        // The hint shows only while the input is blank and less than 5000 ms have passed since
        // latestChatUpdate.
        if (this.method_1882().trim().isEmpty() && (now - latestChatUpdate) < 5000) {
            // Pulsing alpha for the typing indicator
            int alpha = (int)(Math.abs(now % 1000L - 500) / 500F * 0x78) + 0x0A;
            // Over each second alpha falls from 130 at the start to 10 at 500 ms and climbs back;
            // it is shifted into the top byte over white.
            int color = alpha << 0x18 | 0xFFFFFF;
            class_2561 typing = new class_2585("\u270E ")
                    .method_10852(new class_2588("projectelo.text.opponent_typing"))
                    .method_27693("...");
            this.chatTextRenderer.method_27517(matrices, typing, this.field_22760 + 3, this.field_22761 + 3, color);
        }
    }
}
