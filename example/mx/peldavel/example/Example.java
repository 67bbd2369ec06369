/*
 * Runs the mod as a scripted session: main reads standard input a line at a time, splits each line
 * on whitespace and passes the words to run, which dispatches on the first word. The constructor
 * loads the mods through ModLoader, then start opens a server on the world folder and joins the
 * client's player to it. Restart stops that server and calls start again on the same folder,
 * keeping the same client. Look, hold and spray reach both the client's player and the server's
 * through both. Setblock, break, gamemode and travel go through the server's player only. The aim
 * field carries the last looked-at point into the next spray.
 */
package mx.peldavel.example;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;

import mx.peldavel.client.GraffitiClient;
import mx.peldavel.model.FaceKey;

import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The start: PeldaVel in the stand-in host of stubs/, a player joined, its actions read from standard input. */
public final class Example {
    private static final String USAGE = "usage: setblock X Y Z stone|glass|air, look X Y Z, hold DYE [wide], spray X Y Z TICKS, break X Y Z,"
            + " tick N, gamemode survival|adventure|spectator, travel|respawn overworld|the_nether, restart, show";
    public final Minecraft client = Minecraft.getInstance();
    private final Path world;
    public MinecraftServer server;
    public ServerPlayer player;
    private Vec3 aim;

    public Example(Path world) throws Exception {
        this.world = world;
        ModLoader.load();
        start();
    }

    private void start() throws IOException {
        server = new MinecraftServer(world);
        player = server.join(client);
        // Aim starts at the eye plus the look vector, so a spray before any look sweeps from
        // there.
        aim = player.getEyePosition().add(player.getLookAngle());
    }

    public static void main(String[] args) throws Exception {
        // With no argument the world goes in a new temp directory, so each run starts empty.
        Example example = new Example(args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("peldavel-world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // A bad number throws NumberFormatException, which is an IllegalArgumentException. Too
            // few words index past the array, and an unknown spray fails requireNonNull. Each of
            // these prints its message and the usage, then the next line is read.
            try {
                example.run(line.trim().split("\\s+"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException | ClassCastException | NullPointerException e) {
                System.out.println(e.getMessage() + "\n" + USAGE);
            }
        }
        example.server.stop();
    }

    public void run(String... words) throws IOException {
        switch (words[0]) {
            case "setblock" -> player.level().setBlock(pos(words), BlockState.byName(words[4]));
            case "look" -> look(vec(words));
            case "hold" -> {
                // 'hold blue wide' looks up peldavel:spray_blue_wide and 'hold blue' looks up
                // peldavel:spray_blue; a third word other than wide is ignored.
                Item item = (Item) DeferredRegister.REGISTRY.get(new ResourceKey<>(Registries.ITEM.identifier(), Identifier.fromNamespaceAndPath(
                        "peldavel", "spray_" + words[1] + (words.length > 2 && words[2].equals("wide") ? "_wide" : ""))));
                // A null lookup throws "No spray" plus the dye word on the client's player, before
                // either hand changes.
                both(p -> p.setItemInHand(InteractionHand.MAIN_HAND, Objects.requireNonNull(item, "No spray " + words[1]).getDefaultInstance()));
            }
            case "spray" -> spray(vec(words), number(words, 4));
            case "break" -> player.destroyBlock(pos(words));
            case "tick" -> tick(number(words, 1));
            case "gamemode" -> player.gameMode = Player.GameType.valueOf(words[1].toUpperCase(Locale.ROOT));
            // Travel and respawn differ only in the last argument, which is true for respawn.
            case "travel", "respawn" -> player.changeDimension(Objects.requireNonNull(server.getLevel(Level.dimension(words[1])), "No dimension"),
                    words[0].equals("respawn"));
            case "restart" -> {
                server.stop();
                start();
            }
            case "show" -> show();
            default -> System.out.println(USAGE);
        }
    }

    private static int number(String[] words, int index) { return Integer.parseInt(words[index]); }

    private static BlockPos pos(String[] words) { return new BlockPos(number(words, 1), number(words, 2), number(words, 3)); }

    private static Vec3 vec(String[] words) { return new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])); }

    /** Input reaches the client's player and the server's. */
    private void both(Consumer<Player> action) {
        action.accept(client.player);
        action.accept(player);
    }

    /**
     * Records the target as aim so the next spray starts from it, then turns both players.
     */
    public void look(Vec3 target) {
        aim = target;
        both(p -> p.lookAt(target));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }

    /** Holds use while the aim turns to the target, lets go, and ticks once more for the last paint. */
    public void spray(Vec3 target, int ticks) {
        // Step i of n looks at from + (target − from)·i/n, so a sweep from z 0.25 to 0.75 over 8
        // steps looks at 0.3125 first and exactly 0.75 last. With 0 ticks the loop is skipped, but
        // the release and the last tick still run.
        Vec3 from = aim;
        both(p -> p.useItem(InteractionHand.MAIN_HAND));
        for (int i = 1; i <= ticks; i++) {
            look(from.add(target.subtract(from.x, from.y, from.z).scale(i / (double) ticks)));
            tick(1);
        }
        both(Player::releaseUsingItem);
        tick(1);
    }

    private void show() {
        System.out.println("client in " + client.level.dimension().identifier() + ": " + GraffitiClient.paintedFaces() + " painted faces");
        for (BlockPos pos : client.level.blocks.keySet())
            for (Direction face : Direction.values()) {
                long pixels = GraffitiClient.paintedPixels(new FaceKey(pos.getX(), pos.getY(), pos.getZ(), face.get3DDataValue()));
                if (pixels > 0) System.out.println("  " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + face + ": " + pixels + " pixels");
            }
        System.out.println("last frame:");
        // Each quad is four vertices, so the count is the vertex list size over four.
        client.renderFrame().buffers.forEach((type, quads) -> System.out.println("  " + quads.vertices.size() / 4 + " quads of " + type.location()));
        ItemStack held = client.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!held.isEmpty()) held.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).forEach(text -> System.out.println("  held: " + text.getString()));
    }
}
