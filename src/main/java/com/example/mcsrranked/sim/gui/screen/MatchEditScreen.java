/*
 * Builds a scrollable form for creating one locally stored match or editing an existing one, with
 * every edit held in a MatchEditDraft. Before each action that reads the draft (randomize, lock
 * toggle, timeline, skin picker, save), syncFieldsToDraft copies the typed text into it;
 * refreshFieldsFromDraft copies values back after randomizing. Widget positions come from
 * MatchEditScreenLayout and formScroll, and they are recomputed on every render and every scroll.
 * Form rows are drawn by this class inside a scissor region, so shouldRenderChild reports false
 * for them. Saving validates and builds the match, adds it to the profile or replaces it there,
 * persists, tells a UserMatchListScreen parent, then calls method_25419.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.layout.MatchEditScreenLayout;
import com.example.mcsrranked.sim.gui.util.CustomSkinService;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.SkinFilePicker;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.MatchEditDraft;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

/** Create or edit a local match. */
public class MatchEditScreen extends RankedScreen {
	private static final int PANEL_COLOR = 0xFF181818;
	private static final int PANEL_BORDER = 0xFF5E5E5E;
	private static final int FOOTER_PANEL = 0xFF121212;
	/**
	 * Width of the opponent skin button and its gap. repositionWidgets subtracts both from the
	 * field width so the opponent field and the button share row 2.
	 */
	private static final int OPP_SKIN_BTN_W = 74;
	private static final int OPP_SKIN_BTN_GAP = 6;

	/**
	 * May be null. Randomizing then draws existing matches from LocalProfileStore instead, and
	 * saveMatch refuses to save.
	 */
	private final MockStatisticPlayer profile;
	/**
	 * Holds every edited value; the widgets only mirror it through the sync and refresh methods.
	 */
	private final MatchEditDraft draft;
	/**
	 * True when no existing match was passed. It picks the title, whether a new id is assigned on
	 * save, add versus replace, and whether randomizing keeps the typed date.
	 */
	private final boolean creating;

	private MatchEditScreenLayout layout;
	/**
	 * Pixel offset of the form rows. It is clamped to [0, layout.maxScroll] in method_25426, on
	 * every render and on every scroll.
	 */
	private int formScroll;
	/**
	 * Membership in these lists decides which buttons the custom render loops draw and which ones
	 * shouldRenderChild and shouldReceiveChildClick single out.
	 */
	private final List<class_4185> formToggleButtons = new ArrayList<>();
	private final List<class_4185> formExtraButtons = new ArrayList<>();
	private final List<class_4185> footerOptionButtons = new ArrayList<>();

	private class_342 dateField;
	private class_342 timeField;
	private class_342 opponentField;
	private class_4185 opponentSkinButton;
	private class_342 localEloField;
	private class_342 localDeltaField;
	private class_342 oppEloField;
	private class_342 oppDeltaField;

	private class_4185 typeButton;
	private class_4185 winnerButton;
	private class_4185 forfeitButton;
	private class_4185 decayButton;
	private class_4185 seedButton;
	private class_4185 bastionButton;
	private class_4185 randomizeButton;
	private class_4185 lockRankedButton;
	private class_4185 timelineEditButton;
	private class_4185 saveButton;
	private class_4185 cancelButton;
	private class_4185 backButton;

	/**
	 * Starts with an empty text, and rendering skips the status line while its string is empty.
	 */
	private class_2561 statusMessage = class_2585.field_24366;
	private int statusColor = 0xFF5555;

	public MatchEditScreen(class_437 parent, MockStatisticPlayer profile) {
		// Passing a null match puts the screen in creating mode.
		this(parent, profile, (SimMatchData) null);
	}

	public MatchEditScreen(class_437 parent, MockStatisticPlayer profile,
			SimMatchData existing) {
		super(parent, new class_2588("projectelo.title.match_info"));
		this.profile = profile;
		OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
		// A new draft starts from the local player; an existing match is copied into a draft, so
		// the match itself is only replaced on save.
		this.draft = existing == null
				? MatchEditDraft.forNew(local)
				: MatchEditDraft.fromMatch(existing, local);
		this.creating = existing == null;
		// Asks CustomSkinService to reload the saved skin for an opponent UUID the draft already
		// has.
		if (this.draft.getOpponentUuid() != null) {
			CustomSkinService.reloadPersistedSkin(this.draft.getOpponentUuid());
		}
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// The lists are cleared first so a repeat call doesn't keep buttons from an earlier call.
		formToggleButtons.clear();
		formExtraButtons.clear();
		footerOptionButtons.clear();
		layout = MatchEditScreenLayout.compute(field_22789, field_22790);
		// The layout is recomputed from field_22789 and field_22790, so an old scroll value is
		// clamped to the new maxScroll.
		formScroll = class_3532.method_15340(formScroll, 0, layout.maxScroll);

		backButton = method_25411(new FreeSizeButtonWidget(
				layout.panelLeft + 6, layout.panelTop + 4, 20, 20,
				new class_2585("\u25c0"), b -> method_25419()));

		// Fields are created at 0,0 with width 80; repositionWidgets gives them their real row
		// bounds. The numbers are maximum text lengths.
		dateField = addFormField(TimeFormatUtils.formatDateTime24(draft.getDateMs()), 28);
		timeField = addFormField(TimeFormatUtils.formatFinishTimeEdit(draft.getTimeMs()), 24);
		opponentField = addFormField(draft.getOpponentNick(), 32);
		opponentSkinButton = method_25411(new class_4185(0, 0,
				OPP_SKIN_BTN_W, 18, EditScreenTexts.key("match_opponent_skin"),
				b -> openOpponentSkinPicker()));
		formExtraButtons.add(opponentSkinButton);
		// The Elo filters accept empty text or digits only. The delta filters accept an optional
		// sign and then digits, so "+" or "-" alone passes the filter; parseDelta then throws, and
		// the draft keeps its old delta.
		localEloField = addFormField(String.valueOf(draft.getLocalElo()), 6,
				s -> s.isEmpty() || s.matches("\\d+"));
		localDeltaField = addFormField(formatDelta(draft.getLocalDelta()), 6,
				s -> s.isEmpty() || s.matches("[+-]?\\d*"));
		oppEloField = addFormField(String.valueOf(draft.getOpponentElo()), 6,
				s -> s.isEmpty() || s.matches("\\d+"));
		oppDeltaField = addFormField(formatDelta(draft.getOpponentDelta()), 6,
				s -> s.isEmpty() || s.matches("[+-]?\\d*"));

		int fw = layout.fieldWidth;
		int half = layout.halfFieldWidth;
		// Each toggle changes the draft first and then relabels itself from the new draft state.
		typeButton = addFormToggle(typeLabel(), fw, b -> {
			draft.cycleType();
			typeButton.method_25355(typeLabel());
		});
		winnerButton = addFormToggle(winnerLabel(), fw, b -> {
			draft.cycleWinner();
			winnerButton.method_25355(winnerLabel());
		});
		forfeitButton = addFormToggle(forfeitLabel(), half, b -> {
			draft.toggleForfeited();
			forfeitButton.method_25355(forfeitLabel());
		});
		// The winner label is refreshed as well, because winnerLabel shows the decay text whenever
		// the draft is decayed.
		decayButton = addFormToggle(decayLabel(), half, b -> {
			draft.toggleDecayed();
			decayButton.method_25355(decayLabel());
			winnerButton.method_25355(winnerLabel());
		});

		seedButton = addFooterToggle(seedLabel(), b -> {
			draft.cycleSeedType();
			seedButton.method_25355(seedLabel());
		});
		bastionButton = addFooterToggle(bastionLabel(), b -> {
			draft.cycleBastionType();
			bastionButton.method_25355(bastionLabel());
		});
		
		// Four action buttons with three 8-pixel gaps (24) are centred in the panel. Example:
		// panelWidth 400 gives (400-34)/4=91, totalW=388 and startX=panelLeft+6. panelWidth 200
		// gives 41, which is clamped to 70, so totalW=304 and the row starts 52 pixels left of the
		// panel.
		int btnW = Math.min(92, Math.max(70, (layout.panelWidth - 34) / 4));
		int totalW = btnW * 4 + 24;
		int startX = layout.panelLeft + (layout.panelWidth - totalW) / 2;
		// Slot order is timeline, randomize, save, cancel. The lock button takes randomize's x but
		// sits on its own row at lockRankedBtnY.
		timelineEditButton = method_25411(new class_4185(startX, layout.actionBtnY,
				btnW, MatchEditScreenLayout.BTN_H, EditScreenTexts.key("timeline_edit").method_27662()
				.method_27692(class_124.field_1076), b -> openTimelineEditor()));
		randomizeButton = method_25411(new class_4185(
				startX, layout.actionBtnY, btnW, MatchEditScreenLayout.BTN_H,
				EditScreenTexts.key("random_fill").method_27662()
						.method_27692(class_124.field_1075),
				b -> randomizeAll()));
		// Moves randomize from the first slot into the second.
		randomizeButton.field_22760 = startX + btnW + 8;
		lockRankedButton = method_25411(new class_4185(
				randomizeButton.field_22760, layout.lockRankedBtnY, btnW, MatchEditScreenLayout.BTN_H,
				lockRankedLabel(), b -> toggleLockRankedMode()));
		saveButton = method_25411(new class_4185(startX + (btnW + 8) * 2,
				layout.actionBtnY, btnW, MatchEditScreenLayout.BTN_H, EditScreenTexts.save(), b -> saveMatch()));
		cancelButton = method_25411(new class_4185(startX + (btnW + 8) * 3,
				layout.actionBtnY, btnW, MatchEditScreenLayout.BTN_H, RankedScreenTexts.CANCEL.text(), b -> method_25419()));

		// Places every widget for the current scroll before the first frame, then focuses the date
		// field.
		repositionWidgets();
		method_25395(dateField);
	}

	private class_342 addFormField(String text, int maxLen) {
		// The filter accepts any text.
		return addFormField(text, maxLen, s -> true);
	}

	private class_342 addFormField(String text, int maxLen,
			Predicate<String> filter) {
		class_342 field = new class_342(field_22793, 0, 0, 80, MatchEditScreenLayout.FIELD_H,
				class_2585.field_24366);
		field.method_1852(text);
		field.method_1880(maxLen);
		field.method_1890(filter);
		// The field is added to field_22786 and not passed through method_25411. Its clicks,
		// typing and drawing are routed by this class's overrides.
		field_22786.add(field);
		return field;
	}

	private class_4185 addFormToggle(class_5250 label, int btnWidth,
			class_4185.class_4241 action) {
		// Registered through method_25411 and also listed in formToggleButtons, so
		// renderFormToggles draws it clipped to the form area.
		class_4185 btn = new class_4185(0, 0, btnWidth, 18, label, action);
		formToggleButtons.add(btn);
		return method_25411(btn);
	}

	private class_4185 addFooterToggle(class_5250 label,
			class_4185.class_4241 action) {
		class_4185 btn = new class_4185(0, 0, 100, 18, label, action);
		footerOptionButtons.add(btn);
		return method_25411(btn);
	}

	/**
	 * Row map: 0 date, 1 finish time, 2 opponent plus skin button, 3 local Elo and delta, 4
	 * opponent Elo and delta, 5 type, 6 winner, 7 forfeit and decay. The null checks let it run
	 * before the layout or the widgets exist.
	 */
	private void repositionWidgets() {
		if (layout == null) {
			return;
		}
		int fw = layout.fieldWidth;
		int half = layout.halfFieldWidth;
		int fx = layout.fieldX;
		int scroll = formScroll;

		setFieldBounds(dateField, fx, 0, Math.min(220, fw), scroll);
		setFieldBounds(timeField, fx, 1, Math.min(160, fw), scroll);
		// Example: fw 300 gives 300-74-6=220. fw 150 gives 70, which is raised to 100, and the
		// skin button then reaches past fw.
		int oppFieldW = Math.max(100, fw - OPP_SKIN_BTN_W - OPP_SKIN_BTN_GAP);
		setFieldBounds(opponentField, fx, 2, oppFieldW, scroll);
		positionOpponentSkinButton(fx + oppFieldW + OPP_SKIN_BTN_GAP, 2, scroll);
		// Example: fw 300 gives eloWidth min(96, 142)=96, deltaX=fx+102 and deltaWidth 198. fw 120
		// gives eloWidth 72 and deltaWidth max(72, 42)=72.
		int eloWidth = Math.min(96, Math.max(72, fw / 2 - 8));
		int deltaX = fx + eloWidth + 6;
		int deltaWidth = Math.max(72, fw - eloWidth - 6);
		setFieldBounds(localEloField, fx, 3, eloWidth, scroll);
		setFieldBounds(localDeltaField, deltaX, 3, deltaWidth, scroll);
		setFieldBounds(oppEloField, fx, 4, eloWidth, scroll);
		setFieldBounds(oppDeltaField, deltaX, 4, deltaWidth, scroll);

		setToggleBounds(typeButton, fx, 5, fw, scroll);
		setToggleBounds(winnerButton, fx, 6, fw, scroll);
		setToggleBounds(forfeitButton, fx, 7, half, scroll);
		// The decay toggle starts 10 pixels right of the half-width forfeit toggle.
		setToggleBounds(decayButton, fx + half + 10, 7, half, scroll);
		
		// Footer options sit at fixed layout positions and ignore formScroll.
		int optionW = layout.fieldWidth;
		int optionX = layout.fieldX;
		if (seedButton != null) {
			seedButton.field_22760 = optionX;
			seedButton.field_22761 = layout.seedBtnY;
			seedButton.method_25358(optionW);
		}
		if (bastionButton != null) {
			bastionButton.field_22760 = optionX;
			bastionButton.field_22761 = layout.bastionBtnY;
			bastionButton.method_25358(optionW);
		}

		if (randomizeButton != null) {
			// Reuses the button width already set in method_25426, so only the x positions follow
			// the current layout.
			int btnW = timelineEditButton != null
					? timelineEditButton.method_25368()
					: randomizeButton.method_25368();
			int totalW = btnW * 4 + 24;
			int startX = layout.panelLeft + (layout.panelWidth - totalW) / 2;
			if (timelineEditButton != null) {
				timelineEditButton.field_22760 = startX;
				timelineEditButton.field_22761 = layout.actionBtnY;
			}
			randomizeButton.field_22760 = startX + btnW + 8;
			randomizeButton.field_22761 = layout.actionBtnY;
			if (lockRankedButton != null) {
				lockRankedButton.field_22760 = randomizeButton.field_22760;
				lockRankedButton.field_22761 = layout.lockRankedBtnY;
				lockRankedButton.method_25358(btnW);
			}
			saveButton.field_22760 = startX + (btnW + 8) * 2;
			saveButton.field_22761 = layout.actionBtnY;
			cancelButton.field_22760 = startX + (btnW + 8) * 3;
			cancelButton.field_22761 = layout.actionBtnY;
		}
		if (backButton != null) {
			backButton.field_22760 = layout.panelLeft + 6;
			backButton.field_22761 = layout.panelTop + 4;
		}
	}

	private void positionOpponentSkinButton(int x, int row, int scroll) {
		if (opponentSkinButton == null || layout == null) {
			return;
		}
		// Centres an 18-pixel-high widget in its row, with at least 6 pixels from the row top.
		// Example: rowHeight 30 gives 6, and rowHeight 40 gives 11.
		int offset = Math.max(6, (layout.rowHeight - 18) / 2);
		opponentSkinButton.field_22760 = x;
		opponentSkinButton.field_22761 = layout.rowTopScrolled(row, scroll) + offset;
		opponentSkinButton.method_25358(OPP_SKIN_BTN_W);
	}

	private void setFieldBounds(class_342 field, int x, int row, int w,
			int scroll) {
		if (field == null) {
			return;
		}
		field.field_22760 = x;
		int offset = Math.max(6, (layout.rowHeight - 18) / 2);
		field.field_22761 = layout.rowTopScrolled(row, scroll) + offset;
		field.method_25358(w);
	}

	private void setToggleBounds(class_4185 btn, int x, int row, int w,
			int scroll) {
		if (btn == null) {
			return;
		}
		btn.field_22760 = x;
		int offset = Math.max(6, (layout.rowHeight - 18) / 2);
		btn.field_22761 = layout.rowTopScrolled(row, scroll) + offset;
		btn.method_25358(w);
	}

	private static String formatDelta(int d) {
		// Example: 5 becomes "+5", 0 becomes "0", -3 becomes "-3"; parseDelta reads each of these
		// back.
		return d > 0 ? "+" + d : String.valueOf(d);
	}

	/**
	 * Date and time are stored only when they parse; otherwise the draft keeps its previous
	 * values. The nickname is always copied, even when empty. An opponent UUID is created here if
	 * missing, so every caller has one afterwards.
	 */
	private void syncFieldsToDraft() {
		TimeFormatUtils.parseDateTime24(dateField.method_1882()).ifPresent(draft::setDateMs);
		TimeFormatUtils.parseFinishTimeMs(timeField.method_1882()).ifPresent(draft::setTimeMs);
		draft.setOpponentNick(opponentField.method_1882());
		if (draft.getOpponentUuid() == null) {
			draft.setOpponentUuid(UUID.randomUUID());
		}

		// Empty or unparsable numbers raise NumberFormatException, which leaves the draft's
		// previous value in place.
		try {
			draft.setLocalElo(Integer.parseInt(localEloField.method_1882().trim()));
		} catch (NumberFormatException ignored) {
		}
		try {
			draft.setLocalDelta(parseDelta(localDeltaField.method_1882()));
		} catch (NumberFormatException ignored) {
		}
		try {
			draft.setOpponentElo(Integer.parseInt(oppEloField.method_1882().trim()));
		} catch (NumberFormatException ignored) {
		}
		try {
			draft.setOpponentDelta(parseDelta(oppDeltaField.method_1882()));
		} catch (NumberFormatException ignored) {
		}
	}

	private static int parseDelta(String raw) {
		// Strips every '+' and trims. Example: "+12" gives 12 and " -4" gives -4. Null, "" or "-"
		// throw NumberFormatException, which the callers catch.
		String s = raw == null ? "" : raw.trim().replace("+", "");
		return Integer.parseInt(s);
	}

	private void randomizeAll() {
		// Syncing first means the typed values reach the draft before it is randomized, and the
		// date can be captured.
		syncFieldsToDraft();
		long keepDateMs = draft.getDateMs();
		
		// The draft draws on the profile's matches when a profile exists, otherwise on the store's
		// matches.
		draft.randomize(new Random(), MCSRRankedSimulatorClient.LOCAL_PLAYER,
				profile != null ? profile.getSimMatches() : LocalProfileStore.getMatches());
		
		// A new match keeps its typed date; an edited match keeps the randomized date.
		if (creating) {
			draft.setDateMs(keepDateMs);
		}
		
		refreshFieldsFromDraft();
		setStatus(draft.isLockRankedMode()
				? EditScreenTexts.key("match_random_locked")
				: EditScreenTexts.key("match_random_done"), 0x55FF55);
	}

	private void toggleLockRankedMode() {
		// Typed values are synced first so they are not lost. After the toggle, the lock and type
		// labels are refreshed.
		syncFieldsToDraft();
		draft.toggleLockRankedMode();
		if (lockRankedButton != null) {
			lockRankedButton.method_25355(lockRankedLabel());
		}
		typeButton.method_25355(typeLabel());
		setStatus(draft.isLockRankedMode()
				? EditScreenTexts.key("match_random_will_lock")
				: EditScreenTexts.key("match_random_can_change"), 0xFFAA00);
	}

	private class_5250 lockRankedLabel() {
		if (draft.isLockRankedMode()) {
			return EditScreenTexts.key("match_lock_ranked_on").method_27662()
					.method_27692(class_124.field_1065);
		}
		return EditScreenTexts.key("match_lock_ranked_off").method_27662()
				.method_27692(class_124.field_1080);
	}

	private void openTimelineEditor() {
		// Syncing also makes sure an opponent UUID exists. The local player is required because
		// the timeline skeleton is keyed on both players' UUIDs.
		syncFieldsToDraft();
		OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
		if (local == null) {
			setStatus(EditScreenTexts.key("match_timeline_local_missing"), 0xFF5555);
			return;
		}
		if (draft.getOpponentUuid() == null) {
			setStatus(EditScreenTexts.key("match_timeline_opp_missing"), 0xFF5555);
			return;
		}
		draft.ensureTimelineSkeleton(local.getUUID(), draft.getOpponentUuid());
		// The editor receives this screen and the same draft, so timeline edits land in this draft
		// and are saved with it.
		openScreen(new MatchTimelineEditScreen(this, draft, local));
	}

	/**
	 * Copies every draft value into the widgets; formScroll and widget positions are left alone.
	 */
	private void refreshFieldsFromDraft() {
		dateField.method_1852(TimeFormatUtils.formatDateTime24(draft.getDateMs()));
		timeField.method_1852(TimeFormatUtils.formatFinishTimeEdit(draft.getTimeMs()));
		opponentField.method_1852(draft.getOpponentNick());
		localEloField.method_1852(String.valueOf(draft.getLocalElo()));
		localDeltaField.method_1852(formatDelta(draft.getLocalDelta()));
		oppEloField.method_1852(String.valueOf(draft.getOpponentElo()));
		oppDeltaField.method_1852(formatDelta(draft.getOpponentDelta()));
		typeButton.method_25355(typeLabel());
		if (lockRankedButton != null) {
			lockRankedButton.method_25355(lockRankedLabel());
		}
		winnerButton.method_25355(winnerLabel());
		forfeitButton.method_25355(forfeitLabel());
		decayButton.method_25355(decayLabel());
		seedButton.method_25355(seedLabel());
		bastionButton.method_25355(bastionLabel());
	}

	private void saveMatch() {
		OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
		// Checked before syncing, so a missing profile or local player changes nothing in the
		// draft.
		if (profile == null || local == null) {
			setStatus(EditScreenTexts.key("match_save_profile_missing"), 0xFF5555);
			return;
		}

		syncFieldsToDraft();
		// validate returns an English message on failure; translateValidation turns it into
		// display text.
		Optional<String> err = draft.validate(local);
		if (err.isPresent()) {
			setStatus(translateValidation(err.get()), 0xFF5555);
			return;
		}

		if (creating) {
			// Only new matches take an id from LocalProfileStore; edited matches keep the id the
			// draft already holds.
			draft.setId(LocalProfileStore.nextMatchId());
		}

		SimMatchData match = draft.build(local);
		if (creating) {
			profile.addSimMatch(match);
		} else {
			profile.replaceSimMatch(match);
		}
		// Derived stats are recomputed before persisting, so the stored profile includes them.
		profile.applyDerivedStats();
		LocalProfileStore.persistFrom(profile);

		class_437 back = getParent();
		// A UserMatchListScreen parent is told about the saved match and whether it was new.
		if (back instanceof UserMatchListScreen) {
			((UserMatchListScreen) back).reloadAfterMatchSaved(match, creating);
		}
		method_25419();
	}

	private void setStatus(class_2561 msg, int color) {
		statusMessage = msg;
		statusColor = color;
	}

	private class_5250 typeLabel() {
		return EditScreenTexts.key("match_type").method_27662()
				.method_10852(new class_2588(draft.getType().getKey()));
	}

	private class_5250 winnerLabel() {
		// Decay takes precedence over the winner choice. The default branch covers the self choice
		// and any other value.
		if (draft.isDecayed()) {
			return EditScreenTexts.key("match_winner_decay").method_27662();
		}
		String w;
		switch (draft.getWinnerChoice()) {
		case OPPONENT:
			w = EditScreenTexts.key("match_winner_opponent").getString();
			break;
		case DRAW:
			w = EditScreenTexts.key("match_winner_draw").getString();
			break;
		default:
			w = EditScreenTexts.key("match_winner_self").getString();
			break;
		}
		return EditScreenTexts.key("match_winner", w).method_27662();
	}

	private class_5250 forfeitLabel() {
		return EditScreenTexts.key("match_forfeit",
				EditScreenTexts.yesNo(draft.isForfeited()).getString()).method_27662();
	}

	private class_5250 decayLabel() {
		return EditScreenTexts.key("match_elo_decay",
				EditScreenTexts.yesNo(draft.isDecayed()).getString()).method_27662();
	}
	
	private class_5250 seedLabel() {
		// Shows the raw enum constant name, not a translated key.
		return EditScreenTexts.key("match_overworld", draft.getSeedType().name()).method_27662();
	}
	
	private class_5250 bastionLabel() {
		return EditScreenTexts.key("match_bastion", draft.getBastionType().name()).method_27662();
	}

	@Override
	public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
		// The layout and widget positions are rebuilt every frame, so a size change or scroll
		// takes effect without another method_25426 call.
		layout = MatchEditScreenLayout.compute(field_22789, field_22790);
		formScroll = class_3532.method_15340(formScroll, 0, layout.maxScroll);
		repositionWidgets();
		method_25420(ms);
		RenderUtils.prepareWidgetRenderState();

		class_2561 title = creating
				? EditScreenTexts.key("match_title_new")
				: EditScreenTexts.key("match_title_edit", draft.getId());
		drawCenteredTextWithShadow(ms, title.method_27662().method_27692(class_124.field_1065),
				field_22789 / 2, layout.titleY, 0xFFFFFF);
		drawCenteredTextWithShadow(ms,
				EditScreenTexts.key("match_subtitle").method_27662().method_27692(class_124.field_1080),
				field_22789 / 2, layout.titleY + 9, 0xFFFFFF);

		MatchEditScreenLayout L = layout;
		method_25294(ms, L.panelLeft, L.panelTop, L.panelRight, L.panelBottom, PANEL_COLOR);
		method_25294(ms, L.panelLeft, L.footerTop, L.panelRight, L.panelBottom, FOOTER_PANEL);
		method_25294(ms,
				L.panelLeft + 1,
				L.panelTop + 1,
				L.panelRight - 1,
				L.formTop - 1,
				0xB0202020);
		method_25294(ms, L.panelLeft, L.footerTop, L.panelRight, L.footerTop + 1, PANEL_BORDER);
		method_25294(ms, L.panelLeft, L.panelTop, L.panelRight, L.panelTop + 1, PANEL_BORDER);
		method_25294(ms, L.panelLeft, L.panelBottom - 1, L.panelRight, L.panelBottom, PANEL_BORDER);
		method_25294(ms, L.panelLeft, L.panelTop, L.panelLeft + 1, L.panelBottom, 0xFF454545);
		method_25294(ms, L.panelRight - 1, L.panelTop, L.panelRight, L.panelBottom, 0xFF454545);

		method_25294(ms, L.panelLeft + 6, L.formTop, L.panelRight - 6, L.formBottom, PANEL_COLOR);
		method_25294(ms, L.panelLeft + 6, L.formTop, L.panelRight - 6, L.formTop + 1, PANEL_BORDER);
		method_25294(ms, L.panelLeft + 6, L.formBottom - 1, L.panelRight - 6, L.formBottom, PANEL_BORDER);
		// Everything drawn until disableScissor is clipped to the form area inside the 6-pixel
		// inset.
		RenderUtils.enableScissor(L.panelLeft + 6, L.formTop,
				L.panelWidth - 12, L.formBottom - L.formTop);

		for (int row = 0; row < MatchEditScreenLayout.ROW_COUNT; row++) {
			// Rows outside the scrolled viewport are skipped, and visible rows get stripes that
			// alternate by row parity.
			if (!L.rowIntersectsViewport(row, formScroll)) {
				continue;
			}
			int rowTop = L.rowTopScrolled(row, formScroll);
			int stripeColor = (row & 1) == 1 ? 0x2E111111 : 0x24111111;
			method_25294(ms, L.panelLeft + 10, rowTop + 2, L.panelRight - 10,
					rowTop + L.rowHeight - 2, stripeColor);
			drawLabel(ms, row, rowLabel(row));
		}

		// Form widgets are drawn here explicitly because shouldRenderChild excludes the fields and
		// toggles.
		renderFormField(dateField, ms, mouseX, mouseY, delta);
		renderFormField(timeField, ms, mouseX, mouseY, delta);
		renderFormField(opponentField, ms, mouseX, mouseY, delta);
		renderFormExtraButtons(ms, mouseX, mouseY, delta);
		renderFormField(localEloField, ms, mouseX, mouseY, delta);
		renderFormField(localDeltaField, ms, mouseX, mouseY, delta);
		renderFormField(oppEloField, ms, mouseX, mouseY, delta);
		renderFormField(oppDeltaField, ms, mouseX, mouseY, delta);
		renderFormToggles(ms, mouseX, mouseY, delta);
		// The scissor is turned off before the footer so footer widgets aren't clipped.
		RenderUtils.disableScissor();

		// The footer caption sits 9 pixels above footerTop.
		field_22793.method_27517(ms, EditScreenTexts.key("match_map_footer"),
				L.panelLeft + 12, L.footerTop - 9, 0xFF999999);
		renderFooterToggles(ms, mouseX, mouseY, delta);
		renderActionButtons(ms, mouseX, mouseY, delta);
		if (backButton != null) {
			backButton.method_25394(ms, mouseX, mouseY, delta);
		}

		if (!statusMessage.getString().isEmpty()) {
			drawCenteredTextWithShadow(ms, statusMessage, field_22789 / 2, layout.statusY, statusColor);
		}
	}

	private void openOpponentSkinPicker() {
		// Syncing first keeps the typed text. The UUID fallback covers a draft that still reports
		// none.
		syncFieldsToDraft();
		UUID uuid = draft.getOpponentUuid();
		if (uuid == null) {
			uuid = UUID.randomUUID();
			draft.setOpponentUuid(uuid);
		}
		// Without field_22787 the picker is not opened and no status is set.
		if (field_22787 == null) {
			return;
		}
		// The callback puts the picker's result text into the status line, with a different color
		// for success and failure.
		SkinFilePicker.pickAndApply(field_22787, uuid, (ok, text) -> {
			statusMessage = text;
			statusColor = ok ? 0x55FF55 : 0xFF5555;
		});
	}

	private static class_2561 rowLabel(int row) {
		switch (row) {
		case 0:
			return EditScreenTexts.key("match_field_date");
		case 1:
			return EditScreenTexts.key("match_field_time");
		case 2:
			return EditScreenTexts.key("match_field_opponent");
		case 3:
			return EditScreenTexts.key("match_field_local_elo");
		case 4:
			return EditScreenTexts.key("match_field_opp_elo");
		case 5:
			return EditScreenTexts.key("match_field_type");
		case 6:
			return EditScreenTexts.key("match_field_winner");
		default:
			// Row 7, and any row number without its own case, gets the forfeit/decay label.
			return EditScreenTexts.key("match_field_forfeit_decay");
		}
	}

	private void drawLabel(class_4587 ms, int row, class_2561 text) {
		field_22793.method_27517(ms, text, layout.labelX,
				layout.labelBaselineY(row, formScroll), 0xC8C8C8);
	}

	private void renderFormField(class_342 field,
			class_4587 ms, int mouseX, int mouseY, float delta) {
		if (field == null) {
			return;
		}
		// A widget is skipped only when it lies fully above formTop or starts at or below
		// formBottom; partly visible ones are drawn and clipped by the scissor. Example: formTop
		// 40 skips y 21 (21+18=39 < 40) but draws y 22.
		if (field.field_22761 + 18 < layout.formTop || field.field_22761 >= layout.formBottom) {
			return;
		}
		field.method_25394(ms, mouseX, mouseY, delta);
	}

	private void renderFormExtraButtons(class_4587 ms, int mouseX, int mouseY,
			float delta) {
		for (class_4185 btn : formExtraButtons) {
			if (btn == null) {
				continue;
			}
			if (btn.field_22761 + 18 < layout.formTop || btn.field_22761 >= layout.formBottom) {
				continue;
			}
			btn.method_25394(ms, mouseX, mouseY, delta);
		}
	}

	private void renderFormToggles(class_4587 ms, int mouseX, int mouseY,
			float delta) {
		for (class_4185 btn : formToggleButtons) {
			if (btn.field_22761 + 18 < layout.formTop || btn.field_22761 >= layout.formBottom) {
				continue;
			}
			btn.method_25394(ms, mouseX, mouseY, delta);
		}
	}
	
	private void renderFooterToggles(class_4587 ms, int mouseX, int mouseY,
			float delta) {
		for (class_4185 btn : footerOptionButtons) {
			// Footer options are drawn only when their top is at or below footerTop.
			if (btn.field_22761 < layout.footerTop) {
				continue;
			}
			btn.method_25394(ms, mouseX, mouseY, delta);
		}
	}

	private void renderActionButtons(class_4587 ms, int mouseX, int mouseY,
			float delta) {
		if (timelineEditButton != null) {
			timelineEditButton.method_25394(ms, mouseX, mouseY, delta);
		}
		if (randomizeButton != null) {
			randomizeButton.method_25394(ms, mouseX, mouseY, delta);
		}
		if (lockRankedButton != null) {
			lockRankedButton.method_25394(ms, mouseX, mouseY, delta);
		}
		if (saveButton != null) {
			saveButton.method_25394(ms, mouseX, mouseY, delta);
		}
		if (cancelButton != null) {
			cancelButton.method_25394(ms, mouseX, mouseY, delta);
		}
	}

	private static class_2561 translateValidation(String key) {
		// Matches the exact English messages from validate and maps them to translation keys. Any
		// other message is shown literally.
		switch (key) {
		case "local player missing":
			return EditScreenTexts.key("match.error.local_player_missing");
		case "opponent nickname required":
			return EditScreenTexts.key("match.error.opponent_required");
		case "time cannot be negative":
			return EditScreenTexts.key("match.error.time_negative");
		case "finish time (ms) required unless forfeit/draw":
			return EditScreenTexts.key("match.error.finish_time_required");
		default:
			return new class_2585(key);
		}
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double amount) {
		// Scrolls only when the form can scroll and the pointer is inside the form area. Example:
		// rowHeight 24, amount 1 and formScroll 10 give -14, clamped to 0. Returning true keeps
		// the event from reaching super.
		if (layout != null && layout.maxScroll > 0
				&& mouseX >= layout.panelLeft + 6 && mouseX < layout.panelRight - 6
				&& mouseY >= layout.formTop && mouseY < layout.formBottom) {
			formScroll = class_3532.method_15340(
					formScroll - (int) (amount * layout.rowHeight), 0, layout.maxScroll);
			repositionWidgets();
			return true;
		}
		return super.method_25401(mouseX, mouseY, amount);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// A form field under the pointer is focused before it gets the click. If it doesn't
		// consume the click, super handles it.
		class_342 hit = hitFormField(mouseX, mouseY);
		if (hit != null) {
			method_25395(hit);
			if (hit.method_25402(mouseX, mouseY, button)) {
				return true;
			}
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		// Keys and characters go to the focused widget only when it is one of the seven form
		// fields; otherwise super handles them.
		class_364 focused = method_25399();
		if (focused instanceof class_342 && isFormField((class_342) focused)) {
			if (((class_342) focused).method_25400(chr, modifiers)) {
				return true;
			}
		}
		return super.method_25400(chr, modifiers);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		class_364 focused = method_25399();
		if (focused instanceof class_342 && isFormField((class_342) focused)) {
			if (((class_342) focused).method_25404(keyCode, scanCode, modifiers)) {
				return true;
			}
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	private class_342 hitFormField(double mouseX, double mouseY) {
		// Points outside the form's vertical bounds never hit a field, so fields scrolled into the
		// clipped area can't be clicked. If fields overlap, the first one in the array wins.
		if (layout == null || mouseY < layout.formTop || mouseY >= layout.formBottom) {
			return null;
		}
		for (class_342 field : new class_342[]{
				dateField, timeField, opponentField, localEloField,
				localDeltaField, oppEloField, oppDeltaField}) {
			if (field != null && field.method_25405(mouseX, mouseY)) {
				return field;
			}
		}
		return null;
	}

	private boolean isFormField(class_342 field) {
		// Compares by identity against the seven field references.
		return field == dateField || field == timeField || field == opponentField
				|| field == localEloField || field == localDeltaField
				|| field == oppEloField || field == oppDeltaField;
	}

	@Override
	protected boolean shouldRenderChild(class_364 child) {
		// Form fields and both toggle lists are excluded here because this class draws them
		// itself, clipped or filtered by the form and footer bounds.
		if (child instanceof class_342 && isFormField((class_342) child)) {
			return false;
		}
		if (child instanceof class_4185 && formToggleButtons.contains(child)) {
			return false;
		}
		if (child instanceof class_4185 && footerOptionButtons.contains(child)) {
			return false;
		}
		return super.shouldRenderChild(child);
	}

	@Override
	protected boolean shouldReceiveChildClick(class_364 child) {
		// Reports true for the same three groups, so they still receive clicks although they are
		// excluded from default rendering.
		if (child instanceof class_342 && isFormField((class_342) child)) {
			return true;
		}
		if (child instanceof class_4185 && formToggleButtons.contains(child)) {
			return true;
		}
		if (child instanceof class_4185 && footerOptionButtons.contains(child)) {
			return true;
		}
		return super.shouldReceiveChildClick(child);
	}
}
