/*
 * Shows weekly race records as selectable rows of rank, nickname and time for a RaceInfoScreen. A
 * left click on a row either hands its record to parent.onEditRecordSelected in edit mode or
 * selects the row. Selecting a non-null row passes its record to parent.setSelectedGhost.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.screen.RaceInfoScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

public class RaceRecordWidget extends class_4265<RaceRecordWidget.Entry> implements RankedEntryListWidget {
   private static final class_2960 TRIAL_ICON = new class_2960("realms", "textures/gui/realms/trial_icon.png");
   private final RaceInfoScreen parent;
   private boolean editMode;

   public RaceRecordWidget(RaceInfoScreen parent) {
      // The width is the parent's width divided by 1.75, so a 700-wide screen gives 400.
      super(class_310.method_1551(), (int)((float)parent.field_22789 / 1.75F), parent.field_22790, 42, parent.field_22790 - 10, 11);
      this.parent = parent;
   }

   public void setEditMode(boolean editMode) {
      this.editMode = editMode;
   }

   public int getRenderWidth() {
      // Adds field_19088 to the overridden method_25329, which is already 10 less than the
      // superclass value.
      return this.field_19088 + this.method_25329();
   }

   /**
    * Builds one Entry per record, in list order. Each entry holds this widget so it can reach
    * editMode and the parent.
    */
   public void updateRecords(List<MockWeeklyRaceData.Record> records) {
      this.method_25314(records.stream().map((record) -> {
         return new Entry(this, record);
      }).collect(Collectors.toList()));
   }

   /**
    * A null entry still reaches the superclass but leaves the parent's selected ghost unchanged.
    */
   public void method_25313(Entry entry) {
      super.method_25313(entry);
      if (entry != null) {
         this.parent.setSelectedGhost(entry.record);
      }

   }

   protected int method_25329() {
      return super.method_25329() - 10;
   }

   public boolean method_25401(double mouseX, double mouseY, double amount) {
      // Scrolls 2.5 times as far per step: an amount of 1 is passed on as 2.5.
      return super.method_25401(mouseX, mouseY, amount * 2.5D);
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   public static final class Entry extends class_4265.class_4266<Entry> {
      private final RaceRecordWidget widget;
      private final MockWeeklyRaceData.Record record;

      Entry(RaceRecordWidget widget, MockWeeklyRaceData.Record record) {
         this.widget = widget;
         this.record = record;
      }

      public List<? extends class_364> method_25396() {
         return Lists.newArrayList();
      }

      public void method_25343(class_4587 m, int idx, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
         class_310 client = class_310.method_1551();
         if (client != null) {
            BasePlayerRender.drawEloRank(m, x, y, this.record.rank);
            BasePlayerRender.renderNickname(m, x + 32, y, this.record.player, this.widget.parent, mouseX, mouseY);
            class_2561 time = new class_2585(TimeFormatUtils.timeToStringFormat(this.record.timeMs));
            int timeWidth = client.field_1772.method_27525(time);
            // The time is right-aligned with a 4-pixel margin from the entry's right edge.
            client.field_1772.method_27528(m, time, x + entryWidth - timeWidth - 4, y, 16777215);
            if (this.record.player.isMe()) {
               client.method_1531().method_22813(RaceRecordWidget.TRIAL_ICON);
               // Alternates between the two 8x8 frames of TRIAL_ICON every 800 ms and draws them
               // 12 pixels left of the row start.
               int offset = ((int)(System.currentTimeMillis() / 800L) & 1) == 1 ? 8 : 0;
               class_332.method_25293(m, x - 12, y, 8, 8, 0.0F, (float)offset, 8, 8, 8, 16);
            }

         }
      }

      /**
       * Only button 0 triggers editing or selection, and in edit mode the row is not selected.
       * Every click still reaches the superclass, and its result is returned.
       */
      public boolean method_25402(double mouseX, double mouseY, int button) {
         if (button == 0) {
            if (this.widget.editMode) {
               this.widget.parent.onEditRecordSelected(this.record);
            } else {
               this.widget.method_25313(this);
            }
         }

         return super.method_25402(mouseX, mouseY, button);
      }
   }
}
