// Stand-in for Minecraft's RegistryEntry and RegistryEntry.Reference.
package net.minecraft;

public interface class_6880<T> {
    interface class_6883<T> extends class_6880<T> { }
}
