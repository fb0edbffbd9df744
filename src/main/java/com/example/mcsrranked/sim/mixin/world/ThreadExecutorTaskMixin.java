/*
 * Gives class_1255 a stop switch. After ranked$stopAllTasks sets the flag, method_16075 returns
 * false without running, and method_5383 is cancelled at its head. Nothing here clears the flag,
 * so a stop is permanent for that executor.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.mixin.access.ThreadExecutorAccess;
import com.example.mcsrranked.sim.world.ServerTaskClearer;

import net.minecraft.class_1255;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1255.class)
public abstract class ThreadExecutorTaskMixin implements ServerTaskClearer {
	/**
	 * Starts false, so an executor runs normally until ranked$stopAllTasks is called.
	 */
	@Unique private boolean ranked$tasksStopped;

	@Inject(method = "method_16075", at = @At("HEAD"), cancellable = true)
	private void blockRunTask(CallbackInfoReturnable<Boolean> cir) {
		if (this.ranked$tasksStopped) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "method_5383", at = @At("HEAD"), cancellable = true)
	private void blockRunTasks(CallbackInfo ci) {
		if (this.ranked$tasksStopped) {
			ci.cancel();
		}
	}

	@Override
	public void ranked$stopAllTasks() {
		// The flag is set before the wait, so any run attempt made during mcsrranked$waitForTasks
		// is already blocked.
		this.ranked$tasksStopped = true;
		((ThreadExecutorAccess) this).mcsrranked$waitForTasks();
	}
}
