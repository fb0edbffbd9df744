/*
 * After method_3823 of class_1132 returns, runs the consumer set through ranked$setUpdater, if
 * any, passing the server. Then, when the GENERATE_ARTIFICIAL_LAVA_POOLS rule is on, generates
 * every lava lake listed in the WorldSpawnState of the world from method_30002.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.LavaLakeInfo;
import com.example.mcsrranked.sim.standardrng.WorldSpawnState;
import com.example.mcsrranked.sim.world.PreInitWorldData;

import java.util.function.Consumer;

import net.minecraft.class_1132;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1132.class)
public class IntegratedServerPreInitMixin implements PreInitWorldData {
	/**
	 * Set from outside through ranked$setUpdater and may stay null, in which case only the lava
	 * step runs.
	 */
	@Unique private Consumer<MinecraftServer> ranked$worldLoadCallback;

	@Override
	public void ranked$setUpdater(Consumer<MinecraftServer> consumer) {
		this.ranked$worldLoadCallback = consumer;
	}

	@Inject(method = "method_3823", at = @At("RETURN"))
	private void onSetupServer(CallbackInfoReturnable<Boolean> cir) {
		class_1132 self = (class_1132) (Object) this;
		// The callback is never cleared here, so it runs again on any later return of method_3823
		// on this server.
		if (this.ranked$worldLoadCallback != null) {
			this.ranked$worldLoadCallback.accept(self);
		}
		// The game rule is read only after the callback has run.
		if (self.method_3767().method_8355(RankedGameRules.GENERATE_ARTIFICIAL_LAVA_POOLS)) {
			class_3218 world = self.method_30002();
			// An empty lake list generates nothing.
			for (LavaLakeInfo lavaLakeInfo : WorldSpawnState.fromWorld(world).getLavaLakeList()) {
				lavaLakeInfo.generate(world, world.method_27056(), world.method_14178().method_12129());
			}
		}
	}
}
