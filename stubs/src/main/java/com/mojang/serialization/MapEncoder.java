// Stand-in for DataFixerUpper's MapEncoder: writes fields into a map being built.
package com.mojang.serialization;

public interface MapEncoder<A> {
    <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);
}
