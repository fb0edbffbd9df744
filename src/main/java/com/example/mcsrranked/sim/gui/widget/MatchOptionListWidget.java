/*
 * Builds the scrolling list of a private room's options for one of two pages. The rules page holds
 * the two time fields and the flags in RULE_FLAGS; the misc page holds the text fields and every
 * other flag. Each row is an OptionEntry with one widget: its initial state is read from
 * match.getOption(), and its callback writes back there only when canEdit holds at that moment.
 * updateEntries clears and rebuilds all rows for a given match. tickEntries forwards ticks to the
 * rows, which only the time and text rows act on.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.PlayerPermission;
import com.google.common.collect.Lists;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * Private room options edited in place on {@code match.getOption()} (synced when the options are closed).
 * Rules page: time limit, time attack and the gameplay {@link MatchFlag.Type}s; misc page: room name,
 * start command, waiting image and the other flags. Only a room manager can change them.
 */
public class MatchOptionListWidget extends class_4265<MatchOptionListWidget.OptionEntry> implements RankedEntryListWidget {
    /** Flags shown on the rules page; every other flag is on the misc page. */
    private static final Set<MatchFlag.Type> RULE_FLAGS = EnumSet.of(
            MatchFlag.Type.FILTERED_SEED,
            MatchFlag.Type.IGT_MODE,
            MatchFlag.Type.MODIFIED_PORTAL_BEHAVIORS,
            MatchFlag.Type.CLEAN_SPAWN,
            MatchFlag.Type.GENERATE_ARTIFICIAL_LAVA_POOLS,
            MatchFlag.Type.DISABLE_MINING_FATIGUE,
            MatchFlag.Type.MODIFY_PIGLIN_BARTER,
            MatchFlag.Type.NO_MONSTER_SPAWN_IN_BASTION,
            MatchFlag.Type.STANDARDIZED_PERCH,
            MatchFlag.Type.LOWER_DRAGON_FIRST_NODE,
            MatchFlag.Type.IMMEDIATELY_DRAGON_PERCH,
            MatchFlag.Type.DISABLE_F3_SCREEN,
            MatchFlag.Type.DISABLE_COPY_LOCATION,
            MatchFlag.Type.DISABLE_F3_DEBUGS,
            MatchFlag.Type.DISABLE_FORFEIT,
            MatchFlag.Type.DISABLE_RESET,
            MatchFlag.Type.ICARUS,
            MatchFlag.Type.HALF_HEART,
            MatchFlag.Type.HARDCORE,
            MatchFlag.Type.DISABLE_MODIFIED_LOOT_TABLES,
            MatchFlag.Type.ALLOW_USE_COMMANDS,
            MatchFlag.Type.REPLACE_ZOMBIE_SPAWNER);

    private final class_327 textRenderer;
    /**
     * Fixed at construction: true gives the time fields and rule flags, false the text fields and
     * the remaining flags.
     */
    private final boolean rulesPage;
    @Nullable
    private OnlineMatch match;

    public MatchOptionListWidget(class_310 client, class_437 screen, @Nullable OnlineMatch match, boolean rulesPage) {
        super(client, screen.field_22789 - 80, screen.field_22790, 24, screen.field_22790, 24);
        // right of the room screen's option tabs
        this.field_19088 = 80;
        // field_19088 is 80 and field_19087 the screen width, which spans the width of screen
        // width minus 80 passed to the super constructor.
        this.field_19087 = screen.field_22789;
        this.textRenderer = client.field_1772;
        this.rulesPage = rulesPage;
        this.updateEntries(match);
    }

    static boolean isRuleFlag(MatchFlag.Type type) {
        return RULE_FLAGS.contains(type);
    }

    @Override
    public int method_25322() {
        // Capped at 320, or 20 less than field_22742 when that is smaller; 240 gives 220.
        return Math.min(320, this.field_22742 - 20);
    }

    @Override
    protected int method_25329() {
        // Sits 8 pixels left of field_19087, the right edge set in the constructor.
        return this.field_19087 - 8;
    }

    /** Rebuilds the rows from the match's current option. */
    public void updateEntries(@Nullable OnlineMatch match) {
        this.match = match;
        // Clears the rows first, so a null match leaves the list empty and repeated calls never
        // duplicate rows.
        this.method_25339();
        if (match == null) {
            return;
        }
        if (this.rulesPage) {
            this.method_25321(new TimeEntry(new class_2588("projectelo.text.match_time_limit"), MatchOption::getTimeLimit, MatchOption::setTimeLimit));
            this.method_25321(new TimeEntry(new class_2588("projectelo.text.match_time_attack"), MatchOption::getTimeAttack, MatchOption::setTimeAttack));
        } else {
            // The room name and waiting image rows appear only when checkPermission allows them;
            // the command row is always on the misc page.
            if (match.checkPermission(PlayerPermission::isCustomRoomName, false)) {
                this.method_25321(new TextEntry(new class_2588("projectelo.text.room_name"), 32, MatchOption::getRoomName, MatchOption::setRoomName));
            }
            this.method_25321(new TextEntry(new class_2588("projectelo.text.room_command"), 256, MatchOption::getCommand, MatchOption::setCommand));
            if (match.checkPermission(PlayerPermission::isCustomBackgroundImage, false)) {
                this.method_25321(new TextEntry(new class_2588("projectelo.text.waiting_image_url"), 256, MatchOption::getWaitingImageUrl, MatchOption::setWaitingImageUrl));
            }
        }
        // Both pages follow sortedValues order. Each flag lands on exactly one page, because its
        // membership in RULE_FLAGS is compared with rulesPage.
        for (MatchFlag.Type type : MatchFlag.Type.sortedValues()) {
            if (isRuleFlag(type) == this.rulesPage) {
                this.method_25321(new FlagEntry(type));
            }
        }
    }

    /** Ticks the text fields (cursor blink). */
    public void tickEntries() {
        for (OptionEntry entry : this.method_25396()) {
            entry.tick();
        }
    }

    @Nullable
    public OptionEntry getHoveredEntry(int mouseX, int mouseY) {
        return this.method_25308(mouseX, mouseY);
    }

    private boolean canEdit() {
        // False with no match. Every callback calls this at the time of the edit, not only when
        // its row is built.
        return this.match != null && this.match.canManage();
    }

    @Nullable
    @Override
    public class_364 method_25399() {
        return super.method_25336();
    }

    /** Formats an enum name like FILTERED_SEED as "Filtered Seed". */
    private static String formatFlagLabel(MatchFlag.Type type) {
        StringBuilder sb = new StringBuilder();
        // FILTERED_SEED splits into filtered and seed and becomes Filtered Seed; an empty part
        // from a doubled underscore still adds a separating space.
        for (String part : type.name().toLowerCase().split("_")) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.toString();
    }

    /** A row of the list. */
    public abstract class OptionEntry extends class_4265.class_4266<OptionEntry> {
        protected final class_2561 label;

        OptionEntry(class_2561 label) {
            this.label = label;
        }

        /**
         * No-op by default; only the time and text rows override it.
         */
        void tick() {
        }

        abstract class_339 widget();

        @Override
        public List<? extends class_364> method_25396() {
            // Each call returns a new one-element list holding the row's widget.
            return Lists.newArrayList(this.widget());
        }

        @Override
        public void method_25343(class_4587 ms, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float delta) {
            // The label sits 4 pixels in, at (height - 8) / 2 - 2 below the row top; a 20-pixel
            // row gives 4.
            MatchOptionListWidget.this.textRenderer.method_27517(ms, this.label, x + 4, y + (height - 8) / 2 - 2, 0xFFFFFF);
            class_339 widget = this.widget();
            // The widget is moved on every draw, right-aligned 4 pixels inside the row and 1 pixel
            // below its top, so the (0, 0) it was built with does not matter.
            widget.field_22760 = x + width - widget.method_25368() - 4;
            widget.field_22761 = y + 1;
            widget.method_25394(ms, mouseX, mouseY, delta);
        }
    }

    /** A row with a tooltip shown by the room screen. */
    public interface ToolTipEntry {
        class_2561 getTooltip();
    }

    /** On/off toggle of one match flag. */
    public final class FlagEntry extends OptionEntry {
        private final MatchFlag.Type type;
        private final FreeSizeButtonWidget button;

        FlagEntry(MatchFlag.Type type) {
            super(new class_2585(formatFlagLabel(type)));
            this.type = type;
            // A click flips the flag on the shared option and refreshes the button text; without
            // edit rights the click changes nothing.
            this.button = new FreeSizeButtonWidget(0, 0, 30, 20, this.stateText(), b -> {
                if (MatchOptionListWidget.this.canEdit()) {
                    MatchFlag flag = MatchOptionListWidget.this.match.getOption().getFlag();
                    flag.set(this.type, !flag.isEnableFlag(this.type));
                    b.method_25355(this.stateText());
                }
            });
            // Disabled from the start for non-managers; the callback checks again on each click.
            this.button.field_22763 = MatchOptionListWidget.this.canEdit();
        }

        private class_2561 stateText() {
            OnlineMatch current = MatchOptionListWidget.this.match;
            // Reads the live option each time, so the text follows the current flag; with no match
            // it shows off.
            boolean on = current != null && current.getOption().getFlag().isEnableFlag(this.type);
            return on ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text();
        }

        @Override
        class_339 widget() {
            return this.button;
        }
    }

    /** Duration field (seconds, 0 = off) of the option. */
    public final class TimeEntry extends OptionEntry implements ToolTipEntry {
        private final TimeFormatFieldWidget field;

        TimeEntry(class_2561 label, Function<MatchOption, Integer> getter, BiConsumer<MatchOption, Integer> setter) {
            super(label);
            this.field = new TimeFormatFieldWidget(MatchOptionListWidget.this.textRenderer, 0, 0, 50, 20, seconds -> {
                if (MatchOptionListWidget.this.canEdit()) {
                    // A null value from the field is stored as 0, which turns the time off.
                    setter.accept(MatchOptionListWidget.this.match.getOption(), seconds != null ? seconds : 0);
                }
            });
            // No null check here: rows are created only after updateEntries has returned early for
            // a null match.
            this.field.setTime(getter.apply(MatchOptionListWidget.this.match.getOption()));
            this.field.method_1888(MatchOptionListWidget.this.canEdit());
        }

        @Override
        public class_2561 getTooltip() {
            return this.label.method_27662().method_27693(" (").method_10852(new class_2588("projectelo.text.time_format")).method_27693(")");
        }

        @Override
        void tick() {
            // Forwards the tick to the field, as TextEntry does.
            this.field.method_1865();
        }

        @Override
        class_339 widget() {
            return this.field;
        }
    }

    /** Free text field of the option. */
    public final class TextEntry extends OptionEntry {
        private final class_342 field;

        TextEntry(class_2561 label, int maxLength, Function<MatchOption, String> getter, BiConsumer<MatchOption, String> setter) {
            super(label);
            this.field = new class_342(MatchOptionListWidget.this.textRenderer, 0, 0, 150, 20, label);
            // The room name is limited to 32 characters, and the command and image address to 256.
            this.field.method_1880(maxLength);
            String value = getter.apply(MatchOptionListWidget.this.match.getOption());
            // A null stored value shows as an empty field.
            this.field.method_1852(value != null ? value : "");
            // Set after the initial text, so filling in the stored value does not write it back.
            // Each later change stores the whole text, but only when canEdit holds.
            this.field.method_1863(text -> {
                if (MatchOptionListWidget.this.canEdit()) {
                    setter.accept(MatchOptionListWidget.this.match.getOption(), text);
                }
            });
            this.field.method_1888(MatchOptionListWidget.this.canEdit());
        }

        @Override
        void tick() {
            this.field.method_1865();
        }

        @Override
        class_339 widget() {
            return this.field;
        }
    }
}
