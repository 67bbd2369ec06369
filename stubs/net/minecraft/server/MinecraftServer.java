// Stand-in for Minecraft's MinecraftServer: the overworld and the nether in a world folder.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.*;

public final class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Path world) throws IOException {
        // Only the overworld and the nether exist here; Minecraft also creates the end.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER))
            levels.put(key, new ServerLevel(this, key, world.resolve(key.identifier().path())));
    }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    /**
     * Posts no server tick events, whereas NeoForge posts ServerTickEvent.Pre and Post around each
     * server tick.
     */
    public void tick() { levels.values().forEach(ServerLevel::tick); }

    public ServerPlayer join(Minecraft client) {
        ServerPlayer player = new ServerPlayer(levels.get(Level.OVERWORLD), new Vec3(0.5, 65.62, 0.5), client);
        player.level().players().add(player);
        if (client != null) client.enter(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayer player) {
        player.level().players().remove(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.connection.client != null) player.connection.client.disconnect();
    }

    public void stop() throws IOException {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerLevel level : levels.values()) {
            List.copyOf(level.players()).forEach(this::leave);
            level.save();
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
