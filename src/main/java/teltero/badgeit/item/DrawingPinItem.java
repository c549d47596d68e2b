package teltero.badgeit.item;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;

/// A plain drawing pin of one dye colour.
public class DrawingPinItem extends Item {
    private final DyeColor colour;

    public DrawingPinItem(DyeColor colour, Properties properties) {
        super(properties);
        this.colour = colour;
    }

    public DyeColor colour() {
        return colour;
    }
}
