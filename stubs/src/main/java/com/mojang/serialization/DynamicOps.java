// Stand-in for DataFixerUpper's DynamicOps: how a serialized form (JSON, NBT, ...) is read and built.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    <U> U convertTo(DynamicOps<U> outOps, T input);

    DataResult<Number> getNumberValue(T input);

    T createNumeric(Number i);

    DataResult<String> getStringValue(T input);

    T createString(String value);

    // Both merge methods accept empty() as the start of a new list or map.
    DataResult<T> mergeToList(T list, T value);

    DataResult<T> mergeToMap(T map, T key, T value);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    T createMap(Stream<Pair<T, T>> map);

    DataResult<Stream<T>> getStream(T input);

    T createList(Stream<T> input);

    T remove(T input, String key);

    default T emptyMap() {
        return createMap(Stream.empty());
    }

    default T emptyList() {
        return createList(Stream.empty());
    }

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        DataResult<T> result = DataResult.success(list);
        for (T value : values) result = result.flatMap(l -> mergeToList(l, value));
        return result;
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        DataResult<T> result = DataResult.success(map);
        for (Map.Entry<T, T> e : values.entrySet()) result = result.flatMap(m -> mergeToMap(m, e.getKey(), e.getValue()));
        return result;
    }

    // A primitive can only be written where nothing was written before.
    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        return Objects.equals(prefix, empty()) ? DataResult.success(value)
                : DataResult.error(() -> "Cannot put a primitive value " + value + " into " + prefix, value);
    }

    /**
     * In this stub, duplicate keys are collected into a LinkedHashMap, where the later value wins
     * silently and the first-seen key order is kept. DataFixerUpper instead collects through a map
     * collector that fails on a duplicate key and returns an error result.
     */
    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).flatMap(s -> {
            Map<T, T> map = new java.util.LinkedHashMap<>();
            s.forEach(p -> map.put(p.getFirst(), p.getSecond()));
            return DataResult.success(MapLike.forMap(map, this));
        });
    }

    default DataResult<ByteBuffer> getByteBuffer(T input) {
        return numbers(input).map(l -> {
            ByteBuffer buffer = ByteBuffer.allocate(l.size());
            l.forEach(n -> buffer.put(n.byteValue()));
            return buffer.flip();
        });
    }

    default T createByteList(ByteBuffer input) {
        ByteBuffer b = input.duplicate().clear();
        return createList(IntStream.range(0, b.capacity()).mapToObj(i -> createByte(b.get(i))));
    }

    default DataResult<IntStream> getIntStream(T input) {
        return numbers(input).map(l -> l.stream().mapToInt(Number::intValue));
    }

    default T createIntList(IntStream input) {
        return createList(input.mapToObj(this::createInt));
    }

    default DataResult<LongStream> getLongStream(T input) {
        return numbers(input).map(l -> l.stream().mapToLong(Number::longValue));
    }

    default T createLongList(LongStream input) {
        return createList(input.mapToObj(this::createLong));
    }

    /**
     * All three list readers share this single check and its message about numbers. DataFixerUpper
     * reports "not bytes", "not ints" or "not longs" for the byte buffer, int stream and long
     * stream readers.
     */
    private DataResult<List<Number>> numbers(T input) {
        return getStream(input).flatMap(s -> {
            List<Number> out = new ArrayList<>();
            for (T t : s.toList()) {
                DataResult<Number> n = getNumberValue(t);
                if (n.result().isEmpty()) return DataResult.error(() -> "Some elements are not numbers: " + input);
                out.add(n.result().get());
            }
            return DataResult.success(out);
        });
    }

    default <U> U convertList(DynamicOps<U> outOps, T input) {
        return outOps.createList(getStream(input).result().orElse(Stream.empty()).map(e -> convertTo(outOps, e)));
    }

    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        return outOps.createMap(getMapValues(input).result().orElse(Stream.empty())
                .map(p -> Pair.of(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond()))));
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder<>(this);
    }
}
