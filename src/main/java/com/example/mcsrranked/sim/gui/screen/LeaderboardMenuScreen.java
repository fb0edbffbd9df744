/*
 * Shows a two-choice leaderboard menu: one large button opens EloLeaderboardScreen and the other
 * opens RecordLeaderboardScreen, each with this screen as parent, and a bottom cancel button calls
 * method_25419. Both choice buttons have empty labels, so each frame method_25394 draws the title
 * and the shared content, then renderLeaderboardIcons paints an item icon and a wrapped caption
 * over each button. PlaceholderScreen is a bare titled screen with only the cancel button.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

public class LeaderboardMenuScreen extends RankedScreen {
	public LeaderboardMenuScreen(class_437 parent) {
		super(parent, new class_2588("projectelo.title.leaderboard"));
	}

	@Override
	protected void method_25426() {
		// Both buttons are 100 by 160 and sit 20 apart around field_22789 / 2, so the left one
		// spans -110 to -10 and its centre is 60 left of the midpoint, which the icon and caption
		// code reuses.
		method_25411(new FreeSizeButtonWidget(this.field_22789 / 2 - 110, this.field_22790 / 2 - 80, 100, 160, class_2585.field_24366, (button) -> {
			this.openScreen(new EloLeaderboardScreen(this));
		}));
		method_25411(new FreeSizeButtonWidget(this.field_22789 / 2 + 10, this.field_22790 / 2 - 80, 100, 160, class_2585.field_24366, (button) -> {
			this.openScreen(new RecordLeaderboardScreen(this));
		}));
		this.method_25411(new class_4185(
				this.field_22789 / 2 - 100,
				this.field_22790 - 30,
				200, 20,
				RankedScreenTexts.CANCEL.text(),
				(button) -> {
					this.method_25419();
				}));
	}

	@Override
	public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
		// Stops before any drawing while field_22787 is null, because renderLeaderboardIcons
		// dereferences it.
		if (this.field_22787 == null) {
			return;
		}
		this.method_25420(ms);
		this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
		this.renderQueUiContent(ms, mouseX, mouseY, delta);
		// Drawn after the shared content so the icons and captions land on top of the
		// empty-labelled buttons.
		this.renderLeaderboardIcons(ms);
	}

	private void renderLeaderboardIcons(class_4587 ms) {
		RenderSystem.pushMatrix();
		// Under a 4x scale, coordinates are divided by 8 so they come out at half the screen:
		// field_22789 / 8 - 23 becomes about field_22789 / 2 - 92, and the 64-pixel icon then runs
		// to -28, centred on the left button at -60. The integer division happens before scaling,
		// so the position can drift by a few pixels.
		RenderSystem.scalef(4, 4, 1);
		this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8477), this.field_22789 / 8 - 23, this.field_22790 / 8 - 12);
		RenderSystem.popMatrix();
		int row = 0;
		// The caption wraps at 75 pixels, and each line is centred on the midpoint minus 60 and
		// stacked 10 pixels apart from 30 below the vertical midpoint, just under the icon, which
		// ends about 16 below it.
		for (class_5348 line : this.field_22793.method_1728(new class_2588("projectelo.button.elo_leaderboard"), 75)) {
			int width = this.field_22793.method_27525(line);
			this.field_22793.method_27517(ms, line, this.field_22789 / 2 - 60 - width / 2, this.field_22790 / 2 + 30 + 10 * row, 0xFFFFFF);
			++row;
		}
		RenderSystem.pushMatrix();
		RenderSystem.scalef(4, 4, 1);
		// The extra half unit is 2 screen pixels at this scale, so the icon runs from about +30 to
		// +94, near the right button's centre at +60.
		RenderSystem.translatef(0.5f, 0, 0);
		this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8695), this.field_22789 / 8 + 7, this.field_22790 / 8 - 12);
		RenderSystem.popMatrix();
		// row must restart at zero so the second caption starts at the same height as the first.
		row = 0;
		for (class_5348 line : this.field_22793.method_1728(new class_2588("projectelo.button.any_p_leaderboard"), 75)) {
			int width = this.field_22793.method_27525(line);
			this.field_22793.method_27517(ms, line, this.field_22789 / 2 + 60 - width / 2, this.field_22790 / 2 + 30 + 10 * row, 0xFFFFFF);
			++row;
		}
	}

	/**
	 * Titled screen with only a cancel button; the title key goes straight into class_2588.
	 */
	static class PlaceholderScreen extends RankedScreen {
		PlaceholderScreen(class_437 parent, String titleKey) {
			super(parent, new class_2588(titleKey));
		}

		@Override
		protected void method_25426() {
			this.method_25411(new class_4185(
					this.field_22789 / 2 - 100,
					this.field_22790 - 30,
					200, 20,
					RankedScreenTexts.CANCEL.text(),
					(button) -> {
						this.method_25419();
					}));
		}

		@Override
		public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
			this.method_25420(ms);
			this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
			this.renderQueUiContent(ms, mouseX, mouseY, delta);
		}
	}
}
