/*
 * Tracks the submission of one finished weekly race through numbered phases. submit emits a
 * race-end event for phases 0 to 3 and records the phase it is given as the status. The static
 * listener passes phases sent by the simulator to the current race's result, and tick resends
 * phase 0 if it stalls. Statuses of 4 and above count as done.
 */
package com.example.mcsrranked.sim.model.race;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;

/**
 * Local completion result for a weekly race.
 */
public final class WeeklyRaceResult {
    private final WeeklyRace race;
    private final long finalTime;

    private long submitStartTime = System.currentTimeMillis();
    private int submitStatus = -1;

    static {
        // Registered once, when the class is initialized, which is no later than the first result
        // being built. An empty payload is ignored.
        LocalRankedSimulator.getInstance().on("p$race_phase", payload -> {
            if (!payload.hasNext()) {
                return;
            }
            MCSRRankedSimulatorClient.getCurrentRace()
                    .filter(race -> race.getResult() != null)
                    .ifPresent(race -> race.getResult().submit(payload.getNextInteger()));
        });
    }

    public WeeklyRaceResult(WeeklyRace race, long finalTime) {
        this.race = race;
        this.finalTime = finalTime;
    }

    public long getFinalTime() { return this.finalTime; }
    public int getSubmitStatus() { return this.submitStatus; }
    public boolean isDone() { return this.submitStatus >= 4; }

    /**
     * The initial -1, 0 and any unlisted value all map to the submitting key.
     */
    public String getStatusKey() {
        switch (this.submitStatus) {
            case 0:
            default:
                return "projectelo.weeklyrace.submitting";

            case 1:
            case 2:
            case 3:
                return "projectelo.weeklyrace.uploading";

            case 4:
                return "projectelo.weeklyrace.submitted";

            case 5:
                return "projectelo.weeklyrace.submitted_without_replay";

            case 6:
                return "projectelo.weeklyrace.invalid";

        }
    }

    public void tick() {
        // Resends phase 0 once the status has stayed 0 for more than 15 s. Because submit(0)
        // resets the start time, retries repeat about every 15 s for as long as tick keeps being
        // called.
        if (this.submitStatus == 0 && System.currentTimeMillis() - this.submitStartTime > 15000L) {
            this.submit(0);
        }
    }

    public void submit(int phase) {
        if (phase == 0) {
            this.submitStartTime = System.currentTimeMillis();
            LocalRankedSimulator.getInstance().emit("p$race_end"
                    , this.race.getWeekId(), this.finalTime, phase);
        }

        if (phase == 1) {
            LocalRankedSimulator.getInstance().emit("p$race_end"
                    , this.race.getWeekId(), this.finalTime, phase);
        }

        if (phase == 2) {
            StringBuilder stringBuilder = new StringBuilder();
            for (RaceTimeline timeline : this.race.getCurrentTimelines()) {
                stringBuilder.append(timeline).append('\n');
            }

            // Joins the timelines with newlines and drops the trailing one, so two timelines give
            // "a:100\nb:200" and none gives an empty string.
            String timelineData = stringBuilder.length() > 0
                    ? stringBuilder.substring(0, stringBuilder.length() - 1)
                    : "";

            LocalRankedSimulator.getInstance().emit("p$race_end"
                    , this.race.getWeekId(), this.finalTime, phase, timelineData);
        }

        if (phase == 3) {
            LocalRankedSimulator.getInstance().emit("p$race_end"
                    , this.race.getWeekId(), this.finalTime, phase);
        }

        // Any phase becomes the new status, including 4 to 6, which emit nothing.
        this.submitStatus = phase;
    }

}
