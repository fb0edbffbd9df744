// Stand-in for Minecraft 1.16.1's LevelInfo (class_1940): what a new world is created with (game mode and game rules kept).
package net.minecraft;

public final class class_1940 {
	private final class_1934 gameMode;
	private final class_1928 gameRules;

	public class_1940(String name, class_1934 gameMode, boolean hardcore, class_1267 difficulty, boolean allowCommands,
			class_1928 gameRules, class_5359 dataPackSettings) {
		this.gameMode = gameMode;
		this.gameRules = gameRules;
	}

	public class_1934 method_27340() {
		return this.gameMode;
	}

	public class_1928 method_27343() {
		return this.gameRules;
	}
}
