// Stand-in for Minecraft 1.16.1's ServerPlayerEntity (class_3222): a player on the server, with its game mode.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer field_13995;
	private class_1934 gameMode = class_1934.field_9215;

	public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
		super(world, class_2338.field_10980, profile);
		this.field_13995 = server;
	}

	public class_3218 method_14220() {
		return (class_3218) this.field_6002;
	}

	@Override
	public void method_7336(class_1934 gameMode) {
		this.gameMode = gameMode;
	}

	public class_1934 getGameMode() {
		return this.gameMode;
	}
}
