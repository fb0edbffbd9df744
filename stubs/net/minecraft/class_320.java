// Stand-in for Minecraft 1.16.1's Session (class_320): the player's user name and UUID (as the game keeps it, without dashes).
package net.minecraft;

public class class_320 {
    private final String username;
    private final String uuid;

    public class_320(String username, String uuid) {
        this.username = username;
        this.uuid = uuid;
    }

    /** getUuid */
    public String method_1673() {
        return this.uuid;
    }

    /** getUsername */
    public String method_1676() {
        return this.username;
    }
}
