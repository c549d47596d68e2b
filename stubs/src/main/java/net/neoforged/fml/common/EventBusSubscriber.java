// Stand-in for FML 1.21.1's @EventBusSubscriber annotation (only what this mod calls).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    // Every @SubscribeEvent method of the class goes to this bus; the game bus when left out.
    Bus bus() default Bus.GAME;

    enum Bus {
        GAME,
        MOD
    }
}
