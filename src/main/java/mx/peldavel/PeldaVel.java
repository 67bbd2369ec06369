/*
 * Sets up the mod when it is constructed. It registers the spray items and their creative tab on
 * the mod bus, registers the paint network payloads, and hooks the static handlers of PaintService
 * onto the NeoForge game bus. Painting always runs on the server. A client PaintRequest reaches
 * PaintService.paint only after the player's current use state has been checked again on the
 * server thread.
 */
package mx.peldavel;

import mx.peldavel.item.SprayItem;
import mx.peldavel.item.SprayItems;
import mx.peldavel.network.PaintRequest;
import mx.peldavel.network.PaintUpdate;
import mx.peldavel.server.PaintService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(PeldaVel.MOD_ID)
public final class PeldaVel {

    public static final String MOD_ID = "peldavel";

    public PeldaVel(IEventBus modBus) {
        SprayItems.ITEMS.register(modBus);
        SprayItems.TABS.register(modBus);
        modBus.addListener(this::network);

        // The broken and rightClick handlers run at LOWEST priority. The false flag stops them
        // from receiving cancelled events, so they only see interactions that every other handler
        // has let through.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, PaintService::broken);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, PaintService::rightClick);
        NeoForge.EVENT_BUS.addListener(PaintService::login);
        NeoForge.EVENT_BUS.addListener(PaintService::changedDimension);
        NeoForge.EVENT_BUS.addListener(PaintService::respawn);
        NeoForge.EVENT_BUS.addListener(PaintService::logout);
        NeoForge.EVENT_BUS.addListener(PaintService::tick);
        NeoForge.EVENT_BUS.addListener(PaintService::chunkSent);
        NeoForge.EVENT_BUS.addListener(PaintService::chunkUnwatch);
        NeoForge.EVENT_BUS.addListener(PaintService::stopped);
        NeoForge.EVENT_BUS.addListener(PaintService::stopping);
    }

    private void network(final RegisterPayloadHandlersEvent event) {
        // Client and server registrations are matched against this version string, so it must
        // change whenever either payload's format changes.
        event.registrar("4")
                .playToClient(PaintUpdate.TYPE, PaintUpdate.CODEC)
                .playToServer(PaintRequest.TYPE, PaintRequest.CODEC, (payload, context) -> {
                    // Only a server-side player can be painted for, so a request arriving with any
                    // other player is dropped.
                    final var player = context.player();
                    if (player instanceof ServerPlayer server) {
                        // The check and the paint run on the server main thread rather than the
                        // network thread, because they read the player's use state and change
                        // world data.
                        context.enqueueWork(() -> {
                            final var stack = server.getItemInHand(payload.hand());
                            // Only paint while the player is really still using a spray in that hand
                            if (server.isUsingItem() && server.getUsedItemHand() == payload.hand()
                                    && stack.getItem() instanceof SprayItem item) {
                                PaintService.paint(server, item);
                            }
                        });
                    }
                });
    }
}
