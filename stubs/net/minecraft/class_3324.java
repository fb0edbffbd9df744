// Stand-in for Minecraft 1.16.1's PlayerManager (class_3324): the players on a server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public abstract class class_3324 {
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();

	public class_3324(MinecraftServer server) {
		this.server = server;
	}

	public List<class_3222> method_14571() {
		return this.players;
	}

	public void method_14570(class_3222 player) {
		this.players.add(player);
	}

}
