package com.example.mcsrranked.sim.local;

/** Static access to the local simulator's socket events. */
public final class SocketInstance {
    private SocketInstance() {}

    /**
     * All access goes to the single LocalRankedSimulator instance.
     */
    public static LocalRankedSimulator getInstance() {
        return LocalRankedSimulator.getInstance();
    }

    /**
     * Registers the listener for the named event on that instance.
     */
    public static void on(String event, SocketEventListener listener) {
        getInstance().on(event, listener);
    }
}
