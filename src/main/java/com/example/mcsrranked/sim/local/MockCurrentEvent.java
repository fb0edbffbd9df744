package com.example.mcsrranked.sim.local;

/**
 * The simulated current event offered as the EVENT match type; its name and
 * visibility are edited from the match menu.
 */
public final class MockCurrentEvent {
    /**
     * Single shared event; edits made through the setters reach every reader.
     */
    public static final MockCurrentEvent INSTANCE = new MockCurrentEvent();

    private String name = "Simulator Event";
    private final String description = "A local event played against the ranked bot.";
    private boolean visible = true;

    private MockCurrentEvent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes an empty name, so getName never returns null.
        this.name = name == null ? "" : name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAvailableAtNow() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
