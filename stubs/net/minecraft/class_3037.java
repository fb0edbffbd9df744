// Stand-in for Minecraft 1.16.1's FeatureConfig (class_3037).
package net.minecraft;

public interface class_3037 {
}
