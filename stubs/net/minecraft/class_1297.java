// Stand-in for Minecraft 1.16.1's Entity (class_1297): an entity's type, world, position, angles, uuid and removed flag.
package net.minecraft;

import java.util.Random;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class class_1297 {
	protected static final Logger field_5955 = LogManager.getLogger();
	private final class_1299<?> type;
	public class_1937 field_6002;
	protected final Random field_5974 = new Random();
	protected UUID field_6021 = UUID.randomUUID();
	public boolean field_5988;
	public float field_6031;
	public float field_5965;
	private double x;
	private double y;
	private double z;

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.field_6002 = world;
	}

	public class_1299<?> method_5864() {
		return this.type;
	}

	public class_1937 method_5770() {
		return this.field_6002;
	}

	public MinecraftServer method_5682() {
		return this.field_6002 == null ? null : this.field_6002.method_8503();
	}

	public UUID method_5667() {
		return this.field_6021;
	}

	public void method_5826(UUID uuid) {
		this.field_6021 = uuid;
	}

	public double method_23317() {
		return this.x;
	}

	public double method_23318() {
		return this.y;
	}

	public double method_23321() {
		return this.z;
	}

	public class_2338 method_24515() {
		return new class_2338(this.x, this.y, this.z);
	}

	public void method_23327(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		this.method_23327(x, y, z);
		this.field_6031 = yaw;
		this.field_5965 = pitch;
	}

	public double method_5649(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public void method_5650() {
		this.field_5988 = true;
	}

	// entities hold no equipment unless they are living entities
	public void method_5673(class_1304 slot, class_1799 stack) {
	}

	public class_1542 method_5775(class_1799 stack) {
		if (stack.method_7960() || this.field_6002 == null || this.field_6002.field_9236) {
			return null;
		}
		// No pickup delay is set on the dropped item, unlike Minecraft, which gives it the default
		// delay.
		class_1542 item = new class_1542(this.field_6002, this.x, this.y, this.z, stack);
		this.field_6002.method_8649(item);
		return item;
	}
}
