/*
 * Each test gets a fresh Example on a JUnit temp folder, with two stones at 2 65 0 and 2 65 1 and
 * a fine red spray in hand, and its server is stopped afterwards. The game tests script commands
 * through play and then read what the client shows, through GraffitiClient's face and pixel counts
 * and the quads of its last frame, or read the server's PaintingData. The codec tests build
 * PaintUpdate and PaintRequest payloads in a RegistryFriendlyByteBuf, feed updates to a
 * PaintReplica, and parse saved JSON through PaintingData's codec.
 */
package mx.peldavel;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.*;

import mx.peldavel.client.GraffitiClient;
import mx.peldavel.example.Example;
import mx.peldavel.item.SprayItem;
import mx.peldavel.model.FaceKey;
import mx.peldavel.network.*;
import mx.peldavel.server.PaintingData;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, played through the example's start (the eye at 0.5, 65.62, 0.5); then the wire format and saved data. */
class PeldaVelTest {
    /**
     * Face 4 is WEST in Direction's order: the side of the block at x 2 that faces the eye at x
     * 0.5. WALL_NEXT is that same side of the block one step south, at z 1.
     */
    static final FaceKey WALL = new FaceKey(2, 65, 0, 4), WALL_NEXT = new FaceKey(2, 65, 1, 4);
    @TempDir
    Path world;
    Example example;

    @BeforeEach
    void start() throws Exception {
        example = new Example(world);
        play("setblock 2 65 0 stone", "setblock 2 65 1 stone", "hold red");
    }

    @AfterEach
    void stop() throws Exception { example.server.stop(); }

    void play(String... lines) throws Exception {
        for (String line : lines) example.run(line.split(" "));
    }

    static <T> T registered(ResourceKey<T> registry, String name) {
        return (T) DeferredRegister.REGISTRY.get(new ResourceKey<>(registry.identifier(), Identifier.fromNamespaceAndPath("peldavel", name)));
    }

    @Test
    void loadingGivesTheSpraysTheirTabTheChannelAndTheirNames() {
        List<String> names = new ArrayList<>();
        for (DyeColor dye : DyeColor.values())
            for (String name : List.of("spray_" + dye.getName(), "spray_" + dye.getName() + "_wide")) {
                var spray = (SprayItem) registered(Registries.ITEM, name);
                // Fine sprays have radius 2 and wide ones 6, and the colour is the dye's with full
                // alpha, so red gives 0xFFB02E26; each stack holds one.
                assertEquals(List.of(name.endsWith("wide") ? 6 : 2, 0xFF000000 | dye.getTextureDiffuseColor(), 1),
                        List.of(spray.radius(), spray.color(), spray.getDefaultInstance().getMaxStackSize()));
                names.add("item.peldavel." + name);
            }
        var tab = registered(Registries.CREATIVE_MODE_TAB, "sprays");
        assertEquals(names, tab.getDisplayItems().stream().map(stack -> stack.getItem().getDescriptionId()).toList());
        assertSame(registered(Registries.ITEM, "spray_red"), tab.getIconItem().getItem());
        assertTrue(example.player.connection.hasChannel(PaintUpdate.TYPE));
        assertEquals("PeldaVel Sprays", tab.getDisplayName().getString()); // names and tooltips from the lang file
        for (String size : List.of("", "_wide"))
            assertEquals(List.of((size.isEmpty() ? "" : "Wide ") + "Light Blue Spray Can", "Hold use to spray paint on a block face",
                    size.isEmpty() ? "Fine nozzle" : "Wide nozzle", "Breaking the block erases its paint"),
                    registered(Registries.ITEM, "spray_light_blue" + size).getDefaultInstance()
                            .getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).stream().map(line -> line.getString()).toList());
    }

    @Test
    void aStrokeReachesTheClientAsALineOnTheAimedFaceAndIsDrawnThere() throws Exception {
        // Fine red goes across WALL's middle row from z 0.25 to 0.75 over 8 ticks. Then wide blue
        // goes on the top of a new stone at 1 64 3, making two faces.
        play("look 2 65.5 0.25", "spray 2 65.5 0.75 8", "setblock 1 64 3 stone", "hold blue wide", "look 1.5 65 3.5", "spray 1.5 65 3.5 1");
        assertEquals(2, GraffitiClient.paintedFaces());
        List<List<Float>> runs = new ArrayList<>();
        Vec3 eye = example.player.getEyePosition();
        example.client.renderFrame().buffers.forEach((type, quads) -> {
            assertEquals("peldavel:textures/misc/paint_white.png", type.location().toString());
            for (var c : quads.vertices) {
                double x = c.position.x + eye.x, y = c.position.y + eye.y, z = c.position.z + eye.z, u = c.u, v = c.v;
                // where the server maps the pixel: on the wall's west face z is u, y falls with v; on the top x, z
                assertArrayEquals(z < 2 ? new double[] {1.999, 66 - v, u, 0xFFB02E26} : new double[] {1 + u, 65.001, 3 + v, 0xFF3C44AA},
                        new double[] {x, y, z, c.color}, 1e-4);
                // 15 << 20 is LightCoordsUtil.pack(0, 15): block light 0, sky light 15.
                assertEquals(15 << 20, c.light);
            }
            // Keeps the wall's quads on row v 0.5, which is y 65.5 since y = 66 − v, and records
            // their u edges in pixels, 64 to a side.
            for (int quad = 0; quad < quads.vertices.size(); quad += 4)
                if (quads.vertices.get(quad).position.z + eye.z < 2 && quads.vertices.get(quad).v == 0.5F)
                    runs.add(List.of(quads.vertices.get(quad).u * 64, quads.vertices.get(quad + 2).u * 64));
        });
        // 16 − 2 = 14 and 48 + 2 = 50, whose far edge is 51.
        assertEquals(List.of(List.of(14F, 51F)), runs); // the aimed row: u 16 to 48 and the radius
    }

    @Test
    void nothingIsPaintedForASpectatorInAdventureOnGlassOrOnAMiss() throws Exception {
        // These sprays are refused in turn: as a spectator, in adventure, on glass, and aimed up
        // at nothing. After that, stone in survival paints one face.
        play("look 2 65.5 0.5", "gamemode spectator", "spray 2 65.5 0.5 2", "gamemode adventure", "spray 2 65.5 0.5 2", "gamemode survival",
                "setblock 2 65 0 glass", "spray 2 65.5 0.5 2", "look 0.5 70 0.5", "spray 0.5 70 0.5 2");
        assertEquals(0, GraffitiClient.paintedFaces());
        play("setblock 2 65 0 stone", "look 2 65.5 0.5", "spray 2 65.5 0.5 2");
        assertEquals(1, GraffitiClient.paintedFaces());
    }

    @Test
    void aPaintRequestPaintsOnlyForTheHandInUse() throws Exception {
        play("look 2 65.5 0.25");
        example.player.setItemInHand(InteractionHand.OFF_HAND, example.player.getItemInHand(InteractionHand.MAIN_HAND));
        example.player.useItem(InteractionHand.MAIN_HAND);
        var canvas = PaintingData.get(example.player.level()).atlas().get(WALL);
        long dot = canvas.paintedPixels();
        example.player.lookAt(new Vec3(2, 65.5, 0.75));
        // An off-hand request paints nothing, although that hand holds the same spray.
        ClientPacketDistributor.sendToServer(new PaintRequest(InteractionHand.OFF_HAND));
        assertEquals(dot, canvas.paintedPixels());
        ClientPacketDistributor.sendToServer(new PaintRequest(InteractionHand.MAIN_HAND));
        assertTrue(canvas.paintedPixels() > dot);
    }

    @Test
    void aPlayerWithoutTheModGetsNothingAndTravelResetsTheClient() throws Exception {
        var other = example.server.join(null); // its connection throws on any send
        play("look 2 65.5 0.5", "spray 2 65.5 0.5 2");
        assertFalse(other.connection.hasChannel(PaintUpdate.TYPE));
        assertEquals(1, GraffitiClient.paintedFaces());
        // In the nether the client shows none of the overworld paint; travelling back brings its
        // one face back.
        play("travel the_nether", "tick 2");
        assertEquals(0, GraffitiClient.paintedFaces());
        play("travel overworld", "tick 2");
        assertEquals(1, GraffitiClient.paintedFaces());
        // These are an unknown dimension and an unknown spray. Main reports each with the usage,
        // then stops its own server when input ends.
        System.setIn(new java.io.ByteArrayInputStream("travel moon\nhold pink_x".getBytes()));
        Example.main(new String[0]); // prints usage
    }

    @Test
    void breakingOrLosingTheSolidBlockErasesItsPaint() throws Exception {
        // Puts a dot on each wall face; breaking the block at 2 65 0 clears WALL on the client
        // while WALL_NEXT keeps its paint.
        play("look 2 65.5 0.5", "spray 2 65.5 0.5 1", "look 2 65.5 1.5", "spray 2 65.5 1.5 1", "break 2 65 0", "tick 1");
        assertEquals(0, GraffitiClient.paintedPixels(WALL));
        assertTrue(GraffitiClient.paintedPixels(WALL_NEXT) > 0);
        // Glass is a full block but not solid-render, so turning the second stone to glass clears
        // the last face within 20 ticks.
        play("setblock 2 65 1 glass", "tick 20");
        assertEquals(0, GraffitiClient.paintedFaces());
    }

    @Test
    void paintIsSavedWithTheWorldInEachDimension() throws Exception {
        play("look 2 65.5 0.5", "spray 2 65.5 0.25 3", "travel the_nether", "setblock 2 65 1 stone", "look 2 65.5 1.5", "spray 2 65.5 1.5 1");
        long nether = GraffitiClient.paintedPixels(WALL_NEXT);
        play("travel overworld", "tick 1");
        long overworld = GraffitiClient.paintedPixels(WALL);
        // Stopping the server empties the client's paint. Restart reopens the same temp world, so
        // matching counts show each dimension's paint was read back from it.
        example.server.stop();
        assertEquals(0, GraffitiClient.paintedFaces());
        play("restart", "tick 2");
        assertEquals(List.of(1, overworld), List.of(GraffitiClient.paintedFaces(), GraffitiClient.paintedPixels(WALL)));
        play("travel the_nether", "tick 2");
        assertEquals(List.of(1, nether), List.of(GraffitiClient.paintedFaces(), GraffitiClient.paintedPixels(WALL_NEXT)));
    }

    static final String OVERWORLD = "minecraft:overworld";
    /**
     * A 64 by 64 canvas of 4096 pixels, with 200 opaque red pixels from index 100 to 299 and the
     * rest 0.
     */
    static final int[] CANVAS = new int[4096];

    static {
        Arrays.fill(CANVAS, 100, 300, 0xFFB02E26);
    }

    /**
     * Writes a face update by hand in wire order: dimension, kind byte (1 is a face), x y z as 0
     * 64 0, face byte, then one run length as a varint and its colour. A run of 4096 covers the
     * whole canvas.
     */
    static PaintUpdate decode(String dimension, int kind, int face, int run, int color) {
        var buffer = new RegistryFriendlyByteBuf();
        buffer.writeUtf(dimension, 160);
        buffer.writeByte(kind);
        for (int xyz : new int[] {0, 64, 0}) buffer.writeInt(xyz);
        buffer.writeByte(face);
        buffer.writeVarInt(run);
        buffer.writeInt(color);
        return PaintUpdate.CODEC.decode(buffer);
    }

    @Test
    void payloadsSurviveTheirCodecsAndBadOnesAreRefused() {
        var buffer = new RegistryFriendlyByteBuf();
        PaintUpdate.CODEC.encode(buffer, PaintUpdate.face("minecraft:the_nether", new FaceKey(-3, 70, 12, 5), CANVAS));
        PaintRequest.CODEC.encode(buffer, new PaintRequest(InteractionHand.OFF_HAND));
        var got = PaintUpdate.CODEC.decode(buffer);
        assertEquals(List.of("minecraft:the_nether", 1, -3, 70, 12, 5), List.of(got.dimension(), got.kind(), got.x(), got.y(), got.z(), got.face()));
        assertArrayEquals(CANVAS, got.pixels());
        assertEquals(InteractionHand.OFF_HAND, PaintRequest.CODEC.decode(buffer).hand());
        assertEquals(-1, decode(OVERWORLD, 1, 1, 4096, -1).pixels()[4095]);
        // These are refused in turn: kind 7, face 6, a run of 4097 past the 4096 pixels, a colour
        // with alpha 0x80, and a dimension that is not a valid identifier.
        assertThrows(IllegalArgumentException.class, () -> decode(OVERWORLD, 7, 1, 4096, -1));
        assertThrows(IllegalArgumentException.class, () -> decode(OVERWORLD, 1, 6, 4096, -1));
        assertThrows(IllegalArgumentException.class, () -> decode(OVERWORLD, 1, 1, 4097, -1));
        assertThrows(IllegalArgumentException.class, () -> decode(OVERWORLD, 1, 1, 4096, 0x80FFFFFF));
        assertThrows(IllegalArgumentException.class, () -> decode("Not A Dimension", 1, 1, 4096, -1));
    }

    @Test
    void theReplicaKeepsItsOwnDimensionOnly() {
        var replica = new PaintReplica();
        // The replica takes the overworld from reset. The nether face and the nether chunk clear
        // are dropped, so only the overworld face counts.
        replica.apply(PaintUpdate.reset(OVERWORLD));
        replica.apply(PaintUpdate.face("minecraft:the_nether", new FaceKey(1, 2, 3, 0), CANVAS));
        replica.apply(PaintUpdate.face(OVERWORLD, new FaceKey(1, 2, 3, 1), CANVAS));
        replica.apply(PaintUpdate.clearChunk("minecraft:the_nether", 0, 0));
        assertEquals(1, replica.atlas().size());
        replica.apply(PaintUpdate.remove(OVERWORLD, 1, 2, 3));
        assertEquals(0, replica.atlas().size());
    }

    static String load(int[] pixels) {
        // Builds the save as lenient JSON with one face holding the given pixels. Returns the
        // atlas size, or the refusal message that getOrThrow raises.
        var saved = JsonParser.parseString("{faces: [{x: 1, y: 2, z: 3, face: 4, pixels: " + Arrays.toString(pixels) + "}]}");
        try {
            return "" + PaintingData.TYPE.codec().parse(saved).getOrThrow().atlas().size();
        } catch (IllegalStateException refused) {
            return refused.getMessage();
        }
    }

    @Test
    void aSavedCanvasMustBe4096OpaqueOrEmptyPixels() {
        int[] translucent = CANVAS.clone();
        translucent[7] = 0x40FFFFFF;
        // In order: the full canvas loads one face, 4095 pixels is refused for size, and a pixel
        // with alpha 0x40 is refused for its alpha.
        assertEquals(List.of("1", "Invalid canvas size", "Invalid paint alpha"), List.of(load(CANVAS), load(Arrays.copyOf(CANVAS, 4095)), load(translucent)));
    }
}
