/*
 * Builds a form for creating or editing one weekly-race record, with a nickname field, a
 * finish-time field, a toggle that marks the record as the local player's, and a button that
 * cycles the sponsor tier. Init fills these from the source record, or from the local player when
 * creating, and keeps elo and country aside as defaults because the form has no fields for them.
 * Save parses and checks the inputs, builds a new player and record, hands them to the callback
 * and closes the screen. The two text fields are drawn and fed input by this screen itself, so the
 * render, click, char and key handlers all route through them first.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SponsorTierOption;

import java.util.OptionalLong;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class WeeklyRaceRecordEditScreen extends RankedScreen {
    private static final int FORM_W = 220;
    private static final int FIELD_H = 20;
    /**
     * Labels are drawn this many pixels above the top of their field in render.
     */
    private static final int LABEL_GAP = 12;
    /**
     * Vertical distance from one form row to the next, which leaves room for a label between
     * 20-pixel fields.
     */
    private static final int ROW_STEP = 42;
    private static final int BTN_GAP = 10;

    private final MockWeeklyRaceData.Record source;
    /**
     * True when adding a new record; it picks the title key, seeds the form from the local player,
     * and is passed back to the callback.
     */
    private final boolean creating;
    private final SaveCallback callback;

    private class_342 nickField;
    private class_342 timeField;

    /**
     * Elo and country captured at init; save uses them unless the record is marked as the local
     * player's.
     */
    private int defaultElo;
    private String defaultCountry;
    private boolean meRecord;
    private boolean replayExist;

    private SponsorTierOption sponsorTierOption = SponsorTierOption.NONE;
    private class_4185 sponsorTierButton;

    private class_4185 saveButton;
    private class_2561 errorText;

    /**
     * Called only when save passes validation, with the newly built record and the creating flag.
     */
    public interface SaveCallback {
        void onSaved(MockWeeklyRaceData.Record record, boolean creating);
    }

    public WeeklyRaceRecordEditScreen(class_437 parent, MockWeeklyRaceData.Record source,
                                      boolean creating, SaveCallback callback) {
        super(parent, new class_2588("projectelo.title.weekly_race"));
        this.source = source;
        this.creating = creating;
        this.callback = callback;
        // New records start without a replay; an edit keeps the source's flag so saving does not
        // drop it.
        this.replayExist = !creating && source != null && source.replayExist;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int cx = this.field_22789 / 2;
        int x = cx - FORM_W / 2;
        // Form top is at least 64 px, or a fifth of the screen height on taller screens; height
        // 400 gives 80.
        int nickY = Math.max(64, this.field_22790 / 5);
        int timeY = nickY + ROW_STEP;

        // With no source the defaults are "Player", 480000 ms (8:00), elo 1200 and role type 0.
        String nick = source != null ? source.player.getNickname() : "Player";
        long time = source != null ? source.timeMs : 480000L;
        int elo = source != null ? source.player.getElo() : 1200;
        String country = source != null ? source.player.getCountry() : "xx";
        int roleType = source != null ? source.player.getRoleType() : 0;
        this.meRecord = source != null && source.player.isMe();

        // When creating with a known local player, their values replace the source's and the
        // record is marked as theirs.
        if (creating && MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            nick = MCSRRankedSimulatorClient.LOCAL_PLAYER.getNickname();
            elo = MCSRRankedSimulatorClient.LOCAL_PLAYER.getElo();
            country = MCSRRankedSimulatorClient.LOCAL_PLAYER.getCountry();
            roleType = MCSRRankedSimulatorClient.LOCAL_PLAYER.getRoleType();
            this.meRecord = true;
        }
        this.defaultElo = elo;
        this.defaultCountry = country;
        this.sponsorTierOption = SponsorTierOption.fromRoleType(roleType);

        this.nickField = new class_342(this.field_22793, x, nickY, FORM_W, FIELD_H, new class_2585("nick"));
        this.nickField.method_1852(nick);
        this.nickField.method_1880(32);
        // The predicate rejects any edit longer than 32 characters, matching the max length set
        // above.
        this.nickField.method_1890(s -> s == null || s.length() <= 32);
        this.field_22786.add(this.nickField);

        this.timeField = new class_342(this.field_22793, x, timeY, FORM_W, FIELD_H, new class_2585("time"));
        this.timeField.method_1852(TimeFormatUtils.formatFinishTimeEdit(time));
        this.timeField.method_1880(24);
        this.field_22786.add(this.timeField);

        int y = timeY + ROW_STEP;
        // Turning the toggle on copies the nickname and sponsor tier from the local player;
        // turning it off leaves the current field values alone.
        this.method_25411(new class_4185(x, y, FORM_W, FIELD_H, meLabel(), b -> {
            meRecord = !meRecord;
            b.method_25355(meLabel());
            if (meRecord && MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
                OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
                nickField.method_1852(local.getNickname());
                sponsorTierOption = SponsorTierOption.fromRoleType(local.getRoleType());
                // Guards against the sponsor button not existing yet, since it is created after
                // this one.
                if (sponsorTierButton != null) {
                    sponsorTierButton.method_25355(sponsorTierOption.buttonText());
                }
            }
        }));
        y += 36;

        sponsorTierButton = this.method_25411(new class_4185(x, y, FORM_W, FIELD_H,
                sponsorTierOption.buttonText(), b -> {
            sponsorTierOption = sponsorTierOption.next();
            sponsorTierButton.method_25355(sponsorTierOption.buttonText());
        }));
        y += ROW_STEP;

        // Action buttons are pulled up to stay at least 28 px above the bottom; at height 240 the
        // rows fall at 64, 106, 148 and 184, so y is 226 and is clamped to 212.
        int actionY = Math.min(y, this.field_22790 - 28);
        // Two equal buttons share the form width: (220 - 10) / 2 = 105 px each.
        int half = (FORM_W - BTN_GAP) / 2;
        this.saveButton = this.method_25411(new class_4185(x, actionY, half, FIELD_H,
                EditScreenTexts.save(), b -> save()));
        this.method_25411(new class_4185(x + half + BTN_GAP, actionY, half, FIELD_H,
                RankedScreenTexts.CANCEL.text(), b -> this.close()));

        this.method_25395(nickField);
    }

    /**
     * Checks the time first, then the name; the first failure sets errorText and returns with the
     * screen still open.
     */
    private void save() {
        OptionalLong time = TimeFormatUtils.parseFinishTimeMs(this.timeField.method_1882());
        if (!time.isPresent()) {
            this.errorText = EditScreenTexts.key("weekly_time_invalid").method_27662().method_27692(class_124.field_1061);
            return;
        }
        int elo = defaultElo;
        String country = defaultCountry != null ? defaultCountry : "xx";
        // A record marked as the local player's takes their current elo and country, not the
        // values captured at init.
        if (meRecord && MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            elo = MCSRRankedSimulatorClient.LOCAL_PLAYER.getElo();
            country = MCSRRankedSimulatorClient.LOCAL_PLAYER.getCountry();
        }
        // An edited record keeps its source player's UUID; a new record without a local player
        // gets a random one.
        UUID uuid = source != null ? source.player.getUUID() : UUID.randomUUID();
        if (meRecord && MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            uuid = MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID();
        }
        String nickname = this.nickField.method_1882().trim();
        if (nickname.isEmpty()) {
            this.errorText = EditScreenTexts.key("weekly_name_required").method_27662().method_27692(class_124.field_1061);
            return;
        }
        // Country is trimmed and lowercased, and elo is clamped at zero before it is stored.
        OnlinePlayer player = new OnlinePlayer(
                uuid, nickname, Math.max(0, elo), 0, country.trim().toLowerCase(),
                PlayerTier.fromScore(elo), false, false, PlayerStatus.ONLINE,
                sponsorTierOption.getRoleType());
        // Narrowing to int saturates at Integer.MAX_VALUE instead of wrapping to a negative time.
        int timeMs = (int) Math.min(time.getAsLong(), Integer.MAX_VALUE);
        // A new record is built on every save; the source record is never modified.
        MockWeeklyRaceData.Record record = new MockWeeklyRaceData.Record(0, player, timeMs, replayExist);
        if (callback != null) {
            callback.onSaved(record, creating);
        }
        this.close();
    }

    /**
     * Title sits 28 px above the nickname field and labels LABEL_GAP above each field; the two
     * fields are drawn here because shouldRenderChild hides them.
     */
    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        int titleY = nickField.field_22761 - 28;
        drawCenteredTextWithShadow(matrices, this.field_22793,
                EditScreenTexts.key(creating ? "weekly_title_new" : "weekly_title_edit")
                        .method_27662().method_27692(class_124.field_1065),
                this.field_22789 / 2, titleY, 0xFFFFFF);
        drawCenteredTextWithShadow(matrices, this.field_22793,
                EditScreenTexts.key("player_name"), this.field_22789 / 2,
                nickField.field_22761 - LABEL_GAP, 0xA0A0A0);
        drawCenteredTextWithShadow(matrices, this.field_22793,
                EditScreenTexts.key("weekly_finish_time"), this.field_22789 / 2,
                timeField.field_22761 - LABEL_GAP, 0xA0A0A0);
        if (sponsorTierButton != null) {
            drawCenteredTextWithShadow(matrices, this.field_22793,
                    EditScreenTexts.key("sponsor_tier"), this.field_22789 / 2,
                    sponsorTierButton.field_22761 - LABEL_GAP, 0xA0A0A0);
        }
        this.nickField.method_25394(matrices, mouseX, mouseY, delta);
        this.timeField.method_25394(matrices, mouseX, mouseY, delta);
        this.renderButtonsOnly(matrices, mouseX, mouseY, delta);
        if (this.errorText != null) {
            // Errors appear 14 px above the save button, or 44 px above the bottom if the button
            // is absent.
            int errY = this.saveButton != null ? this.saveButton.field_22761 - 14 : this.field_22790 - 44;
            drawCenteredTextWithShadow(matrices, this.field_22793, this.errorText,
                    this.field_22789 / 2, errY, 0xFF5555);
        }
    }

    private class_2561 meLabel() {
        return EditScreenTexts.key("weekly_is_me", EditScreenTexts.yesNo(meRecord).getString());
    }

    /**
     * Nickname is checked before time, so it wins if they overlap; returns null when the cursor is
     * over neither field.
     */
    private class_342 hitFormField(double mouseX, double mouseY) {
        if (nickField != null && nickField.method_25405(mouseX, mouseY)) {
            return nickField;
        }
        if (timeField != null && timeField.method_25405(mouseX, mouseY)) {
            return timeField;
        }
        return null;
    }

    private boolean isFormField(class_342 field) {
        return field == nickField || field == timeField;
    }

    @Override
    protected boolean shouldRenderChild(class_364 child) {
        // Hides the two form fields from the base class's child rendering so they are not drawn
        // twice.
        if (child instanceof class_342
                && isFormField((class_342) child)) {
            return false;
        }
        return super.shouldRenderChild(child);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Focuses the field under the cursor before forwarding the click; if the field does not
        // consume it, the base handler still gets it.
        class_342 hit = hitFormField(mouseX, mouseY);
        if (hit != null) {
            this.method_25395(hit);
            if (hit.method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // A focused form field gets first chance at typed characters; unconsumed ones fall through
        // to the base class.
        class_364 focused = this.method_25399();
        if (focused instanceof class_342
                && isFormField((class_342) focused)) {
            if (((class_342) focused).method_25400(chr, modifiers)) {
                return true;
            }
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Same routing for key presses, so editing keys reach the focused field before the
        // screen's own handling.
        class_364 focused = this.method_25399();
        if (focused instanceof class_342
                && isFormField((class_342) focused)) {
            if (((class_342) focused).method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
