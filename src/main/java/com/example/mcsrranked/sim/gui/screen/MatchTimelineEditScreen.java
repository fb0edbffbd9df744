/*
 * Edits the per-node timeline times of the local player and the opponent held in a MatchEditDraft.
 * Init builds one input field per editable node type for each side and fills them from the draft.
 * updateFieldVisibility lays out the visible rows under the scroll offset, and render draws the
 * labels and fields inside a clipped panel. Saving parses each side in EDITABLE_ORDER and needs
 * non-negative, non-decreasing times. It then writes them back along with the draft's non-editable
 * entries, while random-by-tier replaces only the editable entries with generated ones.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.MatchEditDraft;
import com.example.mcsrranked.sim.local.TierTimelineBenchmarkService;
import com.example.mcsrranked.sim.model.MatchTimelineNodes;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Match-wide timeline editor (left = local player, right = opponent).
 */
public class MatchTimelineEditScreen extends RankedScreen {
    /**
     * Row n of the visible rows sits at HEADER_TOP + n * ROW_HEIGHT - formScroll;
     * updateFieldVisibility and render both use this formula, so labels and fields stay aligned.
     */
    private static final int HEADER_TOP = 44;
    private static final int FOOTER_HEIGHT = 56;
    private static final int ROW_HEIGHT = 20;
    private static final int FIELD_W = 102;
    private static final int BTN_H = 20;

    private final MatchEditDraft draft;
    private final OnlinePlayer localPlayer;
    private final UUID localUuid;
    private final UUID opponentUuid;
    /**
     * Both maps are keyed by node type and filled in EDITABLE_ORDER; LinkedHashMap keeps that
     * insertion order when render walks the values.
     */
    private final Map<String, net.minecraft.class_342> localFields = new LinkedHashMap<>();
    private final Map<String, net.minecraft.class_342> opponentFields = new LinkedHashMap<>();

    /**
     * When true, only KEY_DISPLAY_ORDER nodes plus the started, dragon_death and complete nodes
     * get rows; the rest are hidden and take no space.
     */
    private boolean keyOnlyMode;
    /**
     * Pixel offset subtracted from each row's y, kept within 0..maxScroll() after init, the
     * key-only toggle and mouse-wheel scrolling.
     */
    private int formScroll;
    /**
     * Changed only through setStatus; render draws it above the footer buttons only when its
     * string is non-empty.
     */
    private class_2561 statusText = class_2585.field_24366;
    private int statusColor = 0xFF55FF55;

    public MatchTimelineEditScreen(class_437 parent, MatchEditDraft draft, OnlinePlayer localPlayer) {
        super(parent, EditScreenTexts.key("timeline_title"));
        this.draft = draft;
        this.localPlayer = localPlayer;
        // A null local player leaves localUuid null, and randomizeByTier and saveAndBack then
        // refuse with a red status instead of writing.
        this.localUuid = localPlayer != null ? localPlayer.getUUID() : null;
        this.opponentUuid = draft.getOpponentUuid();
    }

    @Override
    protected void method_25426() {
        // Fields are recreated on every init and refilled from the draft, so text typed but not
        // saved is replaced by the draft's values.
        super.method_25426();
        localFields.clear();
        opponentFields.clear();
        createFields(localFields);
        createFields(opponentFields);
        refreshFieldsFromDraft();
        // A new window height changes maxScroll(), so the old offset is clamped before any layout
        // uses it.
        this.formScroll = class_3532.method_15340(this.formScroll, 0, maxScroll());

        int btnY = footerBtnY();
        method_25411(new class_4185(12, btnY, 96, BTN_H,
                EditScreenTexts.key("random_by_tier").method_27662().method_27692(net.minecraft.class_124.field_1076),
                b -> randomizeByTier()));
        method_25411(new class_4185(112, btnY, 110, BTN_H, keyOnlyLabel(), b -> {
            this.keyOnlyMode = !this.keyOnlyMode;
            b.method_25355(keyOnlyLabel());
            // Toggling changes the number of visible rows and thus maxScroll(), so the offset is
            // clamped again before the fields are repositioned.
            this.formScroll = class_3532.method_15340(this.formScroll, 0, maxScroll());
            updateFieldVisibility();
        }));
        method_25411(new class_4185(this.field_22789 / 2 - 100, btnY, 96, BTN_H, EditScreenTexts.save(), b -> saveAndBack()));
        method_25411(new class_4185(this.field_22789 / 2 + 4, btnY, 96, BTN_H, RankedScreenTexts.CANCEL.text(), b -> method_25419()));
        // Fields are created at 0,0, so this first layout pass is what puts them in their rows.
        updateFieldVisibility();
    }

    private int footerBtnY() {
        // With a height of 240 the footer starts at 184 and the buttons sit at 194.
        return this.field_22790 - FOOTER_HEIGHT + 10;
    }

    private int contentBottom() {
        return this.field_22790 - FOOTER_HEIGHT;
    }

    private void createFields(Map<String, net.minecraft.class_342> target) {
        for (String type : MatchTimelineNodes.EDITABLE_ORDER) {
            net.minecraft.class_342 field = new net.minecraft.class_342(this.field_22793, 0, 0, FIELD_W, 18, class_2585.field_24366);
            field.method_1880(16);
            // Only empty text or digits, colons and dots get through; whether the text is a valid
            // time is checked only when saving.
            field.method_1890(v -> v.isEmpty() || v.matches("[0-9:.]+"));
            this.field_22786.add(field);
            target.put(type, field);
        }
    }

    private void refreshFieldsFromDraft() {
        for (String type : MatchTimelineNodes.EDITABLE_ORDER) {
            localFields.get(type).method_1852(formatTimelineTime(draft.getTimelineTime(localUuid, type)));
            opponentFields.get(type).method_1852(formatTimelineTime(draft.getTimelineTime(opponentUuid, type)));
        }
    }

    private boolean isNodeVisible(String type) {
        if (!keyOnlyMode) {
            return true;
        }
        // These three node types stay visible in key-only mode even if KEY_DISPLAY_ORDER does not
        // contain them.
        return MatchTimelineNodes.KEY_DISPLAY_ORDER.contains(type)
                || "projectelo.timeline.started".equals(type)
                || "projectelo.timeline.dragon_death".equals(type)
                || "projectelo.timeline.complete".equals(type);
    }

    private int countVisibleNodes() {
        int n = 0;
        for (String type : MatchTimelineNodes.EDITABLE_ORDER) {
            if (isNodeVisible(type)) {
                n++;
            }
        }
        return n;
    }

    private int maxScroll() {
        // With a height of 240, contentBottom is 184 and the viewport is 140. Ten visible rows
        // give 200 px of content, so the maximum scroll is 60; the viewport never drops below one
        // row.
        int viewport = Math.max(ROW_HEIGHT, contentBottom() - HEADER_TOP);
        int content = countVisibleNodes() * ROW_HEIGHT;
        return Math.max(0, content - viewport);
    }

    private void updateFieldVisibility() {
        int row = 0;
        for (String type : MatchTimelineNodes.EDITABLE_ORDER) {
            net.minecraft.class_342 lf = localFields.get(type);
            net.minecraft.class_342 of = opponentFields.get(type);
            if (!isNodeVisible(type)) {
                lf.field_22764 = false;
                of.field_22764 = false;
                continue;
            }
            // row counts only visible nodes, so hidden ones leave no gap; the y formula is the
            // same one render uses for labels.
            int y = HEADER_TOP + row * ROW_HEIGHT - formScroll;
            // A field 18 px tall is shown even when it is only partly inside the content area. For
            // example, with formScroll 30 the second row has y=34, and 34+18=52 is greater than
            // 44, so it stays visible. The scissor in render clips the overhang.
            boolean inView = y + 18 > HEADER_TOP && y < contentBottom();
            lf.field_22764 = inView;
            of.field_22764 = inView;
            if (inView) {
                // The left column starts at center-145 and the right at center+43, the same x
                // values as the player headers drawn in render.
                lf.field_22760 = this.field_22789 / 2 - 145;
                of.field_22760 = this.field_22789 / 2 + 43;
                lf.field_22761 = y;
                of.field_22761 = y;
            }
            row++;
        }
    }

    private void randomizeByTier() {
        if (localUuid == null || opponentUuid == null) {
            setStatus(EditScreenTexts.key("timeline_missing_players"), 0xFFFF5555);
            return;
        }
        // Starting from the non-editable entries means only editable node times are replaced; the
        // generated rows are appended after them.
        List<SimMatchTimeline> list = preserveUnknownNodes();
        List<SimMatchTimeline> generated = TierTimelineBenchmarkService.randomizeByTier(
                localUuid,
                draft.getLocalElo(),
                opponentUuid,
                draft.getOpponentElo(),
                draft.getWinnerChoice(),
                new Random());
        list.addAll(generated);
        draft.setTimelines(list);
        // Overwrites every field, including values typed but not saved, with the newly generated
        // times.
        refreshFieldsFromDraft();
        setStatus(EditScreenTexts.key("timeline_random_done"), 0xFF55FF55);
    }

    private void saveAndBack() {
        if (localUuid == null || opponentUuid == null) {
            setStatus(EditScreenTexts.key("timeline_save_missing"), 0xFFFF5555);
            return;
        }

        // Entries whose type is not editable are carried over unchanged so saving does not drop
        // them.
        List<SimMatchTimeline> entries = preserveUnknownNodes();

        String myName = localPlayer == null
                ? EditScreenTexts.key("timeline_self").getString()
                : localPlayer.getNickname();
        List<SimMatchTimeline> myRows = collectPlayerRows(localUuid, localFields, myName);
        // A null result means the side failed validation and collectPlayerRows already set the
        // status. The draft stays untouched and the screen stays open; the opponent side is not
        // checked when the local side fails.
        if (myRows == null) {
            return;
        }
        List<SimMatchTimeline> opRows = collectPlayerRows(opponentUuid, opponentFields, draft.getOpponentNick());
        if (opRows == null) {
            return;
        }
        entries.addAll(myRows);
        entries.addAll(opRows);

        draft.setTimelines(entries);
        // The screen closes only after both sides are valid and written to the draft.
        method_25419();
    }

    private List<SimMatchTimeline> collectPlayerRows(UUID uuid, Map<String, net.minecraft.class_342> fields, String nick) {
        List<SimMatchTimeline> out = new ArrayList<>();
        // prev starts at -1 to mean no earlier filled node. Blank fields are skipped, so order is
        // compared only between filled nodes: 1:00, then a blank, then 0:50 is rejected at the
        // third node. Equal times pass.
        long prev = -1;
        String name = nick == null || nick.trim().isEmpty()
                ? EditScreenTexts.key("timeline_player_default").getString() : nick.trim();
        for (String type : MatchTimelineNodes.EDITABLE_ORDER) {
            String raw = fields.get(type).method_1882().trim();
            if (raw.isEmpty()) {
                continue;
            }
            OptionalLong parsed = TimeFormatUtils.parseFinishTimeMs(raw);
            if (!parsed.isPresent()) {
                setStatus(EditScreenTexts.key("timeline_invalid_format", name, getNodeDisplay(type)),
                        0xFFFF5555);
                return null;
            }
            long ms = parsed.getAsLong();
            if (ms < 0L) {
                setStatus(EditScreenTexts.key("timeline_negative", name, getNodeDisplay(type)), 0xFFFF5555);
                return null;
            }
            if (prev >= 0 && ms < prev) {
                setStatus(EditScreenTexts.key("timeline_not_monotonic", name, getNodeDisplay(type)), 0xFFFF5555);
                return null;
            }
            prev = ms;
            out.add(new SimMatchTimeline(uuid, type, ms));
        }
        // Returns the filled rows in EDITABLE_ORDER, or an empty list when every field is blank,
        // which clears that player's editable nodes.
        return out;
    }

    private List<SimMatchTimeline> preserveUnknownNodes() {
        List<SimMatchTimeline> list = new ArrayList<>();
        for (SimMatchTimeline e : draft.getTimelines()) {
            // Keeps only entries whose type is not in EDITABLE_ORDER; randomizing and saving add
            // the editable ones back afterwards.
            if (!MatchTimelineNodes.EDITABLE_ORDER.contains(e.getType())) {
                list.add(e);
            }
        }
        return list;
    }

    private class_2561 keyOnlyLabel() {
        return EditScreenTexts.key("timeline_key_only", EditScreenTexts.onOff(keyOnlyMode).getString())
                .method_27662().method_27692(net.minecraft.class_124.field_1075);
    }

    private void setStatus(class_2561 msg, int color) {
        this.statusText = msg;
        this.statusColor = color;
    }

    private String formatTimelineTime(long t) {
        // A negative time from the draft is shown as an empty field, and blank fields are skipped
        // when saving.
        return t < 0L ? "" : TimeFormatUtils.formatFinishTimeEdit(t);
    }

    private String getNodeDisplay(String type) {
        return EditScreenTexts.timelineNode(type).getString();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The wheel is consumed only when content overflows. One notch (amount 1) moves 20 px, one
        // row, and then fields are repositioned.
        if (maxScroll() > 0) {
            this.formScroll = class_3532.method_15340((int) (this.formScroll - amount * 20.0), 0, maxScroll());
            updateFieldVisibility();
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        method_25420(ms);
        int panelL = this.field_22789 / 2 - 220;
        int panelR = this.field_22789 / 2 + 220;
        // The panel is 440 px wide, centred, and runs from y=24 down to the footer.
        class_332.method_25294(ms, panelL, 24, panelR, contentBottom(), 0xA0101010);

        drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);
        this.field_22793.method_27517(ms, EditScreenTexts.key("timeline_format_hint"), panelL + 10, 28, 0xBBBBBB);

        String localName = localPlayer == null
                ? EditScreenTexts.key("timeline_self").getString() : localPlayer.getNickname();
        String opName = draft.getOpponentNick() == null || draft.getOpponentNick().trim().isEmpty()
                ? EditScreenTexts.key("timeline_opp_default").getString() : draft.getOpponentNick().trim();
        this.field_22793.method_27517(ms,
                EditScreenTexts.key("timeline_local", localName).method_27662().method_27692(net.minecraft.class_124.field_1054),
                this.field_22789 / 2 - 145, 28, 0xFFFFFF);
        this.field_22793.method_27517(ms,
                EditScreenTexts.key("timeline_opponent", opName).method_27662().method_27692(net.minecraft.class_124.field_1054),
                this.field_22789 / 2 + 43, 28, 0xFFFFFF);

        // Clips labels and fields to the band between HEADER_TOP and the footer so partly scrolled
        // rows do not draw over the header or buttons.
        RenderUtils.enableScissor(panelL, HEADER_TOP, panelR - panelL, contentBottom() - HEADER_TOP);
        int row = 0;
        for (String type : MatchTimelineNodes.EDITABLE_ORDER) {
            if (!isNodeVisible(type)) {
                continue;
            }
            int y = HEADER_TOP + row * ROW_HEIGHT - formScroll;
            // Labels use the full ROW_HEIGHT for their bounds test and are drawn 5 px down,
            // centred between the two field columns.
            if (y + ROW_HEIGHT > HEADER_TOP && y < contentBottom()) {
                drawCenteredTextWithShadow(ms,
                        EditScreenTexts.timelineNode(type).method_27662().method_27692(net.minecraft.class_124.field_1080),
                        this.field_22789 / 2, y + 5, 0xFFFFFF);
            }
            row++;
        }
        // Only fields that updateFieldVisibility marked with field_22764 are drawn.
        for (net.minecraft.class_342 f : localFields.values()) {
            if (f.field_22764) {
                f.method_25394(ms, mouseX, mouseY, delta);
            }
        }
        for (net.minecraft.class_342 f : opponentFields.values()) {
            if (f.field_22764) {
                f.method_25394(ms, mouseX, mouseY, delta);
            }
        }
        RenderUtils.disableScissor();

        // The footer background is drawn after clipping ends and before the buttons in
        // field_22791, so the buttons appear on top of it.
        class_332.method_25294(ms, panelL, contentBottom(), panelR, this.field_22790, 0xC0101010);
        for (class_339 b : this.field_22791) {
            b.method_25394(ms, mouseX, mouseY, delta);
        }
        if (!statusText.getString().isEmpty()) {
            drawCenteredTextWithShadow(ms, statusText, this.field_22789 / 2, footerBtnY() - 14, statusColor);
        }
        // The scroll hint appears only while the rows overflow the content area.
        if (maxScroll() > 0) {
            this.field_22793.method_27517(ms,
                    EditScreenTexts.key("timeline_scroll_hint").method_27662().method_27692(net.minecraft.class_124.field_1063),
                    panelL + 10, contentBottom() - 12, 0x888888);
        }
    }
}
