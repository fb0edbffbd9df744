// Stand-in for Minecraft 1.16.1's InGameHud (class_329): the title/subtitle with their fade timings (10/70/20 ticks by
// default), counted down by tick(), and the chat HUD; render draws the title, subtitle and chat texts.
package net.minecraft;

public class class_329 extends class_332 {
    private final class_310 client;
    private final class_338 chatHud;
    private int ticks;
    private int titleTotalTicks;
    private class_2561 title;
    private class_2561 subtitle;
    private int titleFadeInTicks = 10;
    private int titleRemainTicks = 70;
    private int titleFadeOutTicks = 20;

    public class_329(class_310 client) {
        this.client = client;
        this.chatHud = new class_338(client);
    }

    /** getChatHud */
    public class_338 method_1743() {
        return this.chatHud;
    }

    /** tick */
    public void method_1748() {
        this.ticks++;
        if (this.titleTotalTicks > 0) {
            this.titleTotalTicks--;
            if (this.titleTotalTicks <= 0) {
                this.title = null;
                this.subtitle = null;
            }
        }
    }

    /** setTitles: a title starts showing; a subtitle waits for it; negative times keep the current ones; all null/negative clears */
    public void method_1763(class_2561 title, class_2561 subtitle, int fadeInTicks, int stayTicks, int fadeOutTicks) {
        if (title == null && subtitle == null && fadeInTicks < 0 && stayTicks < 0 && fadeOutTicks < 0) {
            this.title = null;
            this.subtitle = null;
            this.titleTotalTicks = 0;
        } else if (title != null) {
            this.title = title;
            this.titleTotalTicks = this.titleFadeInTicks + this.titleRemainTicks + this.titleFadeOutTicks;
        } else if (subtitle != null) {
            this.subtitle = subtitle;
        } else {
            if (fadeInTicks >= 0) {
                this.titleFadeInTicks = fadeInTicks;
            }
            if (stayTicks >= 0) {
                this.titleRemainTicks = stayTicks;
            }
            if (fadeOutTicks >= 0) {
                this.titleFadeOutTicks = fadeOutTicks;
            }
            if (this.titleTotalTicks > 0) {
                this.titleTotalTicks = this.titleFadeInTicks + this.titleRemainTicks + this.titleFadeOutTicks;
            }
        }
    }

    /** The title shown now, or null. */
    public class_2561 getTitle() {
        return this.titleTotalTicks > 0 ? this.title : null;
    }

    /** The subtitle shown now, or null. */
    public class_2561 getSubtitle() {
        return this.titleTotalTicks > 0 ? this.subtitle : null;
    }

    /** render */
    public void method_1753(class_4587 matrices, float tickDelta) {
        // Draws only the title, subtitle and chat, always fully opaque: tickDelta and the fade
        // timings go unused here, whereas Minecraft's HUD also draws the hotbar and other overlays
        // and fades the title in and out by those timings.
        class_327 textRenderer = this.client.field_1772;
        int width = this.client.method_22683().method_4486();
        int height = this.client.method_22683().method_4502();
        if (this.titleTotalTicks > 0 && this.title != null) {
            matrices.method_22903();
            matrices.method_22904((double) (width / 2), (double) (height / 2), 0.0D);
            matrices.method_22903();
            matrices.method_22905(4.0F, 4.0F, 4.0F);
            textRenderer.method_27517(matrices, this.title, (float) (-textRenderer.method_27525(this.title) / 2), -10.0F, 16777215);
            matrices.method_22909();
            if (this.subtitle != null) {
                matrices.method_22903();
                matrices.method_22905(2.0F, 2.0F, 2.0F);
                textRenderer.method_27517(matrices, this.subtitle, (float) (-textRenderer.method_27525(this.subtitle) / 2), 5.0F, 16777215);
                matrices.method_22909();
            }
            matrices.method_22909();
        }
        this.chatHud.method_1805(matrices, this.ticks);
    }
}
