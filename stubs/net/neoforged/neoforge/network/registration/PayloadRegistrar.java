// Stand-in for NeoForge's PayloadRegistrar, IPayloadHandler and IPayloadContext.
package net.neoforged.neoforge.network.registration;

import java.util.*;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload.Type;
import net.minecraft.world.entity.player.Player;

/**
 * deliver stands in for the network, round-tripping a payload through its codec and calling the
 * mapped handler.
 */
public final class PayloadRegistrar {
    private static final Map<Type<?>, StreamCodec<?, ?>> CODECS = new HashMap<>();
    public static final Map<Type<?>, IPayloadHandler<?>> SERVER = new HashMap<>(), CLIENT = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        CODECS.put(type, codec);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        SERVER.put(type, handler);
        return playToClient(type, codec);
    }

    @SuppressWarnings("unchecked")
    public static void deliver(CustomPacketPayload payload, Map<Type<?>, IPayloadHandler<?>> handlers, IPayloadContext context) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) CODECS.get(payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        CustomPacketPayload received = codec.decode(buffer);
        ((IPayloadHandler<CustomPacketPayload>) handlers.get(received.type())).handle(received, context);
    }

    public interface IPayloadHandler<T> { void handle(T payload, IPayloadContext context); }

    public interface IPayloadContext {
        Player player();

        /**
         * Runs work at once, unlike NeoForge, which queues it on the main thread.
         */
        default void enqueueWork(Runnable work) { work.run(); }
    }
}
