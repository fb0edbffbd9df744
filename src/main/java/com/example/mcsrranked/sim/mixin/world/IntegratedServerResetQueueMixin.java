/*
 * Wraps the second write (ordinal 1) to field_5524 inside method_3748 of class_1132. While
 * WorldCreator is running a different server, that write is forced to true, as the existing
 * comment describes.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.world.WorldCreator;
import com.example.mcsrranked.sim.world.WorldServerInfo;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1132;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1132.class)
public abstract class IntegratedServerResetQueueMixin {

	// 월드 생성기가 다른 서버를 쓰고 있으면 이 서버는 일시정지 상태로 강제
	@WrapOperation(
			method = "method_3748",
			at = @At(value = "FIELD", target = "Lnet/minecraft/class_1132;field_5524:Z", ordinal = 1)
	)
	private void mcsrranked$forcePauseOnStaleServer(class_1132 instance, boolean value, Operation<Void> original) {
		// The override applies only when method_3806 is true and method_3750 is false. In every
		// other case, including when no current server is set, the original value is written
		// unchanged.
		if (instance.method_3806() && !instance.method_3750()) {
			if (WorldCreator.getInstance().isRunning()) {
				WorldServerInfo currentServerInfo = WorldCreator.getInstance().getCurrentServer();
				// This is a reference comparison, so the server that WorldCreator is currently
				// using keeps its own value.
				if (currentServerInfo != null && currentServerInfo.getServer() != instance) {
					original.call(instance, true);
					return;
				}
			}
		}
		original.call(instance, value);
	}
}
