/*
 * Checks that UuidUtils.parse accepts a UUID with or without dashes and throws
 * IllegalArgumentException on a short string and on null.
 */
package com.example.mcsrranked.sim.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class UuidUtilsTest {
    @Test
    void parsesDashedAndUndashedForms() {
        UUID uuid = UUID.fromString("7d2e4f6a-8b0c-4d1e-9f3a-5b7c9d1e3f52");
        assertEquals(uuid, UuidUtils.parse("7d2e4f6a8b0c4d1e9f3a5b7c9d1e3f52"));
        assertEquals(uuid, UuidUtils.parse(uuid.toString()));
        // Twelve hex digits are too short for a UUID and must be rejected.
        assertThrows(IllegalArgumentException.class, () -> UuidUtils.parse("7d2e4f6a8b0c"));
        assertThrows(IllegalArgumentException.class, () -> UuidUtils.parse(null));
    }
}
