/*
 * Checks that SimClientUtils.initTimer, given a running private match whose MatchOption carries
 * the category id enter_nether, leaves the shared InGameTimer instance on that category and
 * running. The finally block puts that instance back on the any category, because it is fetched
 * through getInstance and so outlives the test.
 */
package com.example.mcsrranked.sim.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.redlimerl.speedrunigt.timer.InGameTimer;
import com.redlimerl.speedrunigt.timer.category.RunCategory;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class MatchTimerTest {
    @Test
    void matchStartConfiguresTheTimerWithTheMatchCategory() {
        MatchOption option = new MatchOption();
        option.setCategoryId("enter_nether");
        OnlineMatch match = new OnlineMatch(MatchType.PRIVATE, "room", Collections.emptyList(), null, Collections.emptySet(),
                "", 2, null, option, null);
        match.setStatus(MatchStatus.RUNNING);
        try {
            // The current time is passed as the start time, so the timer is expected to be running
            // straight after this call, with no wait.
            SimClientUtils.initTimer(match, "timer test", System.currentTimeMillis());
            InGameTimer timer = InGameTimer.getInstance();
            assertEquals("enter_nether", timer.getCategory().toString());
            assertTrue(timer.isTimerRunning());
        } finally {
            InGameTimer.getInstance().setCategory(RunCategory.getCategory("any"), false);
        }
    }
}
