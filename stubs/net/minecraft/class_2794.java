// Stand-in for Minecraft 1.16.1's ChunkGenerator (class_2794): holds its structures config (generates nothing here).
package net.minecraft;

public abstract class class_2794 {
	protected final class_5311 field_24747;

	protected class_2794(class_5311 structuresConfig) {
		this.field_24747 = structuresConfig;
	}

}
