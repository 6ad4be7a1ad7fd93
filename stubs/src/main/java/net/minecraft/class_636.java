// Stand-in for Minecraft's ClientPlayerInteractionManager: uses and releases reach the server at once.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_636 {
    /**
     * Unlike vanilla, no spectator-mode check precedes the callbacks and use.
     */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1269 result = callback(player, hand);
        if (result == class_1269.field_5811) {
            result = vanillaUse(player, hand);
        } else if (result != class_1269.field_5812) {
            return result;
        }
        class_3222 server = ((class_746) player).server;
        if (callback(server, hand) == class_1269.field_5811) vanillaUse(server, hand);
        return result;
    }

    public void method_2897(class_1657 player) {
        ((class_746) player).server.method_6075();
        player.method_6075();
    }

    private static class_1269 callback(class_1657 player, class_1268 hand) {
        return UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), hand).method_5467();
    }

    private static class_1269 vanillaUse(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (player.method_7357().method_7904(stack.method_7909())) return class_1269.field_5811;
        return stack.method_7913(player.method_37908(), player, hand).method_5467();
    }
}
