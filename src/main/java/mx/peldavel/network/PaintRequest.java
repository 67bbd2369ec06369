/*
 * Defines a network payload carrying only which hand a paint action uses, registered under the
 * peldavel paint_request identifier.
 */
package mx.peldavel.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;

public record PaintRequest(InteractionHand hand) implements CustomPacketPayload {
    public static final Type<PaintRequest> TYPE = new Type<>(Identifier.fromNamespaceAndPath("peldavel", "paint_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PaintRequest> CODEC = new StreamCodec<>() {
        public PaintRequest decode(RegistryFriendlyByteBuf buffer) {
            // The hand travels as a single boolean: true decodes to the off hand and false to the
            // main hand.
            return new PaintRequest(buffer.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        }

        public void encode(RegistryFriendlyByteBuf buffer, PaintRequest value) {
            // Writes true only for the off hand, so every other hand value is sent as false and
            // read back as the main hand.
            buffer.writeBoolean(value.hand == InteractionHand.OFF_HAND);
        }
    };
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
