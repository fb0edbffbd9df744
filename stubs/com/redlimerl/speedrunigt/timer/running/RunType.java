// Stand-in for SpeedRunIGT's RunType: the kind of run a timer start records (TimerBridge starts SET_SEED runs).
package com.redlimerl.speedrunigt.timer.running;

public enum RunType {
    SET_SEED
}
