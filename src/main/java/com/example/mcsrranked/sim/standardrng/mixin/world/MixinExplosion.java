/*
 * Replaces the Random that each class_1927 keeps in field_9191 with a class_2919 when the world is
 * a class_3218. The generator is seeded from the world's method_8412() value, a class_2338 built
 * from x, y and z, and a WorldBlockRNGState counter for Type.EXPLODE. method_8348 and method_8350
 * are then redirected to read this generator wherever they would read the world's field_9229. The
 * constructor injection has to run first, because the redirects only read the field it sets.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.WorldBlockRNGState;

import java.util.Random;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2919;
import net.minecraft.class_3218;
import net.minecraft.class_5362;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_1927.class, priority = 1005)
public class MixinExplosion {
	@Shadow
	@Final
	private class_1937 field_9187;

	@Mutable @Shadow @Final private Random field_9191;

	@Inject(method = "<init>(Lnet/minecraft/class_1937;Lnet/minecraft/class_1297;Lnet/minecraft/class_1282;Lnet/minecraft/class_5362;DDDFZLnet/minecraft/class_1927$class_4179;)V",
			at = @At("TAIL"))
	private void onInit(class_1937 world, class_1297 entity, class_1282 damageSource, class_5362 behavior,
						double x, double y, double z, float power, boolean createFire, class_1927.class_4179 destructionType, CallbackInfo ci) {
		// Worlds that are not class_3218 keep the Random the constructor assigned, and the
		// redirects below send their reads back to the world's own field.
		if (!(world instanceof class_3218)) return;

		class_3218 serverWorld = (class_3218) world;
		class_2919 newRand = new class_2919();
		class_2338 blockPos = new class_2338(x, y, z);
		long popSeed = newRand.method_12661(serverWorld.method_8412(),
				blockPos.method_10263(), blockPos.method_10260());
		newRand.method_12664(popSeed, 20,
				WorldBlockRNGState.fromWorld(serverWorld).getAndIncreaseIndex(
						WorldBlockRNGState.Type.EXPLODE, blockPos));

		this.field_9191 = newRand;
	}

	@Redirect(method = "method_8348",
			remap = false,
			at = @At(value = "FIELD", target = "Lnet/minecraft/class_1937;field_9229:Ljava/util/Random;"))
	private Random redirectRandom(class_1937 instance) {
		if (!(instance instanceof class_3218)) {
			return instance.field_9229;
		}
		return this.field_9191;
	}

	@Redirect(method = "method_8350",
			at = @At(value = "FIELD", target = "Lnet/minecraft/class_1937;field_9229:Ljava/util/Random;"))
	private Random redirectRandom2(class_1937 instance) {
		if (!(instance instanceof class_3218)) {
			return instance.field_9229;
		}
		return this.field_9191;
	}

	/**
	 * Any read of field_9191 in method_8350 returns this explosion's field, whichever class_1927
	 * instance the read names, with no world check, since the field was left as assigned for
	 * worlds that are not class_3218.
	 */
	@Redirect(method = "method_8350",
			at = @At(value = "FIELD", target = "Lnet/minecraft/class_1927;field_9191:Ljava/util/Random;"))
	private Random redirectRandom3(class_1927 instance) {
		return this.field_9191;
	}
}
