// Stand-in for Minecraft 1.16.1's Text (class_2561): a text with its own content, a style and sibling texts appended after it.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    /** getStyle */
    class_2583 method_10866();

    /** asString: this text's own content, without siblings */
    String method_10851();

    /** getSiblings */
    List<class_2561> method_10855();

    /** copy: a mutable copy with the same content, style and siblings */
    class_5250 method_27662();

    /** getString: own content followed by the siblings' strings */
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(this.method_10851());
        for (class_2561 sibling : this.method_10855()) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }
}
