/*
 * Edits a mock player profile's achievements: the player picks one entry from a scrollable grid of
 * catalog templates, adjusts level, comma-separated data, date and progress value in four form
 * fields, and then grants or removes it. The constructor copies the catalog into a list and
 * preselects the preset's index. Init fills the fields from the preset or the selected entry, and
 * clicking a grid icon overwrites level, data and value from that entry. apply resolves a base
 * template, validates and sanitizes a grant, then either equips or unequips a display slot or adds
 * to or revokes from the owned list. Each frame recomputes the layout and moves the fields and
 * footer buttons before drawing, and closing tells a UserProfileScreen parent to refresh.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.achievement.AchievementCatalog;
import com.example.mcsrranked.sim.achievement.AchievementManager;
import com.example.mcsrranked.sim.achievement.AchievementValidation;
import com.example.mcsrranked.sim.achievement.AchievementWorker;
import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.layout.AchievementGrantScreenLayout;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.local.MockProfileData;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.model.PlayerAchievement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * 玩家资料页专用：选成就并设置等级、数据、时间等。
 * 「移除」根据入口（displaySlot / 背包）二选一。
 */
public class AchievementGrantScreen extends RankedScreen {

    /**
     * Sentinel targetIndex for the backpack entry point; apply checks it explicitly, but any
     * non-display-slot index takes the same owned-list path.
     */
    public static final int ADD_TO_OWNED = -1;

    private static final int PANEL_BG = 0xFF181818;
    private static final int PANEL_BORDER = 0xFF505050;

    /**
     * Mutated in place by apply through the MockStatisticPlayer static helpers.
     */
    private final MockStatisticPlayer profile;
    private final int targetIndex;
    /**
     * Chooses between display-slot equip/unequip and the owned list, and also selects the remove
     * button label and the subtitle text.
     */
    private final boolean displaySlot;
    /**
     * Achievement the screen was opened for; an ID of "empty" is treated exactly like no preset
     * everywhere it is checked.
     */
    private final PlayerAchievement presetTemplate;
    /**
     * Filled once in the constructor; selected and the layout's icon positions are indices into
     * this list.
     */
    private final List<PlayerAchievement> catalog = new ArrayList<>();

    /** 当前选中的目录成就（定义等级/目标） */
    private int selected;
    /**
     * First visible grid row; clamped to 0..layout.maxScrollRows every time the layout is
     * recomputed.
     */
    private int catalogScrollRow;
    /**
     * Recomputed in init and again on every render from the screen size and catalog count, so it
     * follows window resizes.
     */
    private AchievementGrantScreenLayout layout;

    private class_342 levelField;
    private class_342 dataField;
    private class_342 dateField;
    private class_342 valueField;
    /** 当前已聚焦的表单框（处理键盘输入） */
    private class_342 activeFormField;

    /**
     * Red validation message from a failed grant; it keeps the screen open, is drawn 14 pixels
     * above the footer buttons and is cleared by a successful apply.
     */
    private class_2561 errorText;

    private FreeSizeButtonWidget grantButton;
    private FreeSizeButtonWidget removeButton;

    public AchievementGrantScreen(
            class_437 parent,
            MockStatisticPlayer profile,
            int targetIndex,
            boolean displaySlot,
            PlayerAchievement presetTemplate
    ) {
        super(parent, new class_2588("projectelo.text.all_achievements"));
        this.profile = profile;
        this.targetIndex = targetIndex;
        this.displaySlot = displaySlot;
        this.presetTemplate = presetTemplate;
        this.catalog.addAll(AchievementCatalog.buildEditTemplates());
        this.selected = 0;
        // Preselects the preset in the grid when the catalog contains it; otherwise selection
        // stays at index 0.
        if (presetTemplate != null && !"empty".equals(presetTemplate.getID())) {
            int idx = AchievementCatalog.indexInCatalog(catalog, presetTemplate);
            if (idx >= 0) this.selected = idx;
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The layout must exist before the fields are built, because their positions and width
        // come from it.
        layout = AchievementGrantScreenLayout.compute(field_22789, field_22790, catalog.size());
        catalogScrollRow = class_3532.method_15340(catalogScrollRow, 0, layout.maxScrollRows);

        method_25411(new FreeSizeButtonWidget(9, 5, 20, 20, new class_2585("◀"), b -> this.method_25419()));

        // The preset, when present, wins over the catalog entry, so the form starts from the
        // existing achievement's values.
        PlayerAchievement fields = resolveFieldSource();
        levelField = addFormField(layout.fieldLeftX, layout.formRow1FieldY, String.valueOf(fields.getLevel()));
        dataField = addFormField(layout.fieldRightX, layout.formRow1FieldY, String.join(",", fields.getData()));
        // The stored date is in milliseconds and the field works in Unix seconds; a zero or
        // negative stored time falls back to the current time.
        int storedDateSec = (int) (fields.getDate().getTime() / 1000L);
        int dateSec = storedDateSec > 0 ? storedDateSec : (int) (System.currentTimeMillis() / 1000L);
        dateField = addFormField(layout.fieldLeftX, layout.formRow2FieldY, TimeFormatUtils.formatUnixSeconds24(dateSec));
        String valueInit;
        // An unlocked entry with a positive value keeps its progress; otherwise the goal is shown,
        // or "1" if there is none, e.g. a locked entry with goal 500 shows "500".
        if (fields.isUnlocked() && fields.getValue() != null && fields.getValue() > 0L) {
            valueInit = String.valueOf(fields.getValue());
        } else {
            valueInit = fields.getGoal() != null ? String.valueOf(fields.getGoal()) : "1";
        }
        valueField = addFormField(layout.fieldRightX, layout.formRow2FieldY, valueInit);
        // Level gets initial focus so typing goes straight into it.
        focusFormField(levelField);

        grantButton = method_25411(new FreeSizeButtonWidget(
                layout.grantBtnX, layout.footerBtnY, 95, AchievementGrantScreenLayout.BTN_H,
                EditScreenTexts.grant(), b -> apply(true)
        ));
        removeButton = method_25411(new FreeSizeButtonWidget(
                layout.removeBtnX, layout.footerBtnY, 95, AchievementGrantScreenLayout.BTN_H,
                displaySlot ? EditScreenTexts.unequip() : EditScreenTexts.delete(),
                b -> apply(false)
        ));
    }

    /**
     * Creates a field capped at 64 characters and registers it as a child so clicks reach it;
     * drawing is done by renderFormField because shouldRenderChild hides these fields.
     */
    private class_342 addFormField(int x, int y, String initial) {
        class_342 field = new class_342(field_22793, x, y, layout.fieldW, AchievementGrantScreenLayout.FIELD_H, class_2585.field_24366);
        field.method_1852(initial);
        field.method_1880(64);
        field.method_1856(true);
        field.method_1888(true);
        field.method_1862(true);
        field.method_1858(true);
        field.method_1868(0xFFFFFF);
        field.method_1860(0xA0A0A0);
        method_25429(field);
        return field;
    }

    /**
     * 表单默认内容：
     * - 有预设 → 用预设值；
     * - 无预设 → 用目录模板默认值。
     */
    private PlayerAchievement resolveFieldSource() {
        // selected is clamped into the list's range, so an index past the end resolves to the last
        // entry.
        PlayerAchievement catalogEntry = catalog.get(Math.max(0, Math.min(selected, catalog.size() - 1)));
        if (presetTemplate != null && !"empty".equals(presetTemplate.getID())) {
            return presetTemplate;
        }
        return catalogEntry;
    }

    /** 应用时的基准模板：取当前选中的目录条目；预设不在目录中时用预设 */
    private PlayerAchievement resolveApplyTemplate() {
        // When the preset is in the catalog, the currently selected entry is used, so clicking
        // another icon switches the granted achievement; a preset missing from the catalog keeps
        // its own ID.
        PlayerAchievement catalogEntry = catalog.get(Math.max(0, Math.min(selected, catalog.size() - 1)));
        if (presetTemplate != null && !"empty".equals(presetTemplate.getID())) {
            int idx = AchievementCatalog.indexInCatalog(catalog, presetTemplate);
            if (idx >= 0) {
                return catalogEntry;
            }
            return presetTemplate;
        }
        return catalogEntry;
    }

    private void apply(boolean grant) {
        // With nothing in the catalog there is no template to apply, so the screen just closes
        // without touching the profile.
        if (catalog.isEmpty()) {
            this.method_25419();
            return;
        }
        PlayerAchievement template = resolveApplyTemplate();

        // Non-numeric level text falls back to the template's own level instead of failing.
        int level = parseInt(levelField.method_1882(), template.getLevel());
        String[] data = parseData(dataField.method_1882());
        // Only grants are validated; removal proceeds whatever the fields contain.
        if (grant) {
            String validationError = AchievementValidation.validateGrant(template.getID(), level, data);
            if (validationError != null) {
                errorText = new class_2588(validationError).method_27692(class_124.field_1061);
                return;
            }
        }
        // Unparseable date text falls back to the current time in seconds.
        int date = TimeFormatUtils.parseUnixSeconds24(dateField.method_1882(), (int) (System.currentTimeMillis() / 1000L));
        Long goal = template.getGoal();
        // A null or non-positive goal counts as 1, and an unparseable value falls back to it, e.g.
        // goal 0 and an empty value field give value 1.
        long goalVal = goal != null && goal > 0L ? goal : 1L;
        long value = grant ? parseLong(valueField.method_1882(), goalVal) : 0L;

        PlayerAchievement result = grant
                ? AchievementValidation.sanitize(PlayerAchievement.createGranted(
                        template.getID(), date, data, level, goal, value
                ))
                : new PlayerAchievement(
                        template.getID(), date, data, level, goal, 0L
                );

        errorText = null;
        // Display slot path: a grant is first added to the owned list and then equipped, but only
        // if the result counts as unlocked; otherwise nothing changes and the screen still closes.
        if (displaySlot && targetIndex >= 0) {
            if (grant && MockStatisticPlayer.isUnlockedAchievement(result)) {
                MockStatisticPlayer.grantOwnedAchievement(profile, result);
                equipToDisplaySlot(result, targetIndex);
            } else if (!grant) {
                MockStatisticPlayer.unequipDisplaySlot(profile, targetIndex);
            }
        } else if (targetIndex == ADD_TO_OWNED) {
            if (grant) {
                MockStatisticPlayer.grantOwnedAchievement(profile, result);
            } else {
                MockStatisticPlayer.revokeOwnedAchievement(profile, resolveApplyTemplate());
            }
        } else {
            if (grant) {
                MockStatisticPlayer.grantOwnedAchievement(profile, result);
            } else {
                MockStatisticPlayer.revokeOwnedAchievement(profile, resolveApplyTemplate());
            }
        }

        // Closing here also triggers the parent refresh in method_25419.
        this.method_25419();
    }

    /**
     * Surrounding spaces are trimmed; empty, non-numeric or out-of-range text throws
     * NumberFormatException and yields the fallback.
     */
    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Blank text means no data; the -1 limit keeps trailing empty items, e.g. "a,,b," splits to
     * "a", "", "b", "", and items are not trimmed.
     */
    private static String[] parseData(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new String[0];
        }
        return text.split(",", -1);
    }

    /**
     * Mutates the list returned by getDisplayAchievements so one achievement occupies at most one
     * display slot.
     */
    private void equipToDisplaySlot(PlayerAchievement unlocked, int slotIndex) {
        if (profile == null || unlocked == null || slotIndex < 0) return;
        List<PlayerAchievement> display = profile.getDisplayAchievements();
        // Pads with empty slots up to the target, e.g. size 1 and slotIndex 3 adds slots 1, 2 and
        // 3.
        while (display.size() <= slotIndex) {
            display.add(MockProfileData.emptySlot(display.size()));
        }
        String key = AchievementCatalog.achievementKey(unlocked);
        // Clears every other slot holding the same achievement key, so equipping moves it rather
        // than duplicating it.
        for (int i = 0; i < display.size(); i++) {
            if (i == slotIndex) continue;
            PlayerAchievement a = display.get(i);
            if (AchievementCatalog.achievementKey(a).equals(key)) {
                display.set(i, MockProfileData.emptySlot(i));
            }
        }
        display.set(slotIndex, AchievementValidation.sanitize(unlocked));
    }

    @Override
    public void method_25419() {
        // The parent is refreshed after super returns, so it rebuilds with the profile as apply
        // left it.
        super.method_25419();
        if (getParent() instanceof UserProfileScreen) {
            ((UserProfileScreen) getParent()).onAchievementsChanged();
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Scrolling is captured only over the grid panel and only when the catalog needs more rows
        // than fit.
        if (layout != null && layout.maxScrollRows > 0
                && mouseX >= 8 && mouseX < field_22789 - 8
                && mouseY >= layout.gridTop && mouseY < layout.gridBottom) {
            // The wheel amount is truncated to an int and subtracted, so amount 1 moves up one row
            // and fractions below 1 do nothing.
            catalogScrollRow = class_3532.method_15340(catalogScrollRow - (int) amount, 0, layout.maxScrollRows);
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Form fields are tested first, so a click on a field never reaches the grid handling
        // below.
        class_342 hit = hitFormField(mouseX, mouseY);
        if (hit != null) {
            focusFormField(hit);
            hit.method_25402(mouseX, mouseY, button);
            return true;
        }
        // Clicks outside the grid panel's bounds go to the base screen, which handles the buttons.
        if (layout == null) return super.method_25402(mouseX, mouseY, button);
        if (mouseX < 8 || mouseX >= field_22789 - 8
                || mouseY < layout.gridTop || mouseY >= layout.gridBottom) {
            return super.method_25402(mouseX, mouseY, button);
        }
        for (int i = 0; i < catalog.size(); i++) {
            // Hidden icons are skipped so a scrolled-out entry cannot be hit at a stale position.
            if (!layout.iconInViewport(i, catalogScrollRow)) continue;
            int ax = layout.iconX(i, catalogScrollRow);
            int ay = layout.iconY(i, catalogScrollRow);
            if (mouseX >= ax && mouseX < ax + AchievementGrantScreenLayout.ICON_SIZE && mouseY >= ay && mouseY < ay + AchievementGrantScreenLayout.ICON_SIZE) {
                selected = i;
                PlayerAchievement a = catalog.get(i);
                // Selecting an icon resets level, data and value to that catalog entry's defaults
                // but leaves the date field unchanged.
                levelField.method_1852(String.valueOf(a.getLevel()));
                dataField.method_1852(String.join(",", a.getData()));
                valueField.method_1852(a.getGoal() != null ? String.valueOf(a.getGoal()) : "1");
                // Drops focus so keystrokes no longer edit a field until one is clicked again.
                focusFormField(null);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (forwardToFormField(field -> field.method_25404(keyCode, scanCode, modifiers))) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (forwardToFormField(field -> field.method_25400(chr, modifiers))) {
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    private class_342 hitFormField(double mouseX, double mouseY) {
        for (class_342 field : new class_342[]{levelField, dataField, dateField, valueField}) {
            if (field == null) continue;
            if (mouseX >= field.field_22760 && mouseX < field.field_22760 + field.method_25368()
                    && mouseY >= field.field_22761 && mouseY < field.field_22761 + AchievementGrantScreenLayout.FIELD_H) {
                return field;
            }
        }
        return null;
    }

    private boolean forwardToFormField(Function<class_342, Boolean> action) {
        // The tracked active field gets the event first; any field that reports focus is tried
        // next.
        if (activeFormField != null && action.apply(activeFormField)) {
            return true;
        }
        for (class_342 field : new class_342[]{levelField, dataField, dateField, valueField}) {
            if (field == null || !field.method_25370()) continue;
            if (action.apply(field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing null clears both the tracked active field and the screen's focused child.
     */
    private void focusFormField(class_342 target) {
        activeFormField = target;
        if (target != null) {
            method_20085(target);
        }
        method_25395(target);
    }

    @Override
    public void method_25393() {
        // Every field is advanced once per tick; null checks cover ticks that arrive before init
        // builds them.
        super.method_25393();
        if (levelField != null) levelField.method_1865();
        if (dataField != null) dataField.method_1865();
        if (dateField != null) dateField.method_1865();
        if (valueField != null) valueField.method_1865();
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        // Recomputing here, and clamping the scroll row, keeps the grid and the form aligned with
        // the current window size every frame.
        layout = AchievementGrantScreenLayout.compute(field_22789, field_22790, catalog.size());
        catalogScrollRow = class_3532.method_15340(catalogScrollRow, 0, layout.maxScrollRows);
        syncFormLayout();

        method_25420(ms);

        RenderUtils.prepareWidgetRenderState();
        class_332.method_25294(ms, 8, layout.gridTop, field_22789 - 8, layout.gridBottom, PANEL_BG);
        class_332.method_25294(ms, 8, layout.footerTop, field_22789 - 8, field_22790, PANEL_BG);
        class_332.method_25294(ms, 8, layout.footerTop, field_22789 - 8, layout.footerTop + 1, PANEL_BORDER);

        drawCenteredTextWithShadow(ms, field_22785, field_22789 / 2, layout.titleY, 0xFFFFFF);
        // The display-slot subtitle shows targetIndex + 1, so slot 0 is presented as 1.
        drawCenteredTextWithShadow(ms,
                displaySlot
                        ? EditScreenTexts.key("display_slot", targetIndex + 1).method_27662().method_27692(class_124.field_1054)
                        : EditScreenTexts.key("add_to_backpack").method_27662().method_27692(class_124.field_1080),
                field_22789 / 2,
                layout.subtitleY,
                0xFFFFFF);

        // The scissor clips icons to the grid panel so partly scrolled rows do not draw over the
        // title or the form.
        RenderUtils.enableScissor(8, layout.gridTop, field_22789 - 16, layout.gridBottom - layout.gridTop);
        for (int i = 0; i < catalog.size(); i++) {
            if (!layout.iconInViewport(i, catalogScrollRow)) continue;
            PlayerAchievement a = catalog.get(i);
            AchievementWorker worker = AchievementManager.getWorker(a);
            // Entries with no worker draw nothing yet still occupy a grid cell and remain
            // clickable.
            if (worker == null) continue;
            int ax = layout.iconX(i, catalogScrollRow);
            int ay = layout.iconY(i, catalogScrollRow);
            worker.renderIcon(ms, ax, ay, a);
            if (i == selected) {
                // The translucent yellow overlay spans from one pixel before the icon to 33 pixels
                // past its origin.
                class_332.method_25294(ms, ax - 1, ay - 1, ax + 33, ay + 33, 0x88FFFF00);
            }
        }
        RenderUtils.disableScissor();

        drawFormLabel(ms, EditScreenTexts.key("field_level"), layout.fieldLeftX, layout.formRow1FieldY);
        drawFormLabel(ms, EditScreenTexts.key("field_data"), layout.fieldRightX, layout.formRow1FieldY);
        drawFormLabel(ms, EditScreenTexts.key("field_date"), layout.fieldLeftX, layout.formRow2FieldY);
        drawFormLabel(ms, EditScreenTexts.key("field_progress"), layout.fieldRightX, layout.formRow2FieldY);

        RenderUtils.prepareWidgetRenderState();
        // Buttons are drawn before the four fields, so the fields appear on top of other widgets.
        renderWidgetsOnly(ms, mouseX, mouseY, delta);
        renderFormField(levelField, ms, mouseX, mouseY, delta);
        renderFormField(dataField, ms, mouseX, mouseY, delta);
        renderFormField(dateField, ms, mouseX, mouseY, delta);
        renderFormField(valueField, ms, mouseX, mouseY, delta);

        if (errorText != null) {
            drawCenteredTextWithShadow(ms, field_22793, errorText, field_22789 / 2, layout.footerBtnY - 14, 0xFF5555);
        }
    }

    private void drawFormLabel(class_4587 ms, class_2561 label, int fieldX, int fieldY) {
        field_22793.method_27517(ms, label, fieldX, layout.fieldLabelY(fieldY), 0xFFAAAAAA);
    }

    /** 按当前布局重新定位表单框与按钮 */
    private void syncFormLayout() {
        // Does nothing until init has built the layout and the fields.
        if (layout == null || levelField == null) return;
        syncField(levelField, layout.fieldLeftX, layout.formRow1FieldY);
        syncField(dataField, layout.fieldRightX, layout.formRow1FieldY);
        syncField(dateField, layout.fieldLeftX, layout.formRow2FieldY);
        syncField(valueField, layout.fieldRightX, layout.formRow2FieldY);
        // Only the grant and remove buttons move; the back button keeps its fixed position.
        for (class_364 child : field_22786) {
            if (!(child instanceof FreeSizeButtonWidget)) continue;
            FreeSizeButtonWidget btn = (FreeSizeButtonWidget) child;
            if (btn == grantButton) {
                btn.field_22760 = layout.grantBtnX;
                btn.field_22761 = layout.footerBtnY;
            } else if (btn == removeButton) {
                btn.field_22760 = layout.removeBtnX;
                btn.field_22761 = layout.footerBtnY;
            }
        }
    }

    private void syncField(class_342 field, int x, int y) {
        if (field == null) return;
        field.field_22760 = x;
        field.field_22761 = y;
        field.method_25358(layout.fieldW);
    }

    private void renderFormField(class_342 field, class_4587 ms, int mouseX, int mouseY, float delta) {
        if (field == null) return;
        // Visibility is forced on every draw before the field is rendered.
        field.method_1862(true);
        RenderUtils.prepareWidgetRenderState();
        field.method_25394(ms, mouseX, mouseY, delta);
    }

    @Override
    protected boolean shouldRenderChild(class_364 child) {
        // Form fields are excluded here because renderFormField already draws them, which would
        // otherwise draw them twice.
        if (child instanceof class_342 && isFormField((class_342) child)) {
            return false;
        }
        return super.shouldRenderChild(child);
    }

    /** 表单框始终接收子控件点击 */
    @Override
    protected boolean shouldReceiveChildClick(class_364 child) {
        if (child instanceof class_342 && isFormField((class_342) child)) {
            return true;
        }
        return super.shouldReceiveChildClick(child);
    }

    private boolean isFormField(class_342 field) {
        // Identity comparison against the four fields this screen created; other text fields are
        // not treated as form fields.
        return field == levelField || field == dataField || field == dateField || field == valueField;
    }
}
