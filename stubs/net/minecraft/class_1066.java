// Stand-in for Minecraft 1.16.1's ClientBuiltinResourcePackProvider (class_1066): the client's built-in pack source (only named here).
package net.minecraft;

public class class_1066 {
}
