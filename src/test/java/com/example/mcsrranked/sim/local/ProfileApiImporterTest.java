package com.example.mcsrranked.sim.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.model.SimMatchData;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProfileApiImporterTest {
    @BeforeAll
    static void boot() {
        TestHost.host();
    }

    private static List<Integer> localHistoryIds() {
        return LocalProfileStore.getMatches().stream().map(SimMatchData::getId).collect(Collectors.toList());
    }

    @Test
    void importByIdReplacesLocalHistoryAndUnknownIdFails() {
        List<SimMatchData> history = LocalProfileStore.getMatches();
        int elo = LocalSimulationData.getElo();
        int roleType = LocalSimulationData.getRoleType();
        try {
            ProfileApiImporter.ImportResult ok = ProfileApiImporter.importBlocking("7d2e4f6a-8b0c-4d1e-9f3a-5b7c9d1e3f52");
            assertTrue(ok.success, ok.message);
            // Tidepool's matches in the data set, newest first
            assertEquals(List.of(109, 108, 107, 104, 102), localHistoryIds());

            ProfileApiImporter.ImportResult unknown = ProfileApiImporter.importBlocking("0123456789abcdef0123456789abcdef");
            assertFalse(unknown.success);
            assertEquals("user not found on MCSRRanked API", unknown.message);
            assertEquals(List.of(109, 108, 107, 104, 102), localHistoryIds());
        } finally {
            // the other tests of this JVM see the local player as it was
            LocalProfileStore.setMatches(history);
            LocalSimulationData.setElo(elo);
            LocalSimulationData.setRoleType(roleType);
            MCSRRankedSimulatorClient.LOCAL_PLAYER = MockPlayerFactory.createLocalPlayer();
        }
    }
}
