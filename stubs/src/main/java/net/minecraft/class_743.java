// Stand-in for Minecraft's KeyboardInput.
package net.minecraft;

public class class_743 extends class_744 { }
