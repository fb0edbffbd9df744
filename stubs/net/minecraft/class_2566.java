// Stand-in for Minecraft 1.16.1's ParsableText (class_2566): marker interface of TranslatableText.
package net.minecraft;

/**
 * Declares no parse method, unlike the game's ParsableText.
 */
public interface class_2566 {
}
