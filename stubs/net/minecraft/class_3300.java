// Stand-in for Minecraft 1.16.1's ResourceManager (class_3300): reads assets by identifier (assets/<namespace>/<path>).
package net.minecraft;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface class_3300 {
    /** getAllNamespaces */
    Set<String> method_14487();

    /** getResource: the first match; FileNotFoundException when there is none */
    class_3298 method_14486(class_2960 id) throws IOException;

    /** containsResource */
    boolean method_18234(class_2960 id);

    /** getAllResources: every match on the class path; FileNotFoundException when there is none */
    List<class_3298> method_14489(class_2960 id) throws IOException;
}
