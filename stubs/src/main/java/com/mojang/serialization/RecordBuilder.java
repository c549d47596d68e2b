// Stand-in for DataFixerUpper's RecordBuilder: collects the fields of a map being encoded, and their errors.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> entries = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() {
        return ops;
    }

    public RecordBuilder<T> add(T key, T value) {
        entries.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(T key, DataResult<T> value) {
        value.resultOrPartial().ifPresent(v -> add(key, v));
        return withErrorsFrom(value);
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
        withErrorsFrom(key);
        key.resultOrPartial().ifPresent(k -> add(k, value));
        if (key.resultOrPartial().isEmpty()) withErrorsFrom(value);
        return this;
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(e -> errors.add(e.message()));
        return this;
    }

    // An empty prefix gets a fresh map; any other prefix has the fields merged into it.
    public DataResult<T> build(T prefix) {
        // Fields and errors are kept after build, so a second build repeats them. DataFixerUpper's
        // map builder starts empty again after each build.
        DataResult<T> built = Objects.equals(prefix, ops.empty())
                ? DataResult.success(ops.createMap(entries.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()))))
                : ops.mergeToMap(prefix, entries);
        if (errors.isEmpty()) return built;
        String message = String.join("; ", errors);
        return built.resultOrPartial()
                .map(partial -> DataResult.error(() -> message, partial))
                .orElseGet(() -> DataResult.error(() -> message));
    }
}
