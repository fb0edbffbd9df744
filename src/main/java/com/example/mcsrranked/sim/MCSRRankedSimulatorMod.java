/*
 * Common mod entry point: holds the shared ids, name and logger, and registers the ranked game
 * rules at load.
 */
package com.example.mcsrranked.sim;

import com.example.mcsrranked.sim.config.RankedGameRules;

import net.fabricmc.api.ModInitializer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MCSRRankedSimulatorMod implements ModInitializer {
    public static final String MOD_ID = "mcsrranked-simulator";
    public static final String MOD_NAME = "MCA4R Rank3d";
    public static final String RESOURCE_NAMESPACE = "mcsrranked";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Game rules are registered before the load message is logged.
        RankedGameRules.init();
        LOGGER.info("{} loaded (offline mode)", MOD_NAME);
    }
}
