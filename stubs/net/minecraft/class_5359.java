// Stand-in for Minecraft 1.16.1's DataPackSettings (class_5359): the names of the enabled and disabled data packs.
package net.minecraft;

import java.util.List;

public class class_5359 {
	public class_5359(List<String> enabled, List<String> disabled) {
	}
}
