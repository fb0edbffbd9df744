/*
 * Runs after method_14969 inside method_14974, and only for starts of structure field_24860. It
 * registers padded and merged piece bounds in the world's WorldPiglinPathState. The start is
 * looked up again through the structure accessor for the chunk being generated, and only the start
 * that matches itself goes on. Later chunks that touch the same structure therefore add nothing.
 * Each piece box is widened, the boxes are merged by BlockBoxUtils, and the result is added box by
 * box.
 */
package com.example.mcsrranked.sim.standardrng.mixin.pathing;

import com.example.mcsrranked.sim.standardrng.pathing.WorldPiglinPathState;
import com.example.mcsrranked.sim.util.BlockBoxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1923;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2806;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_4076;
import net.minecraft.class_5138;
import net.minecraft.class_5281;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3449.class)
public abstract class MixinStructureStart {

    @Shadow @Final private class_3195<?> field_16714;

    @Shadow public abstract List<class_3443> method_14963();

    @Inject(
            method = "method_14974",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3449;method_14969()V", shift = At.Shift.AFTER)
    )
    private void onGenerate(
            class_5281 world,
            class_5138 structureAccessor,
            class_2794 chunkGenerator,
            Random random,
            class_3341 boundingBox,
            class_1923 chunkPos,
            CallbackInfo ci
    ) {
        if (this.field_16714 != class_3195.field_24860) {
            return;
        }

        // Fetches the chunk at status field_16423 so the accessor can read the structure start
        // stored for it.
        class_2791 chunk = world.method_22342(chunkPos.field_9181, chunkPos.field_9180, class_2806.field_16423);
        class_3449<?> structureStart = structureAccessor.method_26975(
                class_4076.method_18681(chunkPos, 0),
                this.field_16714,
                chunk
        );

        // Only register the boxes once, from the chunk that owns this structure start
        if (!this.equals(structureStart)) {
            return;
        }

        ArrayList<class_3341> boxes = new ArrayList<>();

        // Expand every piece's bounds by a margin before merging them
        for (class_3443 child : this.method_14963()) {
            class_3341 bounds = child.method_14935();
            // Margins are 6 on x and z and 4 on y: a piece spanning x 10..20 and y 50..60 becomes
            // x 4..26 and y 46..64.
            boxes.add(
                    new class_3341(
                            bounds.field_14381 - 6,
                            bounds.field_14380 - 4,
                            bounds.field_14379 - 6,
                            bounds.field_14378 + 6,
                            bounds.field_14377 + 4,
                            bounds.field_14376 + 6
                    )
            );
        }

        List<class_3341> newBoxes = BlockBoxUtils.merge(boxes, 4);
        // The cast requires method_8410 to return a class_3218, which is the type fromWorld takes.
        class_3218 serverWorld = (class_3218) world.method_8410();
        WorldPiglinPathState pathState = WorldPiglinPathState.fromWorld(serverWorld);

        for (class_3341 blockBox : newBoxes) {
            // This loop itself does not check for boxes already present in the state.
            pathState.addBlockBox(blockBox);
        }
    }
}
