/*
 * Adds separate nether, end and RNG seeds to class_5285, each held in its own field where 0 means
 * unset, so the getters fall back to the shadowed field_24526. Four class_5285 methods that return
 * a class_5285 are hooked at return, and each copies the three fields onto the result so the
 * separate seeds carry over to the rebuilt options. With require = 0, any of these hooks may fail
 * to apply without an error.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.world.SeedSeparateHelper;

import java.util.OptionalLong;

import net.minecraft.class_2370;
import net.minecraft.class_5285;
import net.minecraft.class_5363;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5285.class)
public abstract class GeneratorOptionsSeedMixin implements SeedSeparateHelper {

	@Shadow private long field_24526;

	@Unique private long ranked$netherSeed;
	@Unique private long ranked$theEndSeed;
	@Unique private long ranked$rngSeed;

	@Override
	public long ss$getNetherSeed() {
		// 0 is treated as unset. With a nether seed of 0 and field_24526 of 42, this returns 42,
		// so a real seed of 0 cannot be told apart from unset.
		return this.ranked$netherSeed == 0L ? this.field_24526 : this.ranked$netherSeed;
	}

	@Override
	public void ss$setNetherSeed(long s) {
		this.ranked$netherSeed = s;
	}

	@Override
	public long ss$getTheEndSeed() {
		return this.ranked$theEndSeed == 0L ? this.field_24526 : this.ranked$theEndSeed;
	}

	@Override
	public void ss$setTheEndSeed(long s) {
		this.ranked$theEndSeed = s;
	}

	@Override
	public long ss$getRNGSeed() {
		return this.ranked$rngSeed == 0L ? this.field_24526 : this.ranked$rngSeed;
	}

	@Override
	public void ss$setRNGSeed(long s) {
		this.ranked$rngSeed = s;
	}

	@Inject(method = "method_28024", at = @At("RETURN"), require = 0)
	private void copySeedsHardcore(boolean hardcore, OptionalLong optionalSeed, CallbackInfoReturnable<class_5285> cir) {
		this.copySeedsTo(cir.getReturnValue());
	}

	@Inject(method = "method_28037", at = @At("RETURN"), require = 0)
	private void copySeedsStructures(CallbackInfoReturnable<class_5285> cir) {
		this.copySeedsTo(cir.getReturnValue());
	}

	@Inject(method = "method_28038", at = @At("RETURN"), require = 0)
	private void copySeedsBonus(CallbackInfoReturnable<class_5285> cir) {
		this.copySeedsTo(cir.getReturnValue());
	}

	@Inject(method = "method_29573", at = @At("RETURN"), require = 0)
	private void copySeedsDims(class_2370<class_5363> registry, CallbackInfoReturnable<class_5285> cir) {
		this.copySeedsTo(cir.getReturnValue());
	}

	@Unique
	private void copySeedsTo(class_5285 target) {
		if (target instanceof SeedSeparateHelper) {
			SeedSeparateHelper dst = (SeedSeparateHelper) target;
			dst.ss$setNetherSeed(this.ranked$netherSeed);
			dst.ss$setTheEndSeed(this.ranked$theEndSeed);
			dst.ss$setRNGSeed(this.ranked$rngSeed);
		}
	}
}
