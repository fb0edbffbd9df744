/*
 * Lists players asking to join the match, each row showing a head, a nickname and accept and deny
 * buttons. Rows come from two paths: refresh replaces them from the match's pending players and
 * clears newRequest, while onReceivedRequest appends one player unless a row with the same UUID
 * exists and sets newRequest. The buttons and acceptAll change no rows themselves; they emit
 * "p$req_result" or "p$req_result_all" through LocalRankedSimulator, so the list changes only on a
 * later refresh or onReceivedRequest.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.google.common.collect.Lists;

import java.util.List;

import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

public class MatchJoinRequestListWidget extends class_4265<MatchJoinRequestListWidget.RequestEntry> implements RankedEntryListWidget {
    /**
     * True after onReceivedRequest adds a row and false after refresh; a duplicate request leaves
     * it unchanged.
     */
    private boolean newRequest;

    public MatchJoinRequestListWidget(class_310 client, class_437 screen) {
        super(client, screen.field_22789, screen.field_22790, 52, screen.field_22790 - 30, 20);
    }

    public boolean hasNewRequest() {
        return this.newRequest;
    }

    public void onReceivedRequest(OnlinePlayer player) {
        for (RequestEntry entry : this.method_25396()) {
            // Duplicates are detected by UUID, not by object identity.
            if (entry.onlinePlayer.getUUID().equals(player.getUUID())) {
                return;
            }
        }

        // A copy of the current rows plus the new one is handed to method_25314 as the whole list.
        List<RequestEntry> next = Lists.newArrayList(this.method_25396());
        next.add(new RequestEntry(player));
        this.method_25314(next);
        this.newRequest = true;
    }

    public void refresh(OnlineMatch match) {
        List<RequestEntry> list = Lists.newArrayList();
        // A null match leaves the list empty.
        if (match != null) {
            for (OnlinePlayer player : match.getPendingPlayers()) {
                list.add(new RequestEntry(player));
            }
        }
        this.method_25314(list);
        this.newRequest = false;
    }

    public void acceptAll() {
        LocalRankedSimulator.getInstance().emit("p$req_result_all", true);
    }

    @Nullable
    @Override
    public class_364 method_25399() {
        return super.method_25336();
    }

    public final class RequestEntry extends class_4265.class_4266<RequestEntry> {
        public final OnlinePlayer onlinePlayer;
        private final class_4185 acceptButton;
        private final class_4185 denyButton;

        RequestEntry(OnlinePlayer player) {
            this.onlinePlayer = player;
            // Buttons start at 0,0 and are moved to their row each render; each one captures the
            // player's UUID string and sends true to accept or false to deny.
            this.acceptButton = new class_4185(0, 0, 48, 18, new class_2588("projectelo.button.accept"),
                    button -> LocalRankedSimulator.getInstance().emit("p$req_result", player.getUUID().toString(), true));
            this.denyButton = new class_4185(0, 0, 48, 18, new class_2588("projectelo.button.deny"),
                    button -> LocalRankedSimulator.getInstance().emit("p$req_result", player.getUUID().toString(), false));
        }

        @Override
        public List<? extends class_364> method_25396() {
            return Lists.newArrayList(this.acceptButton, this.denyButton);
        }

        @Override
        public void method_25343(class_4587 ms, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float delta) {
            RenderUtils.renderPlayerHead(this.onlinePlayer.getUUID(), ms, x + 2, y + 2, 16, 16);
            class_310.method_1551().field_1772.method_1720(ms, this.onlinePlayer.getNickname(), x + 22, y + 6, 0xFFFFFF);

            // Both buttons are placed from the row's right edge, 50 pixels apart, so the 48-wide
            // buttons keep a 2-pixel gap; with x 10 and width 300, accept sits at 210 and deny at
            // 260, one pixel below the row top.
            this.acceptButton.field_22760 = x + width - 100;
            this.acceptButton.field_22761 = y + 1;
            this.denyButton.field_22760 = x + width - 50;
            this.denyButton.field_22761 = y + 1;

            this.acceptButton.method_25394(ms, mouseX, mouseY, delta);
            this.denyButton.method_25394(ms, mouseX, mouseY, delta);
        }
    }
}
