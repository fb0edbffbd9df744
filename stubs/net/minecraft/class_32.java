// Stand-in for Minecraft 1.16.1's LevelStorage (class_32) and its Session (class_5143): the saves folder and one open level folder.
package net.minecraft;

import java.nio.file.Path;

public class class_32 {
	private final Path savesDirectory;

	public class_32(Path savesDirectory) {
		this.savesDirectory = savesDirectory;
	}

	public class_5143 method_27002(String directoryName) {
		return new class_5143(this.savesDirectory.resolve(directoryName));
	}

	public static class class_5143 implements AutoCloseable {
		private final Path directory;

		public class_5143(Path directory) {
			this.directory = directory;
		}

		public Path method_27424(class_5321<class_1937> worldKey) {
			if (class_1937.field_25180.equals(worldKey)) {
				return this.directory.resolve("DIM-1");
			}
			if (class_1937.field_25181.equals(worldKey)) {
				return this.directory.resolve("DIM1");
			}
			return this.directory;
		}

		/**
		 * Does nothing; the game's Session releases its level lock here.
		 */
		@Override
		public void close() {
		}
	}
}
