// Stand-in for Minecraft's ServerLevel and its data storage; a chunk is loaded while a player tracks it.
package net.minecraft.server.level;

import com.google.gson.*;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class ServerLevel extends Level {
    private static final int WORLD_BORDER = 29_999_984;
    private final MinecraftServer server;
    private final Path folder;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) throws IOException {
        super(dimension, new HashMap<>());
        this.server = server;
        this.folder = folder;
        if (Files.exists(folder.resolve("blocks.json"))) JsonParser.parseString(Files.readString(folder.resolve("blocks.json")))
                .getAsJsonObject().entrySet().forEach(block -> {
                    int[] xyz = Arrays.stream(block.getKey().split(" ")).mapToInt(Integer::parseInt).toArray();
                    blocks.put(new BlockPos(xyz[0], xyz[1], xyz[2]), BlockState.byName(block.getValue().getAsString()));
                });
    }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> players() { return players; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public long getGameTime() { return gameTime; }
    /**
     * Ignores the player and checks a fixed border only; Minecraft's ServerLevel also weighs spawn
     * protection and the live world border.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return Math.abs(pos.getX()) < WORLD_BORDER && Math.abs(pos.getZ()) < WORLD_BORDER; }
    public boolean hasChunkAt(BlockPos pos) { return chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null; }

    public void tick() {
        gameTime++;
        for (ServerPlayer player : List.copyOf(players)) {
            player.updateUsingItem();
            player.trackChunks(true);
        }
        // Only Post is posted; NeoForge also posts LevelTickEvent.Pre before the level ticks.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    public void save() throws IOException {
        JsonObject json = new JsonObject();
        blocks.forEach((pos, state) -> json.addProperty(pos.getX() + " " + pos.getY() + " " + pos.getZ(), state.name()));
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("blocks.json"), json.toString());
    }

    public record LevelChunk(ChunkPos pos) {}

    public final class ServerChunkCache {
        public final ChunkMap chunkMap = new ChunkMap();

        /**
         * Builds a new chunk object on each call instead of returning one held in a cache, as
         * Minecraft does.
         */
        public LevelChunk getChunkNow(int x, int z) { return players.stream().anyMatch(p -> p.tracks(x, z)) ? new LevelChunk(new ChunkPos(x, z)) : null; }
    }

    public final class ChunkMap {
        public boolean isChunkTracked(ServerPlayer player, int x, int z) { return player.level() == ServerLevel.this && player.tracks(x, z); }
    }

    public final class DimensionDataStorage {
        private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

        public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
            T data = get(type);
            if (data == null) cache.put(type, data = type.constructor().get());
            return data;
        }

        @SuppressWarnings("unchecked")
        public <T extends SavedData> T get(SavedDataType<T> type) {
            return (T) cache.computeIfAbsent(type, t -> io(() -> Files.exists(file(t))
                    ? t.codec().parse(JsonParser.parseString(Files.readString(file(t)))).getOrThrow() : null));
        }

        @SuppressWarnings("unchecked")
        public CompletableFuture<?> scheduleSave() {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            cache.forEach((type, data) -> {
                if (!data.isDirty()) return;
                // Saved data becomes JSON text here, whereas Minecraft stores saved data as
                // compressed NBT files.
                String json = ((Codec<SavedData>) type.codec()).encodeStart(data).getOrThrow().toString();
                data.setDirty(false);
                writes.add(CompletableFuture.runAsync(() -> io(() -> Files.writeString(Files.createDirectories(file(type).getParent())
                        .resolve(file(type).getFileName()), json))));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        }

        private static <T> T io(Callable<T> work) {
            try {
                return work.call();
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        }

        private Path file(SavedDataType<?> type) { return folder.resolve("data/" + type.id().namespace() + "/" + type.id().path() + ".json"); }
    }
}
