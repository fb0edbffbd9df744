/*
 * Adds a square element beside a class_442 row; pressing it opens the ranked menu. The element
 * does not draw itself: a textured icon is painted over it after each frame, with a pulsing tint
 * and a tooltip while hovered. The screen is also cleared of any element whose label contains one
 * of the listed queui-style substrings, at row setup, at the end of method_25426 and at the start
 * of every render. mcsrranked$entryButton links insertion to rendering, and rendering does nothing
 * until one of the two row hooks has run.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_442.class, priority = 2000)
public abstract class TitleScreenMixin {

    // The "Singleplayer" button sits at x = width/2 - 100 on a 200px-wide row.
    // We append our entry button just to its right as a square button.
    private static final int SINGLEPLAYER_WIDTH = 200;
    /**
     * Subtracted from half the screen width to get the row's left edge.
     */
    private static final int SINGLEPLAYER_X = 100;
    private static final int ICON_GAP = 2;
    private static final int BUTTON_WIDTH = 20;

    // Size of the entry icon texture.
    private static final int ICON_WIDTH = 23;
    private static final int ICON_HEIGHT = 20;

    @Unique
    private class_4185 mcsrranked$entryButton;

    @Unique
    private long mcsrranked$buttonHoverSince;

    @Inject(method = "method_2249", at = @At("RETURN"))
    private void mcsrranked$addEntryButtonNormal(int y, int spacingY, CallbackInfo ci) {
        // Only y is used, so the element shares the row's vertical position.
        mcsrranked$insertEntryButton(y);
        mcsrranked$removeQueuiTestButtons();
    }

    @Inject(method = "method_2251", at = @At("RETURN"))
    private void mcsrranked$addEntryButtonDemo(int y, int spacingY, CallbackInfo ci) {
        mcsrranked$insertEntryButton(y);
        mcsrranked$removeQueuiTestButtons();
    }

    // Purge queuI test buttons again at the end of init.
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void mcsrranked$cleanupQueuiTestOnInitTail(CallbackInfo ci) {
        mcsrranked$removeQueuiTestButtons();
    }

    @Unique
    private void mcsrranked$insertEntryButton(int y) {
        class_437 self = (class_437) (Object) this;
        // Left edge of the row, plus its width, plus the gap. For a width of 427: 213 - 100 + 200
        // + 2 = 315.
        int x = self.field_22789 / 2 - SINGLEPLAYER_X + SINGLEPLAYER_WIDTH + ICON_GAP;
        mcsrranked$entryButton = ((ScreenInvoker) self).invokeAddButton(
                new class_4185(x, y, BUTTON_WIDTH, BUTTON_WIDTH, class_2585.field_24366, b ->
                        MCSRRankedSimulatorClient.openRankedMenu(class_310.method_1551(), true)) {
                    @Override
                    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
                        // No-op: we draw our own sprite in the TAIL render inject below.
                    }
                }
        );
    }

    // Remove queuI test/debug entries only
    @Unique
    private void mcsrranked$removeQueuiTestButtons() {
        class_437 self = (class_437) (Object) this;
        ScreenAccessor acc = (ScreenAccessor) self;
        // The returned lists are edited in place; a match is removed from both so the two stay in
        // step.
        List<class_339> buttons = acc.mcsrranked$getButtons();

        buttons.removeIf(b -> {
            String text = b.method_25369() == null ? "" : b.method_25369().method_10851();
            // Elements with no label are always kept by this pass.
            if (text == null || text.isEmpty()) return false;
            String lower = text.toLowerCase();
            boolean isTest = lower.contains("queui")
                    || lower.contains("que ui")
                    || lower.contains("queueui")
                    || lower.contains("queue ui")
                    || lower.contains("queui test")
                    || lower.contains("queue test")
                    || lower.contains("queui测试")
                    || lower.contains("queue测试");
            if (isTest) {
                acc.mcsrranked$getChildren().remove(b);
                return true;
            }
            return false;
        });

        // Also remove children that look like queuI test buttons
        acc.mcsrranked$getChildren().removeIf(e -> mcsrranked$isQueuiTestElement(e, self));
    }

    @Unique
    private boolean mcsrranked$isQueuiTestElement(class_364 e, class_437 self) {
        if (!(e instanceof class_339)) return false;
        class_339 b = (class_339) e;
        String text = b.method_25369() == null ? "" : b.method_25369().method_10851();
        // Here an empty label is not a reason to keep the element; it fails the substring test and
        // moves on to the class-name rule.
        String lower = text == null ? "" : text.toLowerCase();
        if (lower.contains("queui") || lower.contains("que ui") || lower.contains("queueui")
                || lower.contains("queue ui") || lower.contains("queue test")
                || lower.contains("queui test") || lower.contains("queui测试") || lower.contains("queue测试")) {
            return true;
        }

        // If its class name suggests queuI and it sits in the upper-left area, treat as test button
        String cls = e.getClass().getName().toLowerCase();
        if (cls.contains("queui")) {
            // Only the upper-left third counts: on a 480 by 270 screen, x must be below 160 and y
            // below 90.
            return (b.field_22760 < self.field_22789 / 3) && (b.field_22761 < self.field_22790 / 3);
        }
        return false;
    }

    @Inject(method = "method_25394",
            at = @At("HEAD"))
    private void mcsrranked$cleanupQueuiTestEveryFrame(class_4587 matrices,
                                                       int mouseX,
                                                       int mouseY,
                                                       float delta,
                                                       CallbackInfo ci) {
        // Running every frame also removes matching elements added after init.
        mcsrranked$removeQueuiTestButtons();
    }

    @Inject(
            method = "method_25394",
            at = @At("TAIL")
    )
    private void mcsrranked$renderEntryIcon(class_4587 matrices,
                                            int mouseX,
                                            int mouseY,
                                            float delta,
                                            CallbackInfo ci) {
        // Null until method_2249 or method_2251 has run for this screen.
        if (mcsrranked$entryButton == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        int bx = mcsrranked$entryButton.field_22760;
        int by = mcsrranked$entryButton.field_22761;
        boolean hovered = mcsrranked$entryButton.method_25405(mouseX, mouseY);

        RenderSystem.pushMatrix();
        RenderSystem.enableBlend();
        RenderSystem.enableAlphaTest();

        if (hovered) {
            if (mcsrranked$buttonHoverSince == 0L) {
                mcsrranked$buttonHoverSince = System.currentTimeMillis();
            }
            long elapsed = System.currentTimeMillis() - mcsrranked$buttonHoverSince;
            // A triangle wave with a 2 second period: elapsed 0 gives t 0 and full brightness,
            // 1000 gives t 1 and a channel of 0.4, and 1500 gives 0.7.
            float t = 1.0f - Math.abs((elapsed % 2000L) - 1000L) / 1000.0f;
            float channel = 1.0f - 0.6f * t;
            RenderSystem.color3f(channel, channel, channel);
        } else {
            // Clearing the timestamp makes the next hover start the pulse at full brightness.
            mcsrranked$buttonHoverSince = 0L;
        }

        client.method_1531().method_22813(GuiIdentifiers.ICON);
        // The icon is 3 pixels wider than the 20 pixel element and starts 1 pixel left of it, so
        // it overhangs 1 pixel on the left and 2 on the right.
        class_332.method_25293(matrices,
                bx - 1,
                by,
                ICON_WIDTH,
                ICON_HEIGHT,
                0.0f,
                0.0f,
                ICON_WIDTH,
                ICON_HEIGHT,
                ICON_WIDTH,
                ICON_HEIGHT);

        RenderSystem.disableAlphaTest();
        RenderSystem.disableBlend();
        RenderSystem.popMatrix();
        // Reset every frame so the hover tint never carries over to later drawing.
        RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);

        // The tooltip is drawn after the icon and after the colour reset, so it is not tinted.
        if (hovered) {
            ((class_437) (Object) this).method_25424(matrices, new class_2585("MCSR Ranked"), mouseX, mouseY);
        }
    }
}
