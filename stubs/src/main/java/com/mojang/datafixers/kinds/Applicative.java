// Stand-in for DataFixerUpper's Applicative, reduced to the one operation Products.apply needs.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends K1> {
    // Combines the parts into one; the function receives the parts' values in order.
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
