package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.mcsrranked.queui.gui.widget.QueUICategoryListWidget;

import java.util.List;

import net.minecraft.class_124;

/** Edit-mode welcome entry for the profile messages list. */
public final class SimulatorWelcomeMessages {
    /** Page index of the profile messages. */
    public static final int PROFILE_MESSAGES_PAGE = 5;

    private SimulatorWelcomeMessages() {}

    /**
     * The entry stays visible until the dismissal is saved in LocalSimulationData.
     */
    public static boolean shouldShowEditModeWelcome() {
        return !LocalSimulationData.isEditModeWelcomeDismissed();
    }

    /** Appends the edit-mode welcome entry to the options unless it has been dismissed. */
    public static void contributeProfileMessages(List<QueUICategoryListWidget.Option> options, Runnable onEngage) {
        // Adds nothing once dismissed. Otherwise the caller's list is mutated.
        if (!shouldShowEditModeWelcome()) return;
        QueUICategoryListWidget.Option option = new QueUICategoryListWidget.Option(
                EditScreenTexts.formatted("welcome_edit_mode_title", class_124.field_1065));
        option.setDescription(EditScreenTexts.key("welcome_edit_mode_body").getString());
        // With a null callback the entry is shown but not clickable.
        if (onEngage != null) option.setOnClick(onEngage);
        options.add(option);
    }

    public static void dismissEditModeWelcomeIfEngaged(boolean engaged) {
        // Dismisses only when the entry was engaged and is still showing, so repeat calls do not
        // write again.
        if (engaged && shouldShowEditModeWelcome()) {
            LocalSimulationData.dismissEditModeWelcome();
        }
    }
}
