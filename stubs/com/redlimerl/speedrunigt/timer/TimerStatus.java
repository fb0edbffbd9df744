// Stand-in for SpeedRunIGT's TimerStatus: the state of the in-game timer.
package com.redlimerl.speedrunigt.timer;

public enum TimerStatus {
    NONE,
    RUNNING,
    PAUSED,
    IDLE,
    COMPLETED
}
