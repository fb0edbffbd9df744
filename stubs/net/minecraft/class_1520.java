// Stand-in for Minecraft 1.16.1's SittingAttackingPhase (class_1520).
package net.minecraft;

public class class_1520 implements class_1521 {
	private final class_1510 dragon;

	public class_1520(class_1510 dragon) {
		this.dragon = dragon;
	}

	@Override
	public class_1527<class_1520> method_6849() {
		return class_1527.field_7073;
	}
}
