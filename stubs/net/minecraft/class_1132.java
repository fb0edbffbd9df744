// Stand-in for Minecraft 1.16.1's IntegratedServer (class_1132): the server running inside the client for a singleplayer world.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132(Thread serverThread, class_32.class_5143 session, class_5219 saveProperties) {
        super(serverThread, session, saveProperties);
    }

    /** setupServer: creates the worlds and the player list */
    @Override
    protected boolean method_3823() {
        this.method_3786(new class_3953(11));
        this.method_3846(new class_3324(this) {
        });
        return true;
    }
}
