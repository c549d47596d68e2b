// Stand-in for Exposure's PhotographItem (only what this mod calls).
package io.github.mortuusars.exposure.world.item;

import net.minecraft.world.item.Item;

public class PhotographItem extends Item {
    public PhotographItem(Item.Properties properties) {
        super(properties);
    }
}
