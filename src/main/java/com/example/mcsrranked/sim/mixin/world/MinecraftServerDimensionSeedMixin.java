/*
 * Rewrites the arguments of each class_3218 constructor call in method_3786, so the nether and end
 * worlds get their own generator and seed. These come from the server's class_5285 when it
 * implements SeedSeparateHelper. With require = 0, the hook may fail to apply without an error.
 */
package com.example.mcsrranked.sim.mixin.world;

import com.example.mcsrranked.sim.mixin.access.DimensionTypeInvoker;
import com.example.mcsrranked.sim.world.SeedSeparateHelper;

import net.minecraft.class_2874;
import net.minecraft.class_5285;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(MinecraftServer.class)
public class MinecraftServerDimensionSeedMixin {

	// 차원별 월드 생성 시 네더/엔드의 생성기와 시드를 각각 별도 시드로 교체
	@ModifyArgs(
			method = "method_3786",
			require = 0,
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_3218;<init>(Lnet/minecraft/server/MinecraftServer;Ljava/util/concurrent/Executor;Lnet/minecraft/class_32$class_5143;Lnet/minecraft/class_5268;Lnet/minecraft/class_5321;Lnet/minecraft/class_5321;Lnet/minecraft/class_2874;Lnet/minecraft/class_3949;Lnet/minecraft/class_2794;ZJLjava/util/List;Z)V"
			)
	)
	private void applyDimensionSeeds(Args args) {
		MinecraftServer thisServer = (MinecraftServer) (Object) this;
		class_5285 generatorOptions = thisServer.method_27728().method_28057();

		// Options without the helper leave every argument as it was.
		if (!(generatorOptions instanceof SeedSeparateHelper)) return;

		SeedSeparateHelper helper = (SeedSeparateHelper) generatorOptions;
		// The indexes follow the target descriptor: 6 is the class_2874, 8 the class_2794
		// generator and 10 the long seed. A changed descriptor would shift them.
		class_2874 dimensionType = args.get(6);

		// Because the getters fall back to the main seed, an unset nether seed still replaces the
		// generator with a new one built from the main seed.
		if (dimensionType.method_27998()) {
			long netherSeed = helper.ss$getNetherSeed();
			args.set(8, DimensionTypeInvoker.invokeCreateNetherGenerator(netherSeed));
			args.set(10, netherSeed);
		}

		// This is a separate if, not an else. A type matching both checks ends with the end
		// generator and seed, because these set calls overwrite the nether ones.
		if (dimensionType.method_28540()) {
			long endSeed = helper.ss$getTheEndSeed();
			args.set(8, DimensionTypeInvoker.invokeCreateEndGenerator(endSeed));
			args.set(10, endSeed);
		}
	}
}
