// Stand-in for Minecraft 1.16.1's EntityView (class_1924).
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
	List<? extends class_1657> method_18456();

	List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);
}
