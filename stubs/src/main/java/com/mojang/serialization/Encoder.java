// Stand-in for DataFixerUpper's Encoder.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * Only encodeStart, comap and flatComap are present here, while DataFixerUpper's Encoder has more
 * defaults, such as fieldOf.
 */
public interface Encoder<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <B> Encoder<B> comap(Function<? super B, ? extends A> function) {
        return flatComap(b -> DataResult.success(function.apply(b)));
    }

    default <B> Encoder<B> flatComap(Function<? super B, ? extends DataResult<? extends A>> function) {
        Encoder<A> self = this;
        return new Encoder<>() {
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return function.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }
}
