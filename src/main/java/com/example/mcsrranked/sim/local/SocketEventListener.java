package com.example.mcsrranked.sim.local;

/** Callback for simulated socket events. */
@FunctionalInterface
public interface SocketEventListener {
    /**
     * Receives a fresh reader for each event; its arguments are read in order.
     */
    void onEvent(SocketPayload payload);
}
