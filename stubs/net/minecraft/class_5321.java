// Stand-in for Minecraft 1.16.1's RegistryKey (class_5321): the key of a registry entry (registry id + value id).
package net.minecraft;

import java.util.Objects;

public class class_5321<T> {
	private final class_2960 registry;
	private final class_2960 value;

	private class_5321(class_2960 registry, class_2960 value) {
		this.registry = registry;
		this.value = value;
	}

	public static <T> class_5321<T> method_29179(class_5321<?> registryKey, class_2960 value) {
		return new class_5321<>(registryKey.value, value);
	}

	public static <T> class_5321<T> method_29180(class_2960 registry) {
		return new class_5321<>(new class_2960("root"), registry);
	}

	/**
	 * This stub compares keys by their two ids. Minecraft interns each key, so equal keys are the
	 * same instance.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof class_5321)) {
			return false;
		}
		class_5321<?> k = (class_5321<?>) o;
		return k.registry.equals(this.registry) && k.value.equals(this.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.registry, this.value);
	}

	@Override
	public String toString() {
		return "ResourceKey[" + this.registry + " / " + this.value + "]";
	}
}
