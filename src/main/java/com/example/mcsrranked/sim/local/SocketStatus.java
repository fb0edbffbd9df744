/*
 * Connection states of the simulated socket, grouped by two checks: NONE, CONNECTING and
 * AUTHENTICATING count as loading, DISCONNECTED and the failure states count as errors, and
 * CONNECTED is in neither group.
 */
package com.example.mcsrranked.sim.local;

/** Connection states of the simulated socket. */
public enum SocketStatus {
    NONE,
    CONNECTING,
    AUTHENTICATING,
    CONNECTED,
    DISCONNECTED,
    ERROR,
    OUTDATED,
    BANNED,
    MAX_CONNECTIONS;

    public boolean isLoading() {
        return this == NONE || this == CONNECTING || this == AUTHENTICATING;
    }

    public boolean isError() {
        return this == ERROR
                || this == OUTDATED
                || this == BANNED
                || this == MAX_CONNECTIONS
                || this == DISCONNECTED;
    }
}
