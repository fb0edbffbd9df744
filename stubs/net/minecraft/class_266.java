// Stand-in for Minecraft 1.16.1's ScoreboardObjective (class_266).
package net.minecraft;

public class class_266 {
	private final class_269 scoreboard;
	private final String name;

	public class_266(class_269 scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.name = name;
	}

}
