/*
 * Builds a scrollable settings list from options declared with OptionBuilder, where each option
 * becomes a clickable action, an on/off toggle or a value-cycling row under optional category
 * headers. Each OptionBuilder.build call turns the builder into a PendingOption, appends it to the
 * pending list and regenerates every row through rebuild, so rows always appear in build order.
 * Rows read their state through the suppliers stored in PendingOption each time they are drawn. A
 * left click is routed to the row under the cursor before the class_350 base sees it.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.Texts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

public class CategoryOptionListWidget extends class_350<CategoryOptionListWidget.Row> {
  private static final int ROW_PAD = 10;
  private static final int BG_ACTIVE = 0x96000000;
  private static final int BG_HOVER = 0x40FFFFFF;

  /**
   * Every option ever built, in order; rebuild derives all rows from this list and never clears
   * it.
   */
  private final List<PendingOption> pending = new ArrayList<>();

  /**
   * Category of the most recent option that had one; a header row is added only when an option's
   * category differs from it.
   */
  private String lastCategory;

  public CategoryOptionListWidget(int top, int width, int height) {
    super(class_310.method_1551(), width, height, top, top + height, 24);
  }

  public OptionBuilder addOption(String translationKey) {
    return new OptionBuilder(translationKey);
  }

  /**
   * Starts with method_25339 and a null lastCategory so the first categorized option always gets a
   * header. Options with a null category leave lastCategory alone, so categories A, null, A give
   * one header, while A, B, A give three.
   */
  public void rebuild() {
    this.method_25339();
    this.lastCategory = null;

    for (PendingOption option : pending) {
      if (option.category != null && !option.category.equals(this.lastCategory)) {
        this.lastCategory = option.category;
        this.method_25321(new CategoryRow(new class_2588(option.category)));
      }

      // When an option has several kinds of behavior set, onClick wins over a toggle, and a toggle
      // wins over a cycle. An option with none of them adds no row, though it can still add a
      // header.
      if (option.onClick != null) {
        this.method_25321(new ActionRow(option));
      } else if (option.toggleGetter != null) {
        this.method_25321(new ToggleRow(option));
      } else if (option.cycleText != null) {
        this.method_25321(new CycleRow(option));
      }
    }
  }

  @Override
  public boolean method_25402(double mouseX, double mouseY, int button) {
    // Only the left button is offered to rows; a row that returns true consumes the click, and any
    // other result falls through to the base handling.
    if (button == 0) {
      Row row = this.method_25308(mouseX, mouseY);
      if (row != null && row.onClick(button, mouseX, mouseY)) {
        return true;
      }
    }

    return super.method_25402(mouseX, mouseY, button);
  }

  @Nullable
  public class_364 method_25399() {
    return super.method_25336();
  }

  public enum ToggleStyle {
    ON_OFF,
    SHOW_HIDE
  }

  /**
   * Default height and a click handler that consumes nothing, for rows such as headers that react
   * to no click.
   */
  abstract static class Row extends class_350.class_351<Row> {
    int getHeight() {
      return 22;
    }

    boolean onClick(int button, double mouseX, double mouseY) {
      return false;
    }
  }

  static final class CategoryRow extends Row {
    private final class_2561 title;

    CategoryRow(class_2561 title) {
      this.title = title;
    }

    @Override
    public void method_25343(
        class_4587 matrices,
        int index,
        int y,
        int x,
        int entryWidth,
        int entryHeight,
        int mouseX,
        int mouseY,
        boolean hovered,
        float tickDelta) {
      // Header text sits ROW_PAD in from the left and 6 pixels down, drawn in gray.
      class_310.method_1551().field_1772.method_27517(
          matrices,
          this.title,
          x + ROW_PAD,
          y + 6,
          0xFF808080);
    }
  }

  abstract static class OptionRow extends Row {
    final PendingOption option;

    OptionRow(PendingOption option) {
      this.option = option;
    }

    @Override
    int getHeight() {
      // Rows with a description supplier report 34 so a second text line fits below the label.
      return this.option.description != null ? 34 : 22;
    }

    void drawLabel(
        class_4587 ms,
        class_327 tr,
        int x,
        int y,
        int entryWidth) {
      // The label sits 7 pixels down. The description line sits 18 pixels down, and its supplier
      // is read on every draw, so it can return null to hide the line.
      int labelX = x + ROW_PAD + 2;
      tr.method_27517(ms, this.option.label, labelX, y + 7, 0xFFFFFF);

      if (this.option.description != null) {
        class_2561 desc = this.option.description.get();
        if (desc != null) {
          tr.method_27517(ms, desc, labelX, y + 18, 0xFF5555);
        }
      }
    }

    /**
     * Draws a button background of exactly w by h from the class_4185.field_22757 texture. The
     * texture row is 46 + image * 20, so it is 66 normally and 86 when hovered and active. A
     * translucent fill is then laid 1 pixel inside the border, and RenderUtils resets the render
     * state for later drawing.
     */
    static void drawVanillaButton(
        class_4587 ms,
        int x,
        int y,
        int w,
        int h,
        boolean hovered,
        boolean active) {
      class_310 client = class_310.method_1551();
      client.method_1531().method_22813(class_4185.field_22757);
      RenderSystem.color4f(1F, 1F, 1F, 1F);

      int image = 1;
      if (hovered && active) {
        image = 2;
      }

      RenderSystem.enableBlend();
      class_332.method_25293(ms, x, y, w, h, 0, 46 + image * 20, w, h, 256, 256);
      class_332.method_25294(ms, x + 1, y + 1, x + w - 1, y + h - 1, active ? BG_ACTIVE : 0x50000000);
      RenderUtils.prepareWidgetRenderState();
    }
  }

  static final class ActionRow extends OptionRow {
    ActionRow(PendingOption option) {
      super(option);
    }

    @Override
    public void method_25343(
        class_4587 matrices,
        int index,
        int y,
        int x,
        int entryWidth,
        int entryHeight,
        int mouseX,
        int mouseY,
        boolean hovered,
        float tickDelta) {
      class_327 tr = class_310.method_1551().field_1772;
      // The label gets dots appended through Texts.appendDots to set action rows apart from rows
      // with a button.
      class_2561 label = Texts.appendDots(this.option.label);
      tr.method_27517(matrices, label, x + ROW_PAD + 2, y + 7, 0xFFFFFF);

      // The hover fill is drawn after the label, so the label shows through a translucent overlay
      // inset 2 pixels on each side.
      if (hovered) {
        class_332.method_25294(
            matrices,
            x + 2,
            y + 2,
            x + entryWidth - 2,
            y + entryHeight - 2,
            BG_HOVER);
      }
    }

    @Override
    boolean onClick(int button, double mouseX, double mouseY) {
      if (button == 0 && this.option.onClick != null) {
        this.option.onClick.run();
        return true;
      }

      return false;
    }
  }

  static final class ToggleRow extends OptionRow {
    ToggleRow(PendingOption option) {
      super(option);
    }

    @Override
    public void method_25343(
        class_4587 matrices,
        int index,
        int y,
        int x,
        int entryWidth,
        int entryHeight,
        int mouseX,
        int mouseY,
        boolean hovered,
        float tickDelta) {
      class_327 tr = class_310.method_1551().field_1772;

      this.drawLabel(matrices, tr, x, y, entryWidth);

      // The getter is queried on every frame, so the shown state follows changes made outside this
      // widget.
      boolean on = this.option.toggleGetter.getAsBoolean();
      class_2561 state = toggleText(on);

      int btnW = 40;
      int btnH = 20;
      // The 40 by 20 button is right-aligned with ROW_PAD to spare and centered vertically; with
      // entryHeight 24 it starts 2 pixels below y. The hover test is half-open, so the pixel at
      // btnX + 40 no longer counts.
      int btnX = x + entryWidth - btnW - ROW_PAD;
      int btnY = y + (entryHeight - btnH) / 2;
      boolean btnHover = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
      drawVanillaButton(matrices, btnX, btnY, btnW, btnH, btnHover, true);

      // Centers the state text in the button, e.g. a 16-pixel-wide word starts 12 pixels in.
      int tw = tr.method_27525(state);
      tr.method_27517(
          matrices,
          state,
          btnX + (btnW - tw) / 2,
          btnY + 6,
          on ? 0x55FF55 : 0xFF5555);
    }

    private class_2561 toggleText(boolean on) {
      if (this.option.toggleStyle == ToggleStyle.SHOW_HIDE) {
        return on ? RankedScreenTexts.SHOW.text() : RankedScreenTexts.HIDE.text();
      }

      return on ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text();
    }

    /**
     * A left click anywhere on the row flips the value it gets back from the getter. Without a
     * setter the click is not consumed.
     */
    @Override
    boolean onClick(int button, double mouseX, double mouseY) {
      if (button == 0 && this.option.toggleSetter != null) {
        this.option.toggleSetter.accept(!this.option.toggleGetter.getAsBoolean());
        return true;
      }

      return false;
    }
  }

  static final class CycleRow extends OptionRow {
    CycleRow(PendingOption option) {
      super(option);
    }

    @Override
    public void method_25343(
        class_4587 matrices,
        int index,
        int y,
        int x,
        int entryWidth,
        int entryHeight,
        int mouseX,
        int mouseY,
        boolean hovered,
        float tickDelta) {
      class_327 tr = class_310.method_1551().field_1772;

      this.drawLabel(matrices, tr, x, y, entryWidth);

      class_2561 value = this.option.cycleText.get();
      // The button grows to fit its text, with 6 pixels on each side: with the default width 60
      // and a 70-pixel text the button is 82 wide, so it always fits the text.
      int btnW = Math.max(this.option.cycleButtonWidth, tr.method_27525(value) + 12);
      int btnH = 20;
      int btnX = x + entryWidth - btnW - ROW_PAD;
      int btnY = y + (entryHeight - btnH) / 2;
      boolean btnHover = mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
      drawVanillaButton(matrices, btnX, btnY, btnW, btnH, btnHover, true);
      tr.method_27517(matrices, value, btnX + 6, btnY + 6, 0xFFFFFF);
    }

    @Override
    boolean onClick(int button, double mouseX, double mouseY) {
      // The row does not change the value itself; cycleAction must advance it so that the next
      // cycleText read shows the new value.
      if (button == 0 && this.option.cycleAction != null) {
        this.option.cycleAction.run();
        return true;
      }

      return false;
    }
  }

  /**
   * Inner class, so build can reach the owning widget's pending list; a builder only takes effect
   * once build is called.
   */
  public final class OptionBuilder {
    private final String key;
    private String category;
    private Runnable onClick;
    private BooleanSupplier toggleGetter;
    private Consumer<Boolean> toggleSetter;
    private Supplier<class_2561> cycleText;
    private Runnable cycleAction;
    private ToggleStyle toggleStyle = ToggleStyle.ON_OFF;
    private Supplier<class_2561> description;
    private int cycleButtonWidth = 60;

    private OptionBuilder(String key) {
      this.key = key;
    }

    /**
     * toggle and cycle also set the category, so a category set before either of them is
     * overwritten.
     */
    public OptionBuilder category(String categoryKey) {
      this.category = categoryKey;
      return this;
    }

    public OptionBuilder onClick(Runnable action) {
      this.onClick = action;
      return this;
    }

    public OptionBuilder description(Supplier<class_2561> description) {
      this.description = description;
      return this;
    }

    public OptionBuilder toggle(
        String categoryKey,
        BooleanSupplier getter,
        Consumer<Boolean> setter) {
      return this.toggle(categoryKey, getter, setter, ToggleStyle.ON_OFF);
    }

    public OptionBuilder toggle(
        String categoryKey,
        BooleanSupplier getter,
        Consumer<Boolean> setter,
        ToggleStyle style) {
      this.category = categoryKey;
      this.toggleGetter = getter;
      this.toggleSetter = setter;
      this.toggleStyle = style;
      return this;
    }

    public OptionBuilder cycle(
        String categoryKey,
        Supplier<class_2561> text,
        Runnable onCycle) {
      this.category = categoryKey;
      this.cycleText = text;
      this.cycleAction = onCycle;
      return this;
    }

    public OptionBuilder cycleWidth(int width) {
      this.cycleButtonWidth = width;
      return this;
    }

    /**
     * Copies every builder field into a new PendingOption, so later changes to the builder do not
     * reach options already built. Calling build again adds a second option.
     */
    public void build() {
      PendingOption option = new PendingOption();
      option.label = new class_2588(this.key);
      option.category = this.category;
      option.onClick = this.onClick;
      option.toggleGetter = this.toggleGetter;
      option.toggleSetter = this.toggleSetter;
      option.cycleText = this.cycleText;
      option.cycleAction = this.cycleAction;
      option.toggleStyle = this.toggleStyle;
      option.description = this.description;
      option.cycleButtonWidth = this.cycleButtonWidth;
      CategoryOptionListWidget.this.pending.add(option);
      CategoryOptionListWidget.this.rebuild();
    }
  }

  /**
   * Plain holder read directly by the row classes; defaults match the builder's defaults.
   */
  static final class PendingOption {
    class_2561 label;
    String category;
    Runnable onClick;
    BooleanSupplier toggleGetter;
    Consumer<Boolean> toggleSetter;
    Supplier<class_2561> cycleText;
    Runnable cycleAction;
    ToggleStyle toggleStyle = ToggleStyle.ON_OFF;
    Supplier<class_2561> description;
    int cycleButtonWidth = 60;
  }
}
