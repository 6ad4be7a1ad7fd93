// Stand-in for Minecraft's Registry: as in vanilla, no entry the mod looks up is there.
package net.minecraft;

import java.util.Optional;

public class class_2378<T> {
    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) { return Optional.empty(); }
}
