/*
 * Main menu of the ranked simulator: it starts the local simulator connection, then waits on each
 * tick until the connection is up or has failed before it builds any buttons. While not connected,
 * the foreground shows only a translated status line and optional loading text. Once connected it
 * draws a title banner, a left column of three navigation buttons and a right sidebar whose
 * buttons carry no text; their icons and labels are painted separately in render, so the row order
 * in updateRightSidebarLayout and renderRightSidebar must stay in step. Pressing G toggles an edit
 * mode that enables the new-player reset and a background picker in the top-right corner.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.MessageToast;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.util.BackgroundFilePicker;
import com.example.mcsrranked.sim.gui.util.CustomBackgroundService;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.MockPlayerFactory;
import com.example.mcsrranked.sim.local.ProfileLoader;
import com.example.mcsrranked.sim.local.SocketStatus;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import org.lwjgl.glfw.GLFW;

public class RankedMainScreen extends RankedScreen {
    public static final class_2960 ICON_TEXTURE = GuiIdentifiers.ICON;
    public static final class_2960 TITLE_TEXTURE = GuiIdentifiers.TITLE;

    // 背景图选择器布局
    private static final int BG_PICKER_TOP = 8;
    /**
     * Width of each picker option button and of the preview box drawn under it;
     * layoutBackgroundPicker spaces the options by this plus BG_PICKER_GAP.
     */
    private static final int BG_PICKER_CARD_W = 54;
    private static final int BG_PICKER_GAP = 10;
    private static final int BG_PICKER_LABEL_H = 18;
    /**
     * Height of the cover preview box, which sits 3 pixels below each option's label button.
     */
    private static final int BG_PICKER_PREVIEW_H = 30;
    /**
     * Horizontal space kept between the right end of the option row and the trigger button.
     */
    private static final int BG_PICKER_TRIGGER_GAP = 12;

    /**
     * Set once the widgets are built, or once the connection reports an error; cleared by init and
     * resize so that a later tick decides again.
     */
    private boolean initWidgets;
    /**
     * Toggled by G; gates the new-player action, the picker trigger and the widened new-player
     * button in the sidebar.
     */
    private boolean menuEditMode;
    /**
     * Only has an effect while menuEditMode is on; leaving edit mode forces it back to false.
     */
    private boolean backgroundPickerExpanded;

    private FreeSizeButtonWidget changeBackgroundButton;
    private FreeSizeButtonWidget resetBackgroundButton;
    /**
     * One slot per BackgroundType value, filled in enum order by initBackgroundPickerWidgets; the
     * enum must not have more values than this length, or the fill loop runs past the end.
     */
    private final FreeSizeButtonWidget[] backgroundTypeButtons = new FreeSizeButtonWidget[3];

    /**
     * The sidebar buttons are kept in fields so updateRightSidebarLayout can move them; the three
     * left-column buttons are not, since nothing moves them after creation.
     */
    private class_4185 profileButton;
    private class_4185 leaderboardButton;
    private class_4185 newPlayerButton;
    private class_4185 searchProfileButton;
    private class_4185 reportPlayersButton;
    private class_4185 replayButton;
    private class_4185 wikiButton;

    /**
     * Opens with no parent screen.
     */
    public RankedMainScreen() {
        this(null);
    }

    public RankedMainScreen(final class_437 parent) {
        super(parent, new class_2588("projectelo.title.menu"));
    }

    /**
     * Makes sure a local player exists before connecting, then leaves widget creation to the tick,
     * because the connection may not be ready yet when the screen opens.
     */
    @Override
    protected void method_25426() {
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null) {
            MCSRRankedSimulatorClient.onInitializeMod();
        }
        LocalRankedSimulator.getInstance().connect();
        this.initWidgets = false;
    }

    /**
     * Clearing the flag makes a later tick build the widgets again for the new size;
     * refreshEditModeUi then re-places the picker against the new width.
     */
    @Override
    public void method_25410(final class_310 client, final int width, final int height) {
        super.method_25410(client, width, height);
        this.initWidgets = false;
        this.refreshEditModeUi();
    }

    /**
     * Called once from the tick after the connection is up. The left column sits 98, 74 and 50
     * pixels above the bottom, 24 pixels apart, the same spacing as the sidebar rows.
     */
    private void initNormalWidgets() {
        this.method_25411(new class_4185(
                30,
                this.field_22790 - 98,
                140,
                20,
                new class_2588("projectelo.button.start_match"),
                button -> this.openScreen(new MatchMenuScreen(this))
        ));
        this.method_25411(new class_4185(
                30,
                this.field_22790 - 74,
                140,
                20,
                new class_2588("projectelo.button.settings"),
                button -> this.openScreen(new RankedOptionsScreen(this))
        ));
        this.method_25411(new class_4185(
                30,
                this.field_22790 - 50,
                140,
                20,
                new class_2588("projectelo.text.back_to_main_menu"),
                button -> this.close()
        ));

        // Sidebar buttons are 20x20 with empty text; renderRightSidebar paints their icons and
        // labels beside them. Their starting y values already match rows 0 to 6 of
        // rightSidebarButtonY, and updateRightSidebarLayout applies them again.
        this.profileButton = this.method_25411(new class_4185(
                this.field_22789 - 40,
                this.field_22790 - 50,
                20,
                20,
                class_2585.field_24366,
                button -> this.openScreen(new UserProfileScreen(ProfileLoader.localProfileQuery(), this))
        ));
        this.leaderboardButton = this.method_25411(new class_4185(
                this.field_22789 - 40,
                this.field_22790 - 74,
                20,
                20,
                class_2585.field_24366,
                button -> this.openScreen(new LeaderboardMenuScreen(this))
        ));
        // Clicking does nothing outside edit mode, where this row is labelled as the store; in
        // edit mode it asks for confirmation before calling resetToNewPlayer.
        this.newPlayerButton = this.method_25411(new class_4185(
                this.field_22789 - 40,
                this.field_22790 - 98,
                20,
                20,
                class_2585.field_24366,
                button -> { if (this.menuEditMode) this.openScreen(new NewPlayerConfirmScreen(this, this::resetToNewPlayer)); }
        ));
        this.searchProfileButton = this.method_25411(new class_4185(
                this.field_22789 - 40,
                this.field_22790 - 122,
                20,
                20,
                class_2585.field_24366,
                button -> this.openScreen(new PlaceholderScreen(this, "projectelo.button.search_profile"))
        ));
        // The only sidebar button with its own text, a bold red "!", since renderRightSidebar
        // draws no icon for this row.
        this.reportPlayersButton = this.method_25411(new class_4185(
                this.field_22789 - 40,
                this.field_22790 - 146,
                20,
                20,
                new class_2585("!").method_27695(class_124.field_1061, class_124.field_1067),
                button -> this.openScreen(new PlaceholderScreen(this, "projectelo.title.report_players"))
        ));
        this.replayButton = this.method_25411(new class_4185(
                this.field_22789 - 40,
                this.field_22790 - 170,
                20,
                20,
                class_2585.field_24366,
                button -> this.openScreen(new PlaceholderScreen(this, "projectelo.title.my_replays"))
        ));
        // The click handler is empty; this row only shows an icon and a label.
        this.wikiButton = this.method_25411(new class_4185(
                this.field_22789 - 40,
                this.field_22790 - 194,
                20,
                20,
                class_2585.field_24366,
                button -> {
                }
        ));
        // Picker widgets are added hidden, then the sidebar is positioned and the edit-mode
        // visibility applied, so widgets rebuilt while edit mode is on show the right state at
        // once.
        this.initBackgroundPickerWidgets();
        this.updateRightSidebarLayout();
        this.refreshEditModeUi();
    }

    /**
     * Creates the trigger, one option button per background type and a reset button, all at 0,0
     * and hidden; layoutBackgroundPicker places them and refreshEditModeUi reveals them.
     */
    private void initBackgroundPickerWidgets() {
        this.changeBackgroundButton = this.method_25411(new FreeSizeButtonWidget(
                0,
                0,
                100,
                BG_PICKER_LABEL_H,
                EditScreenTexts.key("change_background"),
                button -> {
                    // Only flips the flag; refreshEditModeUi then both positions the options and
                    // shows or hides them.
                    this.backgroundPickerExpanded = !this.backgroundPickerExpanded;
                    this.refreshEditModeUi();
                }
        ));
        this.changeBackgroundButton.field_22764 = false;

        SimulatorOptions.BackgroundType[] types = SimulatorOptions.BackgroundType.values();
        for (int i = 0; i < types.length; i++) {
            SimulatorOptions.BackgroundType type = types[i];
            // Each handler captures the type from its own iteration, so every button opens the
            // picker for its own background type.
            this.backgroundTypeButtons[i] = this.method_25411(new FreeSizeButtonWidget(
                    0,
                    0,
                    BG_PICKER_CARD_W,
                    BG_PICKER_LABEL_H,
                    type.getText(),
                    button -> this.pickBackgroundImage(type)
            ));
            this.backgroundTypeButtons[i].field_22764 = false;
        }
        this.resetBackgroundButton = this.method_25411(new FreeSizeButtonWidget(
                0,
                0,
                BG_PICKER_CARD_W,
                BG_PICKER_LABEL_H,
                EditScreenTexts.reset(),
                button -> this.resetBackgroundImages()
        ));
        this.resetBackgroundButton.field_22764 = false;
    }

    /**
     * Does nothing without a client. The picker reports through the callback: a message goes to
     * the player's action bar when a player exists, otherwise it is shown as a toast, and a null
     * message shows nothing.
     */
    private void pickBackgroundImage(SimulatorOptions.BackgroundType type) {
        if (this.field_22787 == null) {
            return;
        }
        BackgroundFilePicker.pickAndApply(this.field_22787, type, (ok, message) -> {
            if (this.field_22787.field_1724 != null && message != null) {
                this.field_22787.field_1724.method_7353(message, true);
            } else if (message != null) {
                this.field_22787.method_1566().method_1999(new MessageToast(message));
            }
        });
    }

    /**
     * Reports the same way as pickBackgroundImage: action bar when a player exists, toast
     * otherwise, and nothing at all without a client.
     */
    private void resetBackgroundImages() {
        CustomBackgroundService.resetAll();
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                    EditScreenTexts.key("background_reset"),
                    true
            );
        } else if (this.field_22787 != null) {
            this.field_22787.method_1566().method_1999(new MessageToast(EditScreenTexts.key("background_reset")));
        }
    }

    /**
     * The trigger is positioned on every call, the option row only while the picker is open. For
     * width 427 and a trigger text 90 pixels wide: triggerW = max(96, 104) = 104 and triggerX =
     * 427 - 104 - 10 = 313. Four options (three types plus reset) need 4*54 + 3*10 = 246 pixels;
     * the row ends at 313 - 12 = 301, so optionX = 55 and the buttons land at 55, 119, 183, with
     * reset at 247.
     */
    private void layoutBackgroundPicker() {
        if (this.changeBackgroundButton == null) {
            return;
        }
        int triggerW = Math.max(96, this.field_22793.method_27525(this.changeBackgroundButton.method_25369()) + 14);
        int triggerX = this.field_22789 - triggerW - 10;
        this.changeBackgroundButton.field_22760 = triggerX;
        this.changeBackgroundButton.field_22761 = BG_PICKER_TOP;
        this.changeBackgroundButton.method_25358(triggerW);

        if (!this.menuEditMode || !this.backgroundPickerExpanded) {
            return;
        }

        int optionCount = this.backgroundTypeButtons.length + 1;
        int optionsWidth = optionCount * BG_PICKER_CARD_W + (optionCount - 1) * BG_PICKER_GAP;
        int optionsRight = triggerX - BG_PICKER_TRIGGER_GAP;
        // On narrow screens the row start is pinned 10 pixels from the left edge instead of the
        // computed value.
        int optionX = Math.max(10, optionsRight - optionsWidth);

        for (int i = 0; i < this.backgroundTypeButtons.length; i++) {
            FreeSizeButtonWidget btn = this.backgroundTypeButtons[i];
            if (btn == null) {
                continue;
            }
            btn.field_22760 = optionX + i * (BG_PICKER_CARD_W + BG_PICKER_GAP);
            btn.field_22761 = BG_PICKER_TOP;
            btn.method_25358(BG_PICKER_CARD_W);
        }
        if (this.resetBackgroundButton != null) {
            this.resetBackgroundButton.field_22760 = optionX + this.backgroundTypeButtons.length * (BG_PICKER_CARD_W + BG_PICKER_GAP);
            this.resetBackgroundButton.field_22761 = BG_PICKER_TOP;
            this.resetBackgroundButton.method_25358(BG_PICKER_CARD_W);
        }
    }

    /**
     * Layout runs first so the options already have their positions when they become visible. The
     * trigger shows in edit mode; the options need edit mode and an open picker.
     */
    private void refreshEditModeUi() {
        this.layoutBackgroundPicker();
        if (this.changeBackgroundButton != null) {
            this.changeBackgroundButton.field_22764 = this.menuEditMode;
        }
        boolean showOptions = this.menuEditMode && this.backgroundPickerExpanded;
        for (int i = 0; i < this.backgroundTypeButtons.length; i++) {
            class_4185 btn = this.backgroundTypeButtons[i];
            if (btn != null) {
                btn.field_22764 = showOptions;
            }
        }
        if (this.resetBackgroundButton != null) {
            this.resetBackgroundButton.field_22764 = showOptions;
        }
    }

    /** 右侧栏第 row 行按钮的纵坐标，自底向上每行 24 像素 */
    private int rightSidebarButtonY(int row) {
        // For height 240, row 0 gives 190 and row 2 gives 142.
        return this.field_22790 - 50 - row * 24;
    }

    private int rightSidebarLabelY(int row) {
        // The offset of 6 lowers the label text toward the middle of the 20-pixel button.
        return rightSidebarButtonY(row) + 6;
    }

    private int rightSidebarIconY(int row) {
        // The offset of 2 centres a 16-pixel icon vertically in the 20-pixel button.
        return rightSidebarButtonY(row) + 2;
    }

    /**
     * Row order must match renderRightSidebar: profile, leaderboard, new player, search, report,
     * replay, wiki. Each button is null-checked because the G key also calls this before the
     * connection has built the widgets.
     */
    private void updateRightSidebarLayout() {
        int row = 0;
        if (this.profileButton != null) {
            this.profileButton.field_22761 = rightSidebarButtonY(row);
        }
        row++;
        if (this.leaderboardButton != null) {
            this.leaderboardButton.field_22761 = rightSidebarButtonY(row);
        }
        row++;
        // The new-player button is made visible and active on every call. In edit mode it widens
        // leftward to cover its label: with width 427 and a 50-pixel label, x = 427 - 42 - 50 =
        // 335 and the width is 74, so it spans 335 to 409 instead of the usual 387 to 407.
        if (this.newPlayerButton != null) {
            this.newPlayerButton.field_22764 = true;
            this.newPlayerButton.field_22763 = true;
            this.newPlayerButton.field_22761 = rightSidebarButtonY(row);
            if (this.menuEditMode) {
                class_2561 label = EditScreenTexts.key("new_player");
                int labelWidth = this.field_22793.method_27525(label);
                this.newPlayerButton.field_22760 = this.field_22789 - 42 - labelWidth;
                this.newPlayerButton.method_25358(labelWidth + 24);
            } else {
                this.newPlayerButton.field_22760 = this.field_22789 - 40;
                this.newPlayerButton.method_25358(20);
            }
            // Unlike the other rows, the counter advances only when this button exists, so without
            // it each later row takes the slot one lower.
            row++;
        }
        if (this.searchProfileButton != null) {
            this.searchProfileButton.field_22761 = rightSidebarButtonY(row);
        }
        row++;
        if (this.reportPlayersButton != null) {
            this.reportPlayersButton.field_22761 = rightSidebarButtonY(row);
        }
        row++;
        if (this.replayButton != null) {
            this.replayButton.field_22761 = rightSidebarButtonY(row);
        }
        row++;
        if (this.wikiButton != null) {
            this.wikiButton.field_22761 = rightSidebarButtonY(row);
        }
    }

    /**
     * Builds the widgets once, on the first tick where the simulator is connected. An error status
     * sets the flag without building, so a later connect builds nothing until init or resize
     * clears it again.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (this.field_22787 == null) {
            return;
        }
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        if ((sim.isConnected() || sim.getStatus().isError()) && !this.initWidgets) {
            if (sim.isConnected()) {
                this.initNormalWidgets();
            }
            this.initWidgets = true;
        }
    }

    /**
     * Background first, then the shared body, then this screen's text and images on top.
     */
    @Override
    public void method_25394(final class_4587 ms, final int mouseX, final int mouseY, final float delta) {
        if (this.field_22787 == null) {
            return;
        }

        this.renderSpecialBackground(ms);
        this.renderRankedBody(ms, mouseX, mouseY, delta);
        this.renderMainForeground(ms);
    }
    /**
     * While the status is anything but connected, only the status message is drawn; banner,
     * sidebar, picker previews and version text are skipped.
     */
    private void renderMainForeground(final class_4587 ms) {
        final LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        if (sim.getStatus() != SocketStatus.CONNECTED) {
            // The translation key is the fixed prefix plus the status enum's name in lower case.
            this.drawCenteredTextWithShadow(
                    ms,
                    new class_2588(
                            "projectelo.text.socketmessage." + sim.getStatus().name().toLowerCase()
                    ),
                    this.field_22789 / 2,
                    this.field_22790 / 2 - 30,
                    16777215
            );
            // The loading text sits 40 pixels below the status line.
            if (sim.getStatus().isLoading()) {
                this.renderLoadingText(ms, this.field_22789 / 2, this.field_22790 / 2 + 10);
            }
            return;
        }

        this.renderTitleBanner(ms);
        this.renderRightSidebar(ms);
        this.renderBackgroundPickerPreviews(ms);

        // The edit-mode hint sits above the version line near the bottom edge.
        if (this.menuEditMode) {
            this.drawCenteredTextWithShadow(ms, EditScreenTexts.key("mode_hint_menu"),
                    this.field_22789 / 2, this.field_22790 - 32, 0xFFAAAAAA);
        }

        // Reads the version from the metadata of the mod with id "mcsrranked-simulator" and falls
        // back to "?" when that mod is not found. The text is right-aligned 10 pixels from the
        // right edge, 19 above the bottom.
        final String modVersion = FabricLoader.getInstance().getModContainer("mcsrranked-simulator").map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");
        final class_2561 version = new class_2588("projectelo.text.client_version", modVersion);
        this.field_22793.method_27517(ms, version, this.field_22789 - this.field_22793.method_27525(version) - 10, this.field_22790 - 19, 16777215);
    }

    /**
     * Splits a banner titleWidth + 5 pixels wide into the title image, a 5-pixel gap and the icon,
     * centred. For width 427: titleWidth = 170, titleHeight = (int) 37.28 = 37, iconWidth = (int)
     * 42.9 = 42; the title is drawn 128 wide at x = (427 - 175) / 2 = 126, ending at 254, and the
     * icon at (427 + 91) / 2 = 259, so the pair spans 126 to 301.
     */
    private void renderTitleBanner(final class_4587 ms) {
        final int titleWidth = (int) (this.field_22789 / 2.5F);
        final int iconWidth = (int) (titleWidth / 4.56F / 0.869F);
        final int titleHeight = (int) (titleWidth / 4.56F);

        this.field_22787.method_1531().method_22813(TITLE_TEXTURE);
        // The region passed equals the stated texture size, so the whole title image is scaled
        // into the computed rectangle; the icon below is drawn the same way.
        class_332.method_25293(
                ms,
                (this.field_22789 - (titleWidth + 5)) / 2,
                26,
                titleWidth - iconWidth,
                titleHeight,
                0.0F,
                0.0F,
                492,
                131,
                492,
                131
        );
        this.field_22787.method_1531().method_22813(ICON_TEXTURE);
        class_332.method_25293(
                ms,
                (this.field_22789 + (titleWidth - iconWidth * 2 + 5)) / 2,
                26,
                iconWidth,
                titleHeight,
                0.0F,
                0.0F,
                23,
                20,
                23,
                20
        );
    }

    /**
     * Icons go at width - 38, 2 pixels inside a button at width - 40, and labels end 42 pixels
     * from the right edge, just left of the button.
     */
    private void renderRightSidebar(final class_4587 ms) {
        int row = 0;

        // The profile row shows the local player's head at 12x12, offset 4 to centre it in the
        // button; the head is skipped while no local player exists, but the label still draws.
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            RenderUtils.renderPlayerHead(
                    MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID(),
                    ms,
                    this.field_22789 - 36,
                    rightSidebarButtonY(row) + 4,
                    12,
                    12
            );
        }
        this.drawSidebarLabel(ms, new class_2588("projectelo.button.profile"), rightSidebarLabelY(row));
        row++;

        this.drawDefaultGuiIcon(ms, 16, 0, rightSidebarIconY(row));
        this.drawSidebarLabel(ms, new class_2588("projectelo.button.leaderboard"), rightSidebarLabelY(row));
        row++;

        // Push and pop keep this half-pixel nudge from shifting anything drawn after this icon.
        RenderSystem.pushMatrix();
        RenderSystem.translatef(-0.5F, -0.5F, 0.0F);
        this.field_22787.method_1531().method_22813(GuiIdentifiers.DIAMOND_PICKAXE);
        class_332.method_25293(
                ms,
                this.field_22789 - 38,
                rightSidebarIconY(row),
                16,
                16,
                0.0F,
                0.0F,
                16,
                16,
                16,
                16
        );
        RenderSystem.popMatrix();
        // The label follows edit mode, matching the button that updateRightSidebarLayout widens
        // only in edit mode.
        class_2561 newPlayerLabel = this.menuEditMode
                ? EditScreenTexts.key("new_player")
                : new class_2588("projectelo.button.store");
        this.drawSidebarLabel(ms, newPlayerLabel, rightSidebarLabelY(row));
        row++;

        this.drawDefaultGuiIcon(ms, 0, 0, rightSidebarIconY(row));
        this.drawSidebarLabel(ms, new class_2588("projectelo.button.search_profile"), rightSidebarLabelY(row));
        row++;

        // No icon on this row; the button's own "!" text fills the slot.
        this.drawSidebarLabel(ms, new class_2588("projectelo.title.report_players"), rightSidebarLabelY(row));
        row++;

        RenderSystem.pushMatrix();
        RenderSystem.translatef(0.5F, 0.5F, 0.0F);
        this.field_22787.method_1531().method_22813(GuiIdentifiers.STREAM_INDICATOR);
        // Draws only the top 16x16 cell of a texture declared as 16x64.
        class_332.method_25293(
                ms,
                this.field_22789 - 38,
                rightSidebarIconY(row),
                16,
                16,
                0.0F,
                0.0F,
                16,
                16,
                16,
                64
        );
        RenderSystem.popMatrix();
        this.drawSidebarLabel(ms, new class_2588("projectelo.title.my_replays"), rightSidebarLabelY(row));
        row++;

        this.field_22787.method_1531().method_22813(GuiIdentifiers.KNOWLEDGE_BOOK);
        class_332.method_25293(
                ms,
                this.field_22789 - 38,
                rightSidebarIconY(row),
                16,
                16,
                0.0F,
                0.0F,
                16,
                16,
                16,
                16
        );
        this.drawSidebarLabel(ms, new class_2588("projectelo.title.wiki"), rightSidebarLabelY(row));
    }

    /**
     * Right-aligns the text so it ends 42 pixels from the right edge, leaving a gap before the
     * sidebar buttons.
     */
    private void drawSidebarLabel(class_4587 ms, class_2561 text, int y) {
        this.field_22793.method_27517(
                ms,
                text,
                this.field_22789 - 42 - this.field_22793.method_27525(text),
                y,
                16777215
        );
    }

    /**
     * Copies the 16x16 cell at u,v of a 128x128 sheet into the icon slot of a sidebar row; the
     * leaderboard row uses u = 16 and the search row u = 0.
     */
    private void drawDefaultGuiIcon(class_4587 ms, int u, int v, int y) {
        this.field_22787.method_1531().method_22813(GuiIdentifiers.DEFAULT_GUI);
        class_332.method_25293(
                ms,
                this.field_22789 - 38,
                y,
                16,
                16,
                u,
                v,
                16,
                16,
                128,
                128
        );
    }

    /**
     * Under each visible option it draws a framed cover preview 3 pixels below the button; the
     * frame uses a highlight colour for the background type currently set in the options and a
     * grey one for the others. Hidden buttons are skipped, so previews only appear after
     * refreshEditModeUi has shown them, and the loop stops at the shorter of the array and the
     * enum.
     */
    private void renderBackgroundPickerPreviews(final class_4587 ms) {
        if (!this.menuEditMode || !this.backgroundPickerExpanded) {
            return;
        }
        SimulatorOptions.BackgroundType current = SimulatorOptions.get().getBackgroundType();
        SimulatorOptions.BackgroundType[] types = SimulatorOptions.BackgroundType.values();
        for (int i = 0; i < this.backgroundTypeButtons.length && i < types.length; i++) {
            class_4185 btn = this.backgroundTypeButtons[i];
            if (btn == null || !btn.field_22764) {
                continue;
            }
            int previewX = btn.field_22760;
            int previewY = btn.field_22761 + BG_PICKER_LABEL_H + 3;
            boolean selected = types[i] == current;
            int frame = selected ? 0xFFE8C84A : 0xFF5A5A5A;
            // A 1-pixel border: the fill reaches one pixel past the preview on every side and the
            // cover is drawn over its inside.
            class_332.method_25294(ms, previewX - 1, previewY - 1, previewX + BG_PICKER_CARD_W + 1, previewY + BG_PICKER_PREVIEW_H + 1, frame);
            CustomBackgroundService.drawCover(ms, previewX, previewY, BG_PICKER_CARD_W, BG_PICKER_PREVIEW_H, types[i]);
        }
        if (this.resetBackgroundButton != null && this.resetBackgroundButton.field_22764) {
            int previewX = this.resetBackgroundButton.field_22760;
            int previewY = this.resetBackgroundButton.field_22761 + BG_PICKER_LABEL_H + 3;
            // The reset card has no cover; it gets its own frame colour with a hint text centred
            // inside.
            class_332.method_25294(ms, previewX - 1, previewY - 1, previewX + BG_PICKER_CARD_W + 1, previewY + BG_PICKER_PREVIEW_H + 1, 0xFF8B3A3A);
            this.drawCenteredTextWithShadow(ms, EditScreenTexts.key("background_reset_hint"),
                    previewX + BG_PICKER_CARD_W / 2, previewY + BG_PICKER_PREVIEW_H / 2 - 4, 0xFFDDDDDD);
        }
    }

    /**
     * Resets the stored profile, replaces the shared local player and opens a fresh main screen
     * with the same parent, so widgets and state are rebuilt; the new screen starts outside edit
     * mode.
     */
    private void resetToNewPlayer() {
        LocalProfileStore.resetToNewPlayer();
        MCSRRankedSimulatorClient.LOCAL_PLAYER = MockPlayerFactory.createLocalPlayer();
        this.openScreen(new RankedMainScreen(this.getParent()));
    }

    /**
     * G is handled here before the superclass sees it. Leaving edit mode also closes the picker,
     * and the sidebar is laid out before the picker's visibility is refreshed.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_G) {
            this.menuEditMode = !this.menuEditMode;
            if (!this.menuEditMode) {
                this.backgroundPickerExpanded = false;
            }
            this.updateRightSidebarLayout();
            this.refreshEditModeUi();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Screen showing only a translated title and a back button, opened by the sidebar entries that
     * have no screen of their own.
     */
    public static class PlaceholderScreen extends RankedScreen {
        public PlaceholderScreen(final class_437 parent, final String titleKey) {
            super(parent, new class_2588(titleKey));
        }

        @Override
        protected void method_25426() {
            super.method_25426();
            // Back button centred at the bottom, 200 pixels wide, closing this screen.
            this.method_25411(new class_4185(
                this.field_22789 / 2 - 100,
                this.field_22790 - 30,
                200,
                20,
                new class_2588("projectelo.text.back_to_main_menu"),
                button -> this.close()
            ));
        }

        @Override
        public void method_25394(final class_4587 ms, final int mouseX, final int mouseY, final float delta) {
            // Draws the default background, then the title 20 pixels from the top, then the shared
            // content.
            this.method_25420(ms);
            this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 20, 16777215);
            this.renderQueUiContent(ms, mouseX, mouseY, delta);
        }
    }
}
