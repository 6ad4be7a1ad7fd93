// Stand-in for Minecraft's EntityAttributeInstance.
package net.minecraft;

public class class_1324 { }
