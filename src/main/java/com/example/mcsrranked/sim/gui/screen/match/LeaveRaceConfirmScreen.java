/*
 * Asks whether to leave the running weekly race, keeping the Yes button disabled for a cooldown so
 * it cannot be clicked immediately. Yes stops the current race and its world, then opens that
 * week's race-info screen on top of a new match menu and main screen. No closes back to the
 * parent. While Yes is disabled, render darkens it and draws a countdown that tick advances until
 * it enables the button.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.screen.MatchMenuScreen;
import com.example.mcsrranked.sim.gui.screen.RaceInfoScreen;
import com.example.mcsrranked.sim.gui.screen.RankedMainScreen;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_124;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class LeaveRaceConfirmScreen extends RankedScreen {

    /**
     * Cooldown in ticks; tick enables the button on the 31st tick, once tickCount has reached 30
     * before its increment.
     */
    private static final int MAX_FORFEIT_COOLDOWN = 30;

    private class_4185 leaveButton;
    private int tickCount;

    public LeaveRaceConfirmScreen(class_437 parent) {
        super(parent, new class_2588("projectelo.text.confirm_leave_race").method_27695(class_124.field_1061, class_124.field_1067));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        leaveButton = this.method_25411(new class_4185(this.field_22789 / 2 - 100 - 2, this.field_22790 / 2 + 40, 100, 20, RankedScreenTexts.YES.text(), button -> {
            MCSRRankedSimulatorClient.getCurrentRace().ifPresent(race -> race.setRunning(false));
            WorldCreator.getInstance().stopWorld();
            class_310 client = class_310.method_1551();
            if (client != null) {
                // Week id falls back to 0 when no current race is present.
                int weekId = MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::getWeekId).orElse(0);
                client.method_1507(new RaceInfoScreen(
                        new MatchMenuScreen(new RankedMainScreen()),
                        weekId));
            }
        }));
        // Starts disabled; only tick turns it on.
        leaveButton.field_22763 = false;

        // Reset on every init, so re-initialising the screen restarts the cooldown along with the
        // recreated disabled button.
        tickCount = 0;

        this.method_25411(new class_4185(this.field_22789 / 2 + 2, this.field_22790 / 2 + 40, 100, 20, RankedScreenTexts.NO.text(), button -> {
            this.close();
        }));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        super.method_25394(matrices, mouseX, mouseY, delta);
        this.method_27534(matrices, this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 50, 0xFFFFFF);
        if (leaveButton != null && !leaveButton.field_22763) {
            // Translucent black fill (alpha 0x96) over the disabled button.
            this.method_25294(matrices, leaveButton.field_22760, leaveButton.field_22761,
                    leaveButton.field_22760 + leaveButton.method_25368(), leaveButton.field_22761 + leaveButton.method_25364(),
                    0x96000000);
            // Countdown is (30 - tickCount) / 2 + 1, printed as tens.units: tickCount 0 gives 16,
            // "1.6...", and tickCount 29 gives 1, "0.1...".
            int countdown = ((MAX_FORFEIT_COOLDOWN - tickCount) / 2) + 1;
            // Text is centered on the button, with its vertical offset based on an 8-pixel text
            // height.
            this.method_27534(matrices, this.field_22793, new class_2585(String.format("%d.%d...", countdown / 10, countdown % 10)), leaveButton.field_22760 + leaveButton.method_25368() / 2, leaveButton.field_22761 + (leaveButton.method_25364() - 8) / 2, 0xFFFFFF);
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (tickCount++ >= MAX_FORFEIT_COOLDOWN && leaveButton != null) {
            leaveButton.field_22763 = true;
        }
    }
}
