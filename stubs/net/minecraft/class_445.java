// Stand-in for Minecraft 1.16.1's CreditsScreen (class_445): the end poem/credits; closing it runs the finish action.
package net.minecraft;

public class class_445 extends class_437 {
    private final boolean endCredits;
    private final Runnable finishAction;

    public class_445(boolean endCredits, Runnable finishAction) {
        super(class_2585.field_24366);
        this.endCredits = endCredits;
        this.finishAction = finishAction;
    }

    @Override
    public void method_25419() {
        this.finishAction.run();
    }
}
