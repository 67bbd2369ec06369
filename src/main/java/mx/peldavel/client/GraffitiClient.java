/*
 * Client half of the graffiti feature. A PaintReplica is filled from server PaintUpdate payloads
 * and cleared on logout. While a spray is in use, a PaintRequest is sent to the server every other
 * tick. Drawing happens in two stages. During render-state extraction, painted faces near the
 * camera in the replica's dimension are collected, unloaded or non-full blocks are skipped, and
 * the faces are stored with their light values under FACES. Later, submit reads that list and
 * emits one textured quad per run of each face, lifted slightly off the block.
 */
package mx.peldavel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import mx.peldavel.PeldaVel;
import mx.peldavel.item.SprayItem;
import mx.peldavel.model.FaceKey;
import mx.peldavel.model.PaintAtlas;
import mx.peldavel.model.PixelCanvas;
import mx.peldavel.network.PaintReplica;
import mx.peldavel.network.PaintRequest;
import mx.peldavel.network.PaintUpdate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

@EventBusSubscriber(modid = PeldaVel.MOD_ID, value = Dist.CLIENT)
public final class GraffitiClient {

    /**
     * This key carries the face list from extract to submit through the level render state, so
     * submit never touches the atlas directly.
     */
    private static final ContextKey<List<Face>> FACES =
            new ContextKey<>(Identifier.fromNamespaceAndPath(PeldaVel.MOD_ID, "faces"));
    private static final PaintReplica REPLICA = new PaintReplica();
    /**
     * The atlas is taken from the replica once, at class load. Every query here reads through it.
     */
    private static final PaintAtlas ATLAS = REPLICA.atlas();
    private static final Identifier PAINT_TEXTURE =
            Identifier.fromNamespaceAndPath(PeldaVel.MOD_ID, "textures/misc/paint_white.png");

    private GraffitiClient() {
    }

    @SubscribeEvent
    public static void register(final RegisterClientPayloadHandlersEvent event) {
        event.register(PaintUpdate.TYPE, (payload, context) -> apply(payload));
    }

    static void apply(final PaintUpdate update) {
        REPLICA.apply(update);
    }

    @SubscribeEvent
    public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) {
        REPLICA.clear();
    }

    @SubscribeEvent
    public static void sprayHeartbeat(final ClientTickEvent.Post event) {
        final var player = Minecraft.getInstance().player;
        if (player == null || !player.isUsingItem()) {
            return;
        }
        if (!(player.getUseItem().getItem() instanceof SprayItem)) {
            return;
        }
        // Ask the server to paint every other tick while the spray is held down
        if (player.getTicksUsingItem() % 2 == 0) {
            ClientPacketDistributor.sendToServer(new PaintRequest(player.getUsedItemHand()));
        }
    }

    public static int paintedFaces() {
        return ATLAS.size();
    }

    public static long paintedPixels(final FaceKey key) {
        final var canvas = ATLAS.get(key);
        // A face with no canvas in the atlas counts as zero painted pixels.
        return canvas == null ? 0L : canvas.paintedPixels();
    }

    @SubscribeEvent
    public static void extract(final ExtractLevelRenderStateEvent event) {
        final var built = new ArrayList<Face>();
        final var level = event.getLevel();
        // If the replica's dimension differs from the rendered level's, no faces are built. An
        // empty list is still stored, so submit draws nothing rather than stale paint.
        if (REPLICA.dimension().equals(level.dimension().identifier().toString())) {
            final var camera = event.getCamera().position();
            // Asks the atlas for painted faces near the camera position. The 48.0 and 256
            // arguments bound that query.
            for (final var key : ATLAS.nearby(camera.x, camera.y, camera.z, 48.0, 256)) {
                final var pos = new BlockPos(key.x(), key.y(), key.z());
                // Faces in unloaded chunks are skipped rather than reading block state that is not
                // there.
                if (!level.hasChunkAt(pos)) {
                    continue;
                }
                final var block = level.getBlockState(pos);
                // Quads are drawn on the faces of a full unit cube, so paint is only shown on
                // full, solid-rendering blocks. For example, a slab at that position is skipped.
                if (!block.isSolidRender() || !block.isCollisionShapeFullBlock(level, pos)) {
                    continue;
                }
                // Light the paint with the light of the block in front of the painted face
                final var outside = pos.relative(Direction.from3DDataValue(key.face()));
                final int lightCoords = LightCoordsUtil.pack(
                        level.getBrightness(LightLayer.BLOCK, outside),
                        level.getBrightness(LightLayer.SKY, outside));
                built.add(new Face(key, ATLAS.get(key).runs(), lightCoords));
            }
        }
        // An immutable copy is stored, so the render stage sees a fixed snapshot of this frame's
        // faces.
        event.getRenderState().setRenderData(FACES, List.copyOf(built));
    }

    @SubscribeEvent
    public static void submit(final SubmitCustomGeometryEvent event) {
        final var faces = event.getLevelRenderState().getRenderData(FACES);
        // Null means extract stored nothing for this render state, so there is nothing to draw.
        if (faces == null) {
            return;
        }
        final var camera = event.getLevelRenderState().cameraRenderState.pos;
        submitFaces(faces, camera, event.getPoseStack(), event.getSubmitNodeCollector());
    }

    static void submitFaces(final List<Face> faces, final Vec3 camera, final PoseStack stack,
            final SubmitNodeCollector collector) {
        for (final var face : faces) {
            final var key = face.surface();
            stack.pushPose();
            // Moves the origin to the block's corner relative to the camera, so each vertex can
            // use coordinates from 0 to 1 inside the block.
            stack.translate(key.x() - camera.x, key.y() - camera.y, key.z() - camera.z);
            collector.submitCustomGeometry(stack, RenderTypes.entityCutout(PAINT_TEXTURE, false),
                    (pose, vertices) -> {
                        for (final var run : face.runs()) {
                            // Pixel positions are divided by 64 to give texture and face
                            // coordinates. Each run is one pixel row tall. For example, u0=8,
                            // u1=16, v=3 gives u from 0.125 to 0.25 and v from 0.046875 to 0.0625.
                            final float u0 = run.u0() / 64.0F;
                            final float u1 = run.u1() / 64.0F;
                            final float v0 = run.v() / 64.0F;
                            final float v1 = (run.v() + 1) / 64.0F;
                            final int color = run.color();
                            // The four vertices (u0,v0), (u0,v1), (u1,v1), (u1,v0) go around the
                            // run's rectangle in order to form one quad.
                            vertex(vertices, pose, key.face(), u0, v0, color, face.lightCoords());
                            vertex(vertices, pose, key.face(), u0, v1, color, face.lightCoords());
                            vertex(vertices, pose, key.face(), u1, v1, color, face.lightCoords());
                            vertex(vertices, pose, key.face(), u1, v0, color, face.lightCoords());
                        }
                    });
            stack.popPose();
        }
    }

    private static void vertex(final VertexConsumer out, final PoseStack.Pose pose,
            final int face, final float u, final float v, final int color, final int lightCoords) {
        // Small offset lifts the paint just off the block surface
        final float e = 0.001F;
        float x;
        float y;
        float z;
        // Maps face-local (u, v) onto block coordinates for each direction index, flipping axes
        // with 1-u or 1-v where needed. For example, face 3 with u=0.25 and v=0.5 gives (0.25,
        // 0.5, 1.001). Any index outside 0 to 5 throws.
        switch (face) {
            case 0 -> {
                x = u;
                y = -e;
                z = 1.0F - v;
            }
            case 1 -> {
                x = u;
                y = 1.0F + e;
                z = v;
            }
            case 2 -> {
                x = 1.0F - u;
                y = 1.0F - v;
                z = -e;
            }
            case 3 -> {
                x = u;
                y = 1.0F - v;
                z = 1.0F + e;
            }
            case 4 -> {
                x = -e;
                y = 1.0F - v;
                z = u;
            }
            case 5 -> {
                x = 1.0F + e;
                y = 1.0F - v;
                z = 1.0F - u;
            }
            default -> throw new IllegalArgumentException();
        }
        final var normal = Direction.from3DDataValue(face);
        // OR-ing in 0xFF000000 forces full alpha, whatever alpha the run's color holds.
        out.addVertex(pose.pose(), x, y, z)
                .setColor(color | 0xFF000000)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(lightCoords)
                .setNormal(pose, normal.getStepX(), normal.getStepY(), normal.getStepZ());
    }

    /**
     * Holds the render data for one painted face: its atlas key, its pixel runs and its packed
     * block and sky light.
     */
    record Face(FaceKey surface, List<PixelCanvas.Run> runs, int lightCoords) {
    }
}
