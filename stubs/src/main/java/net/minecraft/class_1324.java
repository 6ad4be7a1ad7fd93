// Stand-in for Minecraft's EntityAttributeInstance.
package net.minecraft;

public record class_1324(double value) { }
