// Stand-in for Minecraft's RegistryFriendlyByteBuf.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class RegistryFriendlyByteBuf {
    private final ByteBuffer out = ByteBuffer.allocate(1 << 16);
    private ByteBuffer in;

    private ByteBuffer in() { return in != null ? in : (in = out.duplicate().flip()); }

    public void writeByte(int value) { out.put((byte) value); }
    public int readUnsignedByte() { return in().get() & 0xFF; }
    public void writeBoolean(boolean value) { writeByte(value ? 1 : 0); }
    public boolean readBoolean() { return readUnsignedByte() != 0; }
    public void writeInt(int value) { out.putInt(value); }
    public int readInt() { return in().getInt(); }

    public void writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) writeByte(value & 0x7F | 0x80);
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0, shift = 0, b;
        // Stops quietly after five bytes, whereas Minecraft throws on a longer VarInt.
        do value |= ((b = readUnsignedByte()) & 0x7F) << shift; while (b >= 0x80 && (shift += 7) < 35);
        return value;
    }

    /**
     * maxLength is ignored here, whereas Minecraft's writeUtf throws on longer text.
     */
    public void writeUtf(String text, int maxLength) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        out.put(utf);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength * 3) throw new IllegalArgumentException("String too long");
        byte[] utf = new byte[length];
        in().get(utf);
        String text = new String(utf, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalArgumentException("String too long");
        return text;
    }
}
