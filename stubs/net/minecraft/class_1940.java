// Stand-in for Minecraft 1.16.1's LevelInfo (class_1940): what a new world is created with.
package net.minecraft;

public final class class_1940 {
	private final String name;
	private final class_1934 gameMode;
	private final boolean hardcore;
	private final class_1267 difficulty;
	private final boolean allowCommands;
	private final class_1928 gameRules;
	private final class_5359 dataPackSettings;

	public class_1940(String name, class_1934 gameMode, boolean hardcore, class_1267 difficulty, boolean allowCommands,
			class_1928 gameRules, class_5359 dataPackSettings) {
		this.name = name;
		this.gameMode = gameMode;
		this.hardcore = hardcore;
		this.difficulty = difficulty;
		this.allowCommands = allowCommands;
		this.gameRules = gameRules;
		this.dataPackSettings = dataPackSettings;
	}

	public String method_27339() {
		return this.name;
	}

	public class_1934 method_27340() {
		return this.gameMode;
	}

	public boolean method_28383() {
		return this.hardcore;
	}

	public class_1267 method_27341() {
		return this.difficulty;
	}

	public boolean method_27342() {
		return this.allowCommands;
	}

	public class_1928 method_27343() {
		return this.gameRules;
	}

	public class_5359 method_29558() {
		return this.dataPackSettings;
	}
}
