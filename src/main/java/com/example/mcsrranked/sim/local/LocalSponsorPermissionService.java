/*
 * Turns a role type into a permission object and installs it as the local permission snapshot;
 * LocalSimulationData calls the installer when it loads and whenever the role type changes.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.PlayerPermission;

public final class LocalSponsorPermissionService {
    private LocalSponsorPermissionService() {
    }

    /**
     * Clamps to 0..3 first, so 5 acts as 3; role 0 gets none(), and roles 1, 2 and 3 set two, five
     * and all seven boolean flags.
     */
    public static PlayerPermission fromRoleType(int roleType) {
        switch (normalizeRoleType(roleType)) {
            case 1:
                return new PlayerPermission(true, false, false, false, true, false, false, 0, 2);
            case 2:
                return new PlayerPermission(true, false, true, true, true, false, true, 2, 2);
            case 3:
                return new PlayerPermission(true, true, true, true, true, true, true, 8, 2);
            case 0:
            default:
                return PlayerPermission.none();
        }
    }

    public static void applyLocalRoleType(int roleType) {
        PlayerPermission.setLocalPermissionSnapshot(fromRoleType(roleType));
    }

    private static int normalizeRoleType(int roleType) {
        if (roleType < 0) return 0;
        if (roleType > 3) return 3;
        return roleType;
    }
}
