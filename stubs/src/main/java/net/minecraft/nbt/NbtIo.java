// Stand-in for Minecraft 1.21.1's NbtIo (only what this mod and the other stand-ins call).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Binary layout: a type byte, a name (always "" for the root), then the payload each tag writes.
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(path))) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        GZIPOutputStream zip = new GZIPOutputStream(stream);
        DataOutputStream out = new DataOutputStream(zip);
        write(tag, out);
        out.flush();
        // Finishes the gzip data but leaves the given stream open, unlike Minecraft, which closes
        // it after writing.
        zip.finish();
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(path))) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        // The gzip and buffer wrappers stay open on return, unlike Minecraft, which closes its
        // decompressing stream after reading.
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream))), accounter);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        writeAnyTag(tag, output);
    }

    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        if (readAnyTag(input, accounter) instanceof CompoundTag tag) {
            return tag;
        }
        throw new IOException("Root tag must be a named compound tag");
    }

    public static void writeAnyTag(Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            // Writes an empty name between the type byte and the payload, unlike Minecraft's
            // writeAnyTag, which writes no name, so only this stub's readAnyTag reads the result
            // back.
            output.writeUTF("");
            tag.write(output);
        }
    }

    public static Tag readAnyTag(DataInput input, NbtAccounter accounter) throws IOException {
        byte type = input.readByte();
        if (type == Tag.TAG_END) {
            return EndTag.INSTANCE;
        }
        // Reads and drops a name, which Minecraft's readAnyTag does not expect; there only read
        // and readCompressed skip a root name.
        input.readUTF();
        return readPayload(type, input, accounter);
    }

    private static Tag readPayload(byte type, DataInput input, NbtAccounter accounter) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE -> {
                accountFixed(accounter, 1);
                return ByteTag.valueOf(input.readByte());
            }
            case Tag.TAG_SHORT -> {
                accountFixed(accounter, 2);
                return ShortTag.valueOf(input.readShort());
            }
            case Tag.TAG_INT -> {
                accountFixed(accounter, 4);
                return IntTag.valueOf(input.readInt());
            }
            case Tag.TAG_LONG -> {
                accountFixed(accounter, 8);
                return LongTag.valueOf(input.readLong());
            }
            case Tag.TAG_FLOAT -> {
                accountFixed(accounter, 4);
                return FloatTag.valueOf(input.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                accountFixed(accounter, 8);
                return DoubleTag.valueOf(input.readDouble());
            }
            case Tag.TAG_STRING -> {
                String value = input.readUTF();
                accounter.accountBytes(2L * value.length() + 8);
                return StringTag.valueOf(value);
            }
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] data = new byte[readLength(input, accounter, 1)];
                input.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] data = new int[readLength(input, accounter, 4)];
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] data = new long[readLength(input, accounter, 8)];
                for (int i = 0; i < data.length; i++) {
                    data[i] = input.readLong();
                }
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST -> {
                accounter.pushDepth();
                byte elementType = input.readByte();
                int size = readLength(input, accounter, 4);
                if (elementType == Tag.TAG_END && size > 0) {
                    throw new IOException("Missing type on ListTag");
                }
                List<Tag> elements = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    elements.add(readPayload(elementType, input, accounter));
                }
                accounter.popDepth();
                return new ListTag(elements, elementType);
            }
            case Tag.TAG_COMPOUND -> {
                accounter.pushDepth();
                accountFixed(accounter, 48);
                CompoundTag tag = new CompoundTag();
                byte entryType;
                while ((entryType = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    accounter.accountBytes(36L + 2L * key.length());
                    tag.put(key, readPayload(entryType, input, accounter));
                }
                accounter.popDepth();
                return tag;
            }
            default -> throw new IOException("Invalid tag id: " + type);
        }
    }

    private static void accountFixed(NbtAccounter accounter, int bytes) {
        accounter.accountBytes(bytes + 8L);
    }

    private static int readLength(DataInput input, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = input.readInt();
        if (length < 0) {
            throw new IOException("Negative length: " + length);
        }
        accounter.accountBytes(24L + (long) elementBytes * length);
        return length;
    }
}
