// Stand-in for NeoForge's ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    /**
     * Takes one payload; NeoForge's method also accepts further payloads as varargs.
     */
    public static void sendToServer(CustomPacketPayload payload) { Minecraft.getInstance().getConnection().sendToServer(payload); }
}
