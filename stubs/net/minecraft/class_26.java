// Stand-in for Minecraft 1.16.1's PersistentStateManager (class_26): a world's saved states, kept by id in a map.
package net.minecraft;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_26 {
	private final Map<String, class_18> loadedStates = new HashMap<>();
	private final File directory;

	public class_26(File directory) {
		this.directory = directory;
	}

	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(Supplier<T> factory, String id) {
		T state = this.method_20786(factory, id);
		if (state == null) {
			state = factory.get();
			this.loadedStates.put(id, state);
		}
		return state;
	}

	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_20786(Supplier<T> factory, String id) {
		// Only the map is searched; the game's PersistentStateManager also reads the state from
		// its file.
		return (T) this.loadedStates.get(id);
	}

}
