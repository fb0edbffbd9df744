// Stand-in for Minecraft 1.16.1's MobNavigation (class_1409): land navigation.
package net.minecraft;

public class class_1409 extends class_1408 {
	public class_1409(class_1308 entity, class_1937 world) {
		super(entity, world);
	}

	@Override
	protected class_13 method_6336(int range) {
		this.field_6678 = new class_14();
		this.field_6678.method_15(true);
		return new class_13(this.field_6678, range);
	}

	protected boolean method_26338(class_7 pathType) {
		if (pathType == class_7.field_18) {
			return false;
		}
		if (pathType == class_7.field_14) {
			return false;
		}
		return pathType != class_7.field_7;
	}
}
