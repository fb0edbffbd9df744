/*
 * Draws one fixed text message in white at offset 18,12. It reports field_2210 until 4000 units of
 * the caller's currentTime have passed since its first draw, and field_2209 after that.
 */
package com.example.mcsrranked.sim.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_4587;

public class MessageToast implements class_368 {

    /**
     * -1 means nothing has been drawn yet; the first method_1986 call stores its currentTime here,
     * so the 4000 limit counts from the first draw.
     */
    private long startTime = -1;

    private final class_2561 message;

    public MessageToast(class_2561 message) {
        this.message = message;
    }

    @Override
    public class_368.class_369 method_1986(class_4587 matrices, class_374 manager, long currentTime) {
        if (startTime < 0) startTime = currentTime;
        class_310.method_1551().field_1772.method_1720(matrices, message.getString(), 18, 12, 0xFFFFFF);
        return currentTime - startTime < 4000 ? class_368.class_369.field_2210 : class_368.class_369.field_2209;
    }
}
