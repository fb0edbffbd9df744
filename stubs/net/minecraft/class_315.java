// Stand-in for Minecraft 1.16.1's GameOptions (class_315): the options the mod reads or sets, with the game's defaults.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_315 {
    /** debugEnabled */
    public boolean field_1866;
    /** chatVisibility */
    public class_1659 field_1877 = class_1659.field_7538;
    /** textBackgroundOpacity */
    public double field_18726 = 0.5D;
    /** backgroundForChatOnly */
    public boolean field_18725 = true;
    private final Map<class_3419, Float> soundVolumes = new EnumMap<>(class_3419.class);

    /** getSoundVolume: 1.0 unless set */
    public float method_1630(class_3419 category) {
        return this.soundVolumes.getOrDefault(category, 1.0F);
    }

    /** getTextBackgroundColor: the given colour while the background is for chat only (the default), else the opacity as alpha */
    public int method_19344(int fallbackColor) {
        return this.field_18725 ? fallbackColor : (int) (this.field_18726 * 255.0D) << 24 & -16777216;
    }
}
