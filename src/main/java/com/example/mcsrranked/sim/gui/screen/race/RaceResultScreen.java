/*
 * Screen for a weekly race that works in two phases. Until markEnd() is called, each tick and
 * render goes to the client's field_1705. After that, the screen draws its own background and the
 * race result's status text. Once the result reports done, tick stops the world, shows a toast and
 * clears the current race before closing the screen.
 */
package com.example.mcsrranked.sim.gui.screen.race;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.MessageToast;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_2588;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class RaceResultScreen extends RankedScreen {
	private final WeeklyRace race;
	/**
	 * Set only through markEnd(). It switches rendering from field_1705 to this screen and allows
	 * the end sequence in tick.
	 */
	private boolean markEnd;
	
	public RaceResultScreen(class_437 parent, WeeklyRace race) {
		super(parent, new class_2588("projectelo.title.weekly_race"));
		this.race = race;
	}
	
	@Override
	public boolean method_25422() {
		return false;
	}
	
	public void markEnd() {
		this.markEnd = true;
	}
	
	@Override
	public void method_25393() {
		if (this.field_22787 != null && this.field_22787.field_1705 != null) {
			this.field_22787.field_1705.method_1748();
		}
		super.method_25393();
		// The race may not have a result yet, so the result is only ticked once it exists.
		if (this.race.getResult() != null) {
			this.race.getResult().tick();
		}
		if (this.markEnd && this.race.getResult() != null && this.race.getResult().isDone()) {
			// The world is stopped first, and the wait for idle generation is bounded by 10000L,
			// so the screen closes even if generation never settles.
			WorldCreator.getInstance().stopWorld();
			WorldCreator.awaitIdleGeneration(10000L);
			if (this.field_22787 != null) {
				this.field_22787.method_1566().method_1999(new MessageToast(new class_2588(this.race.getResult().getStatusKey())));
			}
			// The current race is cleared before method_25419 is called.
			MCSRRankedSimulatorClient.clearCurrentRace();
			method_25419();
		}
	}
	
	@Override
	public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
		if (!this.markEnd) {
			if (this.field_22787 != null && this.field_22787.field_1705 != null) {
				this.field_22787.field_1705.method_1753(ms, delta);
			}
			return;
		}
		method_25420(ms);
		// The status line shows only while the result is not done, because a done result makes
		// tick close the screen.
		if (this.race.getResult() != null && !this.race.getResult().isDone()) {
			drawCenteredTextWithShadow(ms, field_22793, new class_2588(this.race.getResult().getStatusKey()), field_22789 / 2, field_22790 / 2 - 12, 0xFFFFFF);
		}
	}
}
