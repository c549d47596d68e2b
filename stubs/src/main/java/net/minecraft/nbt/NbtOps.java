// Stand-in for Minecraft 1.21.1's NbtOps (only what this mod and the other stand-ins call).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

// Numbers keep their width (byte, short, int ...) and booleans are bytes. A list of only bytes, ints or longs
// becomes the matching array tag (so a UUID's four ints are an int array).
// A list whose elements have different types stores each element wrapped in a compound under the key "".
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    private static final String WRAPPER_KEY = "";

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        return switch (input) {
            case EndTag end -> outOps.empty();
            case ByteTag tag -> outOps.createByte(tag.getAsByte());
            case ShortTag tag -> outOps.createShort(tag.getAsShort());
            case IntTag tag -> outOps.createInt(tag.getAsInt());
            case LongTag tag -> outOps.createLong(tag.getAsLong());
            case FloatTag tag -> outOps.createFloat(tag.getAsFloat());
            case DoubleTag tag -> outOps.createDouble(tag.getAsDouble());
            case StringTag tag -> outOps.createString(tag.getAsString());
            case ByteArrayTag tag -> outOps.createByteList(ByteBuffer.wrap(tag.getAsByteArray()));
            case IntArrayTag tag -> outOps.createIntList(Arrays.stream(tag.getAsIntArray()));
            case LongArrayTag tag -> outOps.createLongList(Arrays.stream(tag.getAsLongArray()));
            case ListTag tag -> convertList(outOps, tag);
            case CompoundTag tag -> convertMap(outOps, tag);
            default -> throw new IllegalStateException("Unknown tag type: " + input);
        };
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.getAsNumber()) : DataResult.error(() -> "Not a number");
    }

    @Override
    public Tag createNumeric(Number value) {
        // Keeps the boxed type's width, so a Byte gives a byte tag, unlike Minecraft's NbtOps,
        // which turns every Number into a double tag.
        return switch (value) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            default -> DoubleTag.valueOf(value.doubleValue());
        };
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag tag ? DataResult.success(tag.getAsString()) : DataResult.error(() -> "Not a string");
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        if (!(list instanceof CollectionTag<?>) && list != EndTag.INSTANCE) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        }
        if (value == EndTag.INSTANCE) {
            return DataResult.error(() -> "Cannot add an empty tag to a list", list);
        }
        List<Tag> elements = elements(list);
        elements.add(value);
        return DataResult.success(buildList(elements));
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        if (!(key instanceof StringTag)) {
            return DataResult.error(() -> "key is not a string: " + key, map);
        }
        CompoundTag result = map instanceof CompoundTag compound ? compound.shallowCopy() : new CompoundTag();
        result.put(key.getAsString(), value);
        return DataResult.success(result);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag tag) {
            return DataResult.success(tag.getAllKeys().stream().map(key -> Pair.of(createString(key), tag.get(key))));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(pair -> tag.put(pair.getFirst().getAsString(), pair.getSecond()));
        return tag;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof CollectionTag<?> collection) {
            return DataResult.success(elements(collection).stream());
        }
        return DataResult.error(() -> "Not a list");
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        List<Tag> elements = input.toList();
        for (Tag element : elements) {
            if (element == EndTag.INSTANCE) {
                throw new IllegalArgumentException("Cannot add an empty tag to a list");
            }
        }
        return buildList(elements);
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        return input instanceof IntArrayTag tag ? DataResult.success(Arrays.stream(tag.getAsIntArray())) : DynamicOps.super.getIntStream(input);
    }

    @Override
    public Tag createIntList(IntStream input) {
        return new IntArrayTag(input.toArray());
    }

    @Override
    public DataResult<LongStream> getLongStream(Tag input) {
        return input instanceof LongArrayTag tag ? DataResult.success(Arrays.stream(tag.getAsLongArray())) : DynamicOps.super.getLongStream(input);
    }

    @Override
    public Tag createLongList(LongStream input) {
        return new LongArrayTag(input.toArray());
    }

    @Override
    public DataResult<ByteBuffer> getByteBuffer(Tag input) {
        return input instanceof ByteArrayTag tag ? DataResult.success(ByteBuffer.wrap(tag.getAsByteArray())) : DynamicOps.super.getByteBuffer(input);
    }

    @Override
    public Tag createByteList(ByteBuffer input) {
        ByteBuffer copy = input.duplicate().clear();
        byte[] bytes = new byte[copy.capacity()];
        copy.get(bytes);
        return new ByteArrayTag(bytes);
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (input instanceof CompoundTag tag) {
            CompoundTag result = tag.shallowCopy();
            result.remove(key);
            return result;
        }
        return input;
    }

    @Override
    public String toString() {
        return "NBT";
    }

    // The elements of a list tag (wrappers opened) or an array tag; none for the empty tag.
    private static List<Tag> elements(Tag list) {
        List<Tag> elements = new ArrayList<>();
        if (list instanceof CollectionTag<?> collection) {
            boolean unwrap = collection.getElementType() == Tag.TAG_COMPOUND;
            for (Tag element : collection) {
                elements.add(unwrap ? unwrap((CompoundTag) element) : element);
            }
        }
        return elements;
    }

    private static Tag unwrap(CompoundTag tag) {
        return tag.size() == 1 && tag.contains(WRAPPER_KEY) ? tag.get(WRAPPER_KEY) : tag;
    }

    private static Tag buildList(List<Tag> elements) {
        boolean sameType = elements.stream().map(Tag::getId).distinct().count() <= 1;
        if (sameType && !elements.isEmpty()) {
            switch (elements.getFirst().getId()) {
                case Tag.TAG_BYTE -> {
                    byte[] bytes = new byte[elements.size()];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = ((ByteTag) elements.get(i)).getAsByte();
                    }
                    return new ByteArrayTag(bytes);
                }
                case Tag.TAG_INT -> {
                    return new IntArrayTag(elements.stream().mapToInt(tag -> ((IntTag) tag).getAsInt()).toArray());
                }
                case Tag.TAG_LONG -> {
                    return new LongArrayTag(elements.stream().mapToLong(tag -> ((LongTag) tag).getAsLong()).toArray());
                }
                default -> {
                }
            }
        }
        ListTag list = new ListTag();
        for (Tag element : elements) {
            list.add(sameType && !isWrapper(element) ? element : wrap(element));
        }
        return list;
    }

    private static boolean isWrapper(Tag tag) {
        return tag instanceof CompoundTag compound && compound.size() == 1 && compound.contains(WRAPPER_KEY);
    }

    private static Tag wrap(Tag tag) {
        if (tag instanceof CompoundTag compound && !isWrapper(compound)) {
            return compound;
        }
        CompoundTag wrapper = new CompoundTag();
        wrapper.put(WRAPPER_KEY, tag);
        return wrapper;
    }
}
