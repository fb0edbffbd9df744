/*
 * Builds the match selection menu: a tall ranked button, stacked casual and weekly race buttons,
 * join and create private room buttons, an event button and a cancel button, with the mode buttons
 * left unlabelled for renderMatchIcons to decorate. Every frame applyEventLayout reads
 * MCSRRankedSimulatorClient.CURRENT_EVENT to show or hide the event button and shorten the columns
 * above it. Pressing G toggles an edit mode that exposes a name field and a visibility toggle,
 * which write straight into CURRENT_EVENT; the name field gets mouse, key and character input only
 * by explicit forwarding from this screen. Starting ranked, casual or event play goes through
 * startQueue, which sends a queue request to LocalRankedSimulator only when not already queued for
 * that type.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TextureUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.MockCurrentEvent;
import com.example.mcsrranked.sim.model.MatchType;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;

public class MatchMenuScreen extends RankedScreen {
	/**
	 * These heights keep the grid aligned: ranked spans cy - 80 to cy + 80, and two SMALL_HEIGHT
	 * buttons at cy - 80 and cy + 2 leave a 4-pixel gap and end at the same cy + 80.
	 */
	private static final int RANKED_HEIGHT = 160;
	/**
	 * With an event shown, ranked ends at cy + 50, and the 26-high event button at cy + 54 fills
	 * the rest down to cy + 80.
	 */
	private static final int RANKED_HEIGHT_EVENT = 130;
	private static final int SMALL_HEIGHT = 78;
	/**
	 * Casual then spans cy - 80 to cy - 17, and weekly race moves to cy - 13 and ends at cy + 50,
	 * level with the shortened ranked button.
	 */
	private static final int SMALL_HEIGHT_EVENT = 63;
	private FreeSizeButtonWidget rankedModeButton;
	private FreeSizeButtonWidget casualModeButton;
	private FreeSizeButtonWidget weeklyRaceButton;
	private FreeSizeButtonWidget privateRoomJoinButton;
	private FreeSizeButtonWidget privateRoomCreateButton;
	private FreeSizeButtonWidget eventModeButton;
	private FreeSizeButtonWidget discordButton;
	/**
	 * Flipped by the G key; it decides whether the name field and the visibility toggle are shown
	 * and whether input is forwarded to the field.
	 */
	private boolean eventEditMode;
	private class_342 eventNameField;
	private FreeSizeButtonWidget eventVisibleButton;

	public MatchMenuScreen(class_437 parent) {
		super(parent, new class_2588("projectelo.title.select_match"));
	}

	@Override
	protected void method_25426() {
		// Read only when the widgets are built, so a change in queue state shows the next time
		// method_25426 runs.
		boolean queuing = QueueInfoHud.getInstance().shouldDisablePrivateRoom();
		int cx = this.field_22789 / 2;
		int cy = this.field_22790 / 2;
		// The anonymous subclass overrides method_25352 so hovering shows the mode tooltip; ranked
		// keeps its description's own line breaks, while casual wraps at 220 pixels.
		this.rankedModeButton = method_25411(new FreeSizeButtonWidget(cx - 155, cy - 80, 100, RANKED_HEIGHT, class_2585.field_24366, (button) -> {
			this.startQueue(MatchType.RANKED);
		}) {
			@Override
			public void method_25352(class_4587 ms, int mouseX, int mouseY) {
				MatchMenuScreen.this.renderModeTooltip(MatchType.RANKED, false, 220);
			}
		});
		this.casualModeButton = method_25411(new FreeSizeButtonWidget(cx - 50, cy - 80, 100, SMALL_HEIGHT, class_2585.field_24366, (button) -> {
			this.startQueue(MatchType.CASUAL);
		}) {
			@Override
			public void method_25352(class_4587 ms, int mouseX, int mouseY) {
				MatchMenuScreen.this.renderModeTooltip(MatchType.CASUAL, true, 220);
			}
		});
		this.weeklyRaceButton = method_25411(new FreeSizeButtonWidget(cx - 50, cy + 2, 100, SMALL_HEIGHT, class_2585.field_24366, (button) -> {
			this.openScreen(new RaceInfoScreen(this));
		}));
		this.privateRoomJoinButton = method_25411(new FreeSizeButtonWidget(cx + 55, cy - 80, 100, SMALL_HEIGHT, class_2585.field_24366, (button) -> {
			this.openScreen(new InsertMatchCodeScreen(this));
		}));
		// Both private room buttons get field_22763 false while QueueInfoHud says private rooms
		// should be disabled.
		this.privateRoomJoinButton.field_22763 = !queuing;
		this.privateRoomCreateButton = method_25411(new FreeSizeButtonWidget(cx + 55, cy + 2, 100, SMALL_HEIGHT, class_2585.field_24366, (button) -> {
			this.openPrivateRoomCreate();
		}));
		this.privateRoomCreateButton.field_22763 = !queuing;
		this.rankedModeButton.field_22763 = true;
		this.casualModeButton.field_22763 = true;
		// Starts hidden; applyEventLayout sets its visibility each frame from CURRENT_EVENT.
		this.eventModeButton = method_25411(new FreeSizeButtonWidget(cx - 155, cy + 54, 205, 26, new class_2588("projectelo.text.matchtype.event"), (button) -> {
			this.startQueue(MatchType.EVENT);
		}));
		this.eventModeButton.field_22764 = false;
		this.discordButton = method_25411(new FreeSizeButtonWidget(cx + 135, this.field_22790 - 30, 20, 20, class_2585.field_24366, (button) -> {
		}));
		this.method_25411(new class_4185(
				cx - 100,
				this.field_22790 - 30,
				200, 20,
				RankedScreenTexts.CANCEL.text(),
				(button) -> {
					this.method_25419();
				}));
		this.initEventEditControls(cx, cy);
	}

	private void initEventEditControls(int cx, int cy) {
		// Placed under the event button's left edge with the same 205 width; it is registered with
		// method_25429 rather than method_25411, and this screen draws it and forwards input to it
		// itself.
		this.eventNameField = new class_342(this.field_22793, cx - 154, cy + 84, 205, 20, class_2585.field_24366);
		this.eventNameField.method_1880(48);
		this.eventNameField.field_22764 = false;
		// Prefilled from the current event, or empty when there is none; the listener writes every
		// edit back to the event object and does nothing without one.
		this.eventNameField.method_1852(MCSRRankedSimulatorClient.CURRENT_EVENT == null ? "" : MCSRRankedSimulatorClient.CURRENT_EVENT.getName());
		this.eventNameField.method_1863((name) -> {
			if (MCSRRankedSimulatorClient.CURRENT_EVENT != null) {
				MCSRRankedSimulatorClient.CURRENT_EVENT.setName(name);
			}
		});
		this.method_25429(this.eventNameField);
		this.eventVisibleButton = method_25411(new FreeSizeButtonWidget(cx + 55, cy + 84, 100, 20, class_2585.field_24366, (button) -> {
			if (MCSRRankedSimulatorClient.CURRENT_EVENT != null) {
				boolean next = !MCSRRankedSimulatorClient.CURRENT_EVENT.isAvailableAtNow();
				MCSRRankedSimulatorClient.CURRENT_EVENT.setVisible(next);
				button.method_25355(getEventVisibleText(next));
			}
		}));
		this.eventVisibleButton.field_22764 = false;
		// The initial label reads on, but applyEventLayout overwrites it each frame from the
		// event's availability.
		this.eventVisibleButton.method_25355(getEventVisibleText(true));
	}

	private class_2561 getEventVisibleText(boolean visible) {
		// Produces the toggle key text, then ": ", then the ON or OFF text.
		return new class_2588("projectelo.button.toggle").method_27693(": ")
				.method_10852(visible ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text());
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// The name field gets the click first while edit mode shows it, and a click it consumes
		// stops here instead of also reaching the buttons.
		if (this.eventEditMode && this.eventNameField != null && this.eventNameField.field_22764) {
			if (this.eventNameField.method_25402(mouseX, mouseY, button)) {
				return true;
			}
		}
		// Right click opens the info screen of the hovered match mode
		if (button == 1 && this.field_22787 != null) {
			if (this.rankedModeButton != null && this.rankedModeButton.method_25405(mouseX, mouseY)) {
				this.openScreen(new MatchModeInfoScreen(this, MatchType.RANKED));
				return true;
			}
			if (this.casualModeButton != null && this.casualModeButton.method_25405(mouseX, mouseY)) {
				this.openScreen(new MatchModeInfoScreen(this, MatchType.CASUAL));
				return true;
			}
			// The event button only matches while visible, so a right click where it would sit
			// while hidden falls through.
			if (this.eventModeButton != null && this.eventModeButton.field_22764 && this.eventModeButton.method_25405(mouseX, mouseY)) {
				this.openScreen(new MatchModeInfoScreen(this, MatchType.EVENT));
				return true;
			}
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	private void renderModeTooltip(MatchType type, boolean wrapDescription, int wrapWidth) {
		// Nothing is shown without a type, and the wrapping below needs field_22793.
		if (type == null || this.field_22793 == null) {
			return;
		}
		List<class_5348> tooltips = new ArrayList<>();
		class_2561 descriptionText = new class_2588(type.getDescriptionKey());
		// Wrapping goes through method_1728 at wrapWidth; otherwise the resolved description is
		// split on newline characters, so each source line becomes one tooltip line however long
		// it is.
		if (wrapDescription) {
			tooltips.addAll(this.field_22793.method_1728(descriptionText, wrapWidth));
		} else {
			for (String line : descriptionText.getString().split("\n")) {
				tooltips.add(new class_2585(line));
			}
		}
		// An empty line separates the description from the hint in parentheses.
		tooltips.add(class_2585.field_24366);
		tooltips.add(new class_2585("( ")
				.method_10852(new class_2588("projectelo.info.show_info"))
				.method_27693(" )")
				.method_27692(class_124.field_1054));
		// A new overlay is built and passed to addOverlay on every hover callback; nothing is kept
		// in a field.
		this.addOverlay(new TooltipOverlay.Builder()
				.setTexts(tooltips)
				.disableFirstLinePadding()
				.build(this));
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// The G key toggles the event edit controls
		if (keyCode == GLFW.GLFW_KEY_G && !(this.eventEditMode && this.eventNameField != null && this.eventNameField.field_22764 && this.eventNameField.method_25370())) {
			// Both edit controls flip with the mode so they appear and disappear together;
			// applyEventLayout repeats this next frame and hides them anyway when there is no
			// event.
			this.eventEditMode = !this.eventEditMode;
			if (this.eventNameField != null) {
				this.eventNameField.field_22764 = this.eventEditMode;
			}
			if (this.eventVisibleButton != null) {
				this.eventVisibleButton.field_22764 = this.eventEditMode;
			}
			return true;
		}
		// In edit mode any other key goes to the name field first and stops here if the field
		// consumes it.
		if (this.eventEditMode && this.eventNameField != null && this.eventNameField.method_25404(keyCode, scanCode, modifiers)) {
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		// Typed characters reach the name field only while edit mode has it visible.
		if (this.eventEditMode && this.eventNameField != null && this.eventNameField.field_22764) {
			if (this.eventNameField.method_25400(chr, modifiers)) {
				return true;
			}
		}
		return super.method_25400(chr, modifiers);
	}

	private void startQueue(MatchType type) {
		// True only when a queue exists and its match type equals the requested one; a queue of
		// another type counts as not queued.
		boolean inQueue = MCSRRankedSimulatorClient.getCurrentQueue()
				.map(q -> q.getMatchType() == type)
				.orElse(false);
		if (inQueue) {
			this.openScreen(new MatchBattleScreen(this, type));
		} else {
			// Emits the queue request with the type's ID, an empty string and 0 before showing the
			// battle screen; when already queued for this type the request is skipped and only the
			// screen opens.
			LocalRankedSimulator.getInstance().emit("p$queue", type.getID(), "", 0);
			this.openScreen(new MatchBattleScreen(this, type));
		}
	}

	private void openPrivateRoomCreate() {
		// Calls onInitializeMod first while LOCAL_PLAYER is null, before MatchRoomScreen.openQueue
		// runs with an empty string.
		if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null) {
			MCSRRankedSimulatorClient.onInitializeMod();
		}
		MatchRoomScreen.openQueue(this.field_22787, this, "");
	}

	private void applyEventLayout() {
		// Resets to the non-event layout every frame, so the heights and weekly race's position
		// revert as soon as an event disappears or stops being available.
		int cy = this.field_22790 / 2;
		this.rankedModeButton.setHeight(RANKED_HEIGHT);
		this.casualModeButton.setHeight(SMALL_HEIGHT);
		this.weeklyRaceButton.setHeight(SMALL_HEIGHT);
		this.weeklyRaceButton.field_22761 = cy + 2;
		MockCurrentEvent event = MCSRRankedSimulatorClient.CURRENT_EVENT;
		// Without an event the event button and both edit controls are hidden, even in edit mode.
		if (event == null) {
			this.eventModeButton.field_22764 = false;
			if (this.eventVisibleButton != null) {
				this.eventVisibleButton.field_22764 = false;
			}
			if (this.eventNameField != null) {
				this.eventNameField.field_22764 = false;
			}
			return;
		}
		this.eventModeButton.method_25355(new class_2585("")
				.method_10852(new class_2588("projectelo.text.matchtype.event"))
				.method_27693(": " + event.getName()));
		// The event button shows only while isAvailableAtNow is true, and only then do the columns
		// shrink to make room for it.
		this.eventModeButton.field_22764 = event.isAvailableAtNow();
		if (this.eventVisibleButton != null) {
			this.eventVisibleButton.method_25355(getEventVisibleText(event.isAvailableAtNow()));
			this.eventVisibleButton.field_22764 = this.eventEditMode;
		}
		if (this.eventNameField != null) {
			this.eventNameField.field_22764 = this.eventEditMode;
		}
		if (this.eventModeButton.field_22764) {
			this.rankedModeButton.setHeight(RANKED_HEIGHT_EVENT);
			this.casualModeButton.setHeight(SMALL_HEIGHT_EVENT);
			this.weeklyRaceButton.setHeight(SMALL_HEIGHT_EVENT);
			// cy - 13 is 4 pixels below casual's new bottom edge at cy - 17.
			this.weeklyRaceButton.field_22761 = cy - 13;
		}
	}

	@Override
	public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
		if (this.field_22787 == null) {
			return;
		}
		// Layout is applied before the superclass draws the widgets, so they render at this
		// frame's sizes and positions.
		this.applyEventLayout();
		this.renderMatchMenuBackground(ms);
		this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
		if (this.eventEditMode) {
			this.drawCenteredTextWithShadow(ms, EditScreenTexts.key("mode_hint_event").method_27662().method_27692(class_124.field_1054), this.field_22789 / 2, 46, 0xFFFFFF);
		}
		// Icons and captions come after the widgets so they sit on top of the empty-labelled
		// buttons.
		super.method_25394(ms, mouseX, mouseY, delta);
		this.renderMatchIcons(ms);
		// The name field is drawn here by hand, last, and only when method_1885 returns true.
		if (this.eventNameField != null && this.eventNameField.method_1885()) {
			this.eventNameField.method_25394(ms, mouseX, mouseY, delta);
		}
	}

	private void renderMatchIcons(class_4587 ms) {
		RenderUtils.prepareWidgetRenderState();
		RenderUtils.beginDecorativeGuiDraw();
		// eventActive drives every vertical shift below, matching the shrink applyEventLayout
		// gives the ranked, casual and weekly race buttons; the private room icons and captions
		// keep fixed positions.
		boolean eventActive = this.eventModeButton != null && this.eventModeButton.field_22764;
		if (eventActive) {
			// Two 16-pixel icons are inset 5 pixels from the event button's left and right edges:
			// width - 21 is 16 plus 5.
			this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8463),
					this.eventModeButton.field_22760 + 5,
					this.eventModeButton.field_22761 + 5);
			this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8463),
					this.eventModeButton.field_22760 + this.eventModeButton.method_25368() - 21,
					this.eventModeButton.field_22761 + 5);
		}
		RenderSystem.pushMatrix();
		RenderSystem.scalef(4, 4, 1);
		RenderSystem.translatef(0.5f, 0, 0);
		// At 4x scale with a half-unit shift, field_22789 / 8 - 35 lands about 138 left of the
		// midpoint, so the 64-pixel icon is centred near the ranked column at -105; with an event
		// the 3-unit lift raises it 12 pixels.
		this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8449),
				this.field_22789 / 8 - 35,
				this.field_22790 / 8 - 12 - (eventActive ? 3 : 0));
		RenderSystem.popMatrix();
		// With an event the ranked caption rises 20 pixels, from cy + 40 to cy + 20, so it stays
		// inside the shortened button, which now ends at cy + 50.
		this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.matchtype.ranked"), this.field_22789 / 2 - 105, this.field_22790 / 2 + 40 - (eventActive ? 20 : 0), 0xFFFFFF);
		RenderSystem.pushMatrix();
		RenderSystem.scalef(2, 2, 1);
		RenderSystem.translatef(0.5f, 0, 0);
		// At 2x scale, field_22789 / 4 - 8 plus the half unit puts the 32-pixel icon's left edge
		// 15 left of the midpoint, centring it on the casual column.
		this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8687),
				this.field_22789 / 4 - 8,
				this.field_22790 / 4 - 32 - (eventActive ? 4 : 0));
		RenderSystem.popMatrix();
		// With an event the casual caption moves up 16 pixels along with the 4-unit icon lift,
		// keeping it inside casual's shorter button.
		this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.matchtype.casual"), this.field_22789 / 2, this.field_22790 / 2 - 20 - (eventActive ? 16 : 0), 0xFFFFFF);
		RenderSystem.pushMatrix();
		RenderSystem.scalef(2, 2, 1);
		RenderSystem.translatef(-0.5f, 0, 0);
		this.field_22787.method_1531().method_22813(GuiIdentifiers.DEFAULT_GUI);
		class_332.method_25293(ms,
				this.field_22789 / 4 - 8,
				this.field_22790 / 4 + 9 - (eventActive ? 12 : 0),
				16, 16, 16.0f, 16.0f, 16, 16, TextureUtils.GUI_ATLAS, TextureUtils.GUI_ATLAS);
		RenderSystem.popMatrix();
		// With an event the weekly race caption moves up 30, from cy + 62 to cy + 32, following
		// the button's move from cy + 2 to cy - 13 and its shorter height.
		this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.title.weekly_race"), this.field_22789 / 2, this.field_22790 / 2 + 62 - (eventActive ? 30 : 0), 0xFFFFFF);
		RenderSystem.pushMatrix();
		RenderSystem.scalef(2, 2, 1);
		// At 2x, field_22789 / 4 + 44 is 88 right of the midpoint, so the 32-pixel icon is centred
		// at +104 over the private room column.
		this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8674), this.field_22789 / 4 + 44, this.field_22790 / 4 - 32);
		RenderSystem.popMatrix();
		this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.button.join_room"), this.field_22789 / 2 + 105, this.field_22790 / 2 - 20, 0xFFFFFF);
		RenderSystem.pushMatrix();
		RenderSystem.scalef(2, 2, 1);
		this.field_22787.method_1480().method_27953(new class_1799(class_1802.field_8465), this.field_22789 / 4 + 44, this.field_22790 / 4 + 9);
		RenderSystem.popMatrix();
		this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.button.create_room"), this.field_22789 / 2 + 105, this.field_22790 / 2 + 62, 0xFFFFFF);
		if (this.discordButton != null) {
			this.field_22787.method_1531().method_22813(GuiIdentifiers.DISCORD_SOCIAL);
			// The 12-pixel icon, inset 4 on each side, fills the 20-pixel discord button.
			class_332.method_25293(ms,
					this.discordButton.field_22760 + 4,
					this.discordButton.field_22761 + 4,
					12, 12, 0f, 0f, 64, 64, 64, 64);
		}
		RenderUtils.endDecorativeGuiDraw();
	}

	/**
	 * Titled screen with only a cancel button, built from either a MatchType's key or a raw title
	 * key, drawn over the match menu background.
	 */
	static class PlaceholderScreen extends RankedScreen {
		PlaceholderScreen(class_437 parent, MatchType type) {
			super(parent, new class_2588(type.getKey()));
		}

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
			this.renderMatchMenuBackground(ms);
			this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
			this.renderQueUiContent(ms, mouseX, mouseY, delta);
		}
	}
}
