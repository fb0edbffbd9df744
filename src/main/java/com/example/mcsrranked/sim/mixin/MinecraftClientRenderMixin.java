/*
 * Gives the client a way to queue work on its own task queue. At one point in its render pass,
 * just before the call to class_374.method_1996, it draws the queue info HUD. During weekly race
 * practice it also draws an animated practice label centred at the top of the window. Both
 * drawings are skipped while the field_1866 option flag is set.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.vanillafix.RenderTaskQueue;

import java.util.Queue;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_327;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientRenderMixin implements RenderTaskQueue {

    @Final
    @Shadow
    private Queue<Runnable> field_17404;
    @Shadow
    public class_315 field_1690;
    @Shadow
    public class_327 field_1772;

    /**
     * Null tasks are dropped; others join the client's shadowed queue and run alongside its own
     * tasks.
     */
    @Override
    public void ranked$addRenderTask(Runnable task) {
        if (task != null) {
            this.field_17404.add(task);
        }
    }

    @Inject(method = "method_1523", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_374;method_1996(Lnet/minecraft/class_4587;)V"))
    private void mcsrranked$renderQueueInfoHud(boolean tick, CallbackInfo ci) {
        if (this.field_1690 != null && !this.field_1690.field_1866) {
            QueueInfoHud.getInstance().render();
        }

        if (this.field_1690 != null && this.field_1690.field_1866) {
            return;
        }

        if (!MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPracticing).orElse(false)) {
            return;
        }

        class_310 client = (class_310) (Object) this;
        // A fresh matrix stack, so the label is drawn without any transform.
        class_4587 matrices = new class_4587();
        // Cycles every two seconds: 1750 ms into a cycle, 1750 / 500 = 3 gives three dots, and at
        // 2000 ms the count wraps to zero.
        int dotCount = (int) (System.currentTimeMillis() / 500L % 4L);
        StringBuilder dots = new StringBuilder(dotCount);

        for (int i = 0; i < dotCount; ++i) {
            dots.append('.');
        }

        class_2588 practiceLabel = new class_2588("projectelo.button.practice");
        class_2585 label = new class_2585(practiceLabel.getString() + dots);
        int screenWidth = client.method_22683().method_4486();
        // Centred horizontally: a window 400 wide and a label 100 wide give x = 150.
        float x = (screenWidth - this.field_1772.method_27525(label)) / 2.0F;
        this.field_1772.method_27517(matrices, label, x, 4.0F, -2013265920);
    }
}
