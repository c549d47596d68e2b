// Stand-in for Minecraft 1.21.1's CollectionTag (only what this mod and the other stand-ins call).
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    // The type id of the elements (TAG_END for an empty list).
    public abstract byte getElementType();
}
