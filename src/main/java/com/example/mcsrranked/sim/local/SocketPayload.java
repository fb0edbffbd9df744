/*
 * Hands out the arguments of one socket event one at a time through a shared cursor, converting
 * each to the requested type. Each typed getter consumes exactly one argument, so callers must
 * read in the order the arguments were supplied, and reading past the end throws.
 */
package com.example.mcsrranked.sim.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Sequential reader over the arguments of a simulated socket event. */
public final class SocketPayload {
    private final Object[] args;
    private int index;

    public SocketPayload(Object... args) {
        // A null varargs array becomes empty, so hasNext is false at once.
        this.args = args == null ? new Object[0] : args;
    }

    public String getNextString() {
        return String.valueOf(next());
    }

    public int getNextInteger() {
        Object value = next();
        if (value instanceof Number) return ((Number) value).intValue();
        // Non-numbers are parsed from their text, so the string "42" gives 42; unparsable text
        // throws NumberFormatException.
        return Integer.parseInt(String.valueOf(value));
    }

    public long getNextLong() {
        Object value = next();
        if (value instanceof Number) return ((Number) value).longValue();
        return Long.parseLong(String.valueOf(value));
    }

    public double getNextDouble() {
        Object value = next();
        if (value instanceof Number) return ((Number) value).doubleValue();
        return Double.parseDouble(String.valueOf(value));
    }

    public boolean getNextBoolean() {
        Object value = next();
        if (value instanceof Boolean) return (Boolean) value;
        // parseBoolean never throws: any text but "true" (case-insensitive) gives false, including
        // "null" for a null argument.
        return Boolean.parseBoolean(String.valueOf(value));
    }

    public JsonObject getNextJsonObject() {
        Object value = next();
        if (value instanceof JsonObject) return (JsonObject) value;
        if (value instanceof JsonElement && ((JsonElement) value).isJsonObject()) {
            return ((JsonElement) value).getAsJsonObject();
        }
        // Other values are parsed as JSON text, and getAsJsonObject throws if the result is not an
        // object.
        return new JsonParser().parse(String.valueOf(value)).getAsJsonObject();
    }

    public JsonArray getNextJsonArray() {
        Object value = next();
        if (value instanceof JsonArray) return (JsonArray) value;
        if (value instanceof JsonElement && ((JsonElement) value).isJsonArray()) {
            return ((JsonElement) value).getAsJsonArray();
        }
        return new JsonParser().parse(String.valueOf(value)).getAsJsonArray();
    }

    public SocketPayload copy() {
        // Shares the same args array but starts a fresh cursor at zero, so the copy rereads from
        // the first argument.
        return new SocketPayload(args);
    }

    public boolean hasNext() {
        return index < args.length;
    }

    private Object next() {
        if (index >= args.length) {
            throw new IndexOutOfBoundsException("SocketPayload out of bounds at index=" + index);
        }
        return args[index++];
    }
}
