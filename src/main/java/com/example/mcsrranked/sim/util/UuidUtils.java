package com.example.mcsrranked.sim.util;

import java.util.UUID;

public final class UuidUtils {

    private UuidUtils() {
    }

    /**
     * Parses a dashed UUID or the 32-hex-digit undashed form (session and API uuids).
     *
     * @throws IllegalArgumentException when the text is neither
     */
    public static UUID parse(String raw) {
        if (raw == null) {
            throw new IllegalArgumentException("uuid is null");
        }
        String s = raw.trim();
        // Example: "0123456789abcdef0123456789abcdef" becomes
        // "01234567-89ab-cdef-0123-456789abcdef". The text is trimmed first.
        if (s.length() == 32 && s.indexOf('-') < 0) {
            s = s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-"
                    + s.substring(16, 20) + "-" + s.substring(20);
        }
        return UUID.fromString(s);
    }
}
