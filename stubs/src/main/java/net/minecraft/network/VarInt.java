// Stand-in for Minecraft 1.21.1's VarInt (only what this mod and the other stand-ins call).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

// Seven bits per byte, low bits first; the high bit marks that another byte follows.
public final class VarInt {
    private static final int MAX_BYTES = 5;

    private VarInt() {
    }

    public static int getByteSize(int value) {
        for (int bytes = 1; bytes < MAX_BYTES; bytes++) {
            if ((value & -1 << bytes * 7) == 0) {
                return bytes;
            }
        }
        return MAX_BYTES;
    }

    public static int read(ByteBuf buf) {
        int value = 0;
        int bytes = 0;
        byte current;
        do {
            current = buf.readByte();
            value |= (current & 0x7F) << bytes++ * 7;
            if (bytes > MAX_BYTES) {
                throw new IllegalArgumentException("VarInt too big");
            }
        } while ((current & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
