/*
 * Adds to class_310 a WorldCreator shutdown at the start of method_1490, plus the two
 * ClientLeaveHelper hooks that other code calls to cancel client tasks and to clear world state.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.mixin.access.MinecraftClientAccess;
import com.example.mcsrranked.sim.world.ClientLeaveHelper;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientWorldCreatorMixin implements ClientLeaveHelper {
	@Inject(method = "method_1490", at = @At("HEAD"))
	private void shutdownWorldCreator(CallbackInfo ci) {
		// Checking isRunning first means shutdown is called only while the creator is running.
		if (WorldCreator.getInstance().isRunning()) {
			WorldCreator.getInstance().shutdown();
		}
	}

	@Override
	public void mcsrranked$cancelClientTasks() {
		((class_310) (Object) this).method_18855();
	}

	@Override
	public void mcsrranked$resetWorldCache() {
		class_310 client = (class_310) (Object) this;
		// Clears three pieces of state in order: method_1504 with null, the
		// integrated-server-running flag through MinecraftClientAccess, and method_18097 with
		// null.
		client.method_1504(null);
		((MinecraftClientAccess) client).setIntegratedServerRunning(false);
		client.method_18097(null);
	}
}
