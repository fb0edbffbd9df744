// Stand-in for Minecraft 1.16.1's AbstractBlock (class_4970) and its AbstractBlockState (class_4971).
package net.minecraft;

public abstract class class_4970 {
	protected final class_3614 field_23151;

	protected class_4970(class_3614 material) {
		this.field_23151 = material;
	}

	public abstract static class class_4971 {
		private final class_2248 block;

		protected class_4971(class_2248 block) {
			this.block = block;
		}

		public class_2248 method_26204() {
			return this.block;
		}

		public class_3614 method_26207() {
			return this.block.field_23151;
		}

		public boolean method_26215() {
			return this.block.method_9538();
		}

		public class_3610 method_26227() {
			return this.block.method_9545((class_2680) this);
		}
	}
}
