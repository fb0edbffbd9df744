// Stand-in for Minecraft 1.16.1's PlayerEntity (class_1657): a player with a game profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
	private final GameProfile gameProfile;

	public class_1657(class_1937 world, class_2338 pos, GameProfile profile) {
		super(class_1299.field_6097, world);
		this.gameProfile = profile;
		this.method_5826(profile == null || profile.getId() == null ? this.method_5667() : profile.getId());
		this.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0F, 0.0F);
	}

	public GameProfile method_7334() {
		return this.gameProfile;
	}

	// the game mode is held by the server player
	public void method_7336(class_1934 gameMode) {
	}

	// chat output is the client player's
	public void method_7353(class_2561 message, boolean actionBar) {
	}
}
