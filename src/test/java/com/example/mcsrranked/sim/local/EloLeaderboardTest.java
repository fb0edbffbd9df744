package com.example.mcsrranked.sim.local;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EloLeaderboardTest {
    @BeforeAll
    static void boot() {
        TestHost.host();
    }

    /** The board's players other than the merged local row, in board order. */
    private static List<String> dataSetRows(List<LeaderboardPlayer> board) {
        return board.stream().filter(p -> !p.isMe()).map(p -> p.getNickname() + "/" + p.getCountry())
                .collect(Collectors.toList());
    }

    @Test
    void listsTheServersPlayersByEloAndFiltersByCountry() {
        assertEquals(List.of("Blazewing/us", "Tidepool/jp", "Quartzfox/de", "Lanternfly/jp", "Mossback/br"),
                dataSetRows(MockLeaderboardData.getLeaderboardPlayers(0, null)));
        assertEquals(List.of("Tidepool/jp", "Lanternfly/jp"),
                dataSetRows(MockLeaderboardData.getLeaderboardPlayers(0, "jp")));
    }
}
