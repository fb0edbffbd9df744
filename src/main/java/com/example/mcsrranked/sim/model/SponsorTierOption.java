/*
 * Sponsor tiers from NONE to DIAMOND. Each has a label key and a role type from 0 to 3.
 * fromRoleType maps numbers back, and any value outside 1–3 gives NONE. next() steps through
 * declaration order and wraps around. buttonText builds the styled label from the key.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.gui.EditScreenTexts;

import net.minecraft.class_124;
import net.minecraft.class_2561;

public enum SponsorTierOption {
    NONE("mcsrranked_simulator.edit.sponsor.none", 0),
    STONE("mcsrranked_simulator.edit.sponsor.stone", 1),
    IRON("mcsrranked_simulator.edit.sponsor.iron", 2),
    DIAMOND("mcsrranked_simulator.edit.sponsor.diamond", 3);

    private final String tierKey;
    private final int roleType;

    SponsorTierOption(String tierKey, int roleType) {
        this.tierKey = tierKey;
        this.roleType = roleType;
    }

    public int getRoleType() {
        return roleType;
    }

    public static SponsorTierOption fromRoleType(int roleType) {
        switch (roleType) {
            case 1: return STONE;
            case 2: return IRON;
            case 3: return DIAMOND;
            default: return NONE;
        }
    }

    public SponsorTierOption next() {
        SponsorTierOption[] values = values();
        // Example: DIAMOND has ordinal 3, (3 + 1) % 4 is 0, so next() returns NONE. Adding a
        // constant changes this cycle and the role mapping above.
        return values[(ordinal() + 1) % values.length];
    }

    public class_2561 buttonText() {
        return EditScreenTexts.sponsorTierLabel(tierKey).method_27662()
            .method_27692(class_124.field_1075);
    }
}
