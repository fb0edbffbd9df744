// Stand-in for Minecraft 1.16.1's EntityNavigation (class_1408): a mob's navigation with its node maker.
package net.minecraft;

public abstract class class_1408 {
	protected final class_1308 field_6684;
	protected final class_1937 field_6677;
	protected class_8 field_6678;
	private final class_13 pathNodeNavigator;

	public class_1408(class_1308 entity, class_1937 world) {
		this.field_6684 = entity;
		this.field_6677 = world;
		this.pathNodeNavigator = this.method_6336(512);
	}

	protected abstract class_13 method_6336(int range);

}
