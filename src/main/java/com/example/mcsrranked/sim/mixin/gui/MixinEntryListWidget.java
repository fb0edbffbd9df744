/*
 * Alters method_25394 of class_350 so that, for a RankedEntryListWidget whose
 * isActiveSpecialBackground() is true, its buffer drawing goes to a private dummy class_287 and
 * plain fills plus a scissor are drawn around method_25311. Both method_1328 begin calls are sent
 * to the dummy, leaving the real buffer untouched. Later hooks never re-check the widget type:
 * each vertex call, the class_289 draw and the fill hooks all test method_22893 on the real buffer
 * to choose their path.
 */
package com.example.mcsrranked.sim.mixin.gui;

import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.widget.RankedEntryListWidget;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_293;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_350.class)
public abstract class MixinEntryListWidget {
    @Shadow protected int field_19085;
    @Shadow protected int field_19086;
    @Shadow protected int field_19088;
    @Shadow protected int field_22742;
    @Shadow protected int field_22743;
    /**
     * Replaced by a new 256-sized builder on each special begin; vertex and end calls land here
     * whenever the real buffer reports method_22893 false.
     */
    @Unique
    private class_287 mcsrranked$dummyBuffer = new class_287(256);

    @Unique
    private void mcsrranked$onStartBufferDraw(class_287 instance, int drawMode, class_293 format, Operation<Void> original) {
        if (((Object) this instanceof RankedEntryListWidget) && ((RankedEntryListWidget) (Object) this).isActiveSpecialBackground()) {
            // A fresh builder each time, so nothing left in the previous one carries into this
            // pass.
            this.mcsrranked$dummyBuffer = new class_287(256);
            original.call(mcsrranked$dummyBuffer, drawMode, format);
        } else {
            original.call(instance, drawMode, format);
        }
    }

    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_287;method_1328(ILnet/minecraft/class_293;)V", ordinal = 0))
    private void mcsrranked$onDrawStart0(class_287 instance, int drawMode, class_293 format, Operation<Void> original) {
        this.mcsrranked$onStartBufferDraw(instance, drawMode, format, original);
    }

    /**
     * Both begin calls in method_25394, ordinals 0 and 1, share one handler so they follow the
     * same rule.
     */
    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_287;method_1328(ILnet/minecraft/class_293;)V", ordinal = 1))
    private void mcsrranked$onDrawStart1(class_287 instance, int drawMode, class_293 format, Operation<Void> original) {
        this.mcsrranked$onStartBufferDraw(instance, drawMode, format, original);
    }

    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_287;method_22912(DDD)Lnet/minecraft/class_4588;"))
    private class_4588 mcsrranked$onDraw(class_287 instance, double x, double y, double z, Operation<class_4588> original) {
        class_287 target = instance.method_22893() ? instance : this.mcsrranked$dummyBuffer;
        return original.call(target, x, y, z);
    }

    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_289;method_1350()V"))
    private void mcsrranked$onDrawEnd(class_289 instance, Operation<Void> original) {
        // method_1349 yields the builder behind the class_289 instance; when it reports
        // method_22893 false the original call is skipped and the dummy gets method_1326 instead.
        if (instance.method_1349().method_22893()) {
            original.call(instance);
        } else {
            this.mcsrranked$dummyBuffer.method_1326();
        }
    }

    @Inject(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_350;method_25311(Lnet/minecraft/class_4587;IIIIF)V"))
    private void mcsrranked$beforeRenderList(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo ci, @Local class_287 bufferBuilder) {
        // Same test the vertex and draw hooks use, so fills and the scissor appear only on the
        // dummy-buffer path.
        if (bufferBuilder.method_22893()) {
            return;
        }

        // Darken the areas above and below the list
        int panelRight = this.field_19088 + this.field_22742;
        class_332.method_25294(matrices, this.field_19088, 0, panelRight, this.field_19085, Integer.MIN_VALUE);
        class_332.method_25294(matrices, this.field_19088, this.field_19086, panelRight, this.field_22743, Integer.MIN_VALUE);
        // Tint the list area and clip the entries to it
        class_332.method_25294(new class_4587(), this.field_19088, this.field_19085, panelRight, this.field_19086, 0x20000000);
        // The height is the list's vertical span: with field_19085 = 32 and field_19086 = 200 it
        // is 168, matching the tint rectangle drawn just above.
        RenderUtils.enableScissor(this.field_19088, this.field_19085, this.field_22742, this.field_19086 - this.field_19085);
    }

    @Inject(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_350;method_25311(Lnet/minecraft/class_4587;IIIIF)V", shift = At.Shift.AFTER))
    private void mcsrranked$afterRenderList(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo ci, @Local class_287 bufferBuilder) {
        // Uses the same test as the hook before method_25311, so the disable pairs with its enable
        // as long as that state doesn't change in between.
        if (bufferBuilder.method_22893()) {
            return;
        }

        RenderUtils.disableScissor();
    }
}
