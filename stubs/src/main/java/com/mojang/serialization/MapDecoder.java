// Stand-in for DataFixerUpper's MapDecoder: reads fields out of a map.
package com.mojang.serialization;

public interface MapDecoder<A> {
    <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);
}
