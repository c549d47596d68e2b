// Stand-in for DataFixerUpper's Decoder; decode returns the value and the rest of the input.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.function.Function;

/**
 * Only parse, map and flatMap are present here, while DataFixerUpper's Decoder has many more
 * defaults, such as fieldOf.
 */
public interface Decoder<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <B> Decoder<B> map(Function<? super A, ? extends B> function) {
        return flatMap(a -> DataResult.success(function.apply(a)));
    }

    default <B> Decoder<B> flatMap(Function<? super A, ? extends DataResult<? extends B>> function) {
        Decoder<A> self = this;
        return new Decoder<>() {
            public <T> DataResult<Pair<B, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> function.apply(p.getFirst()).map(b -> Pair.of(b, p.getSecond())));
            }
        };
    }
}
