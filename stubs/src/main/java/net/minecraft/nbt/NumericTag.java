// Stand-in for Minecraft 1.21.1's NumericTag (only what this mod and the other stand-ins call).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    // Float and double tags round down to whole numbers; the others narrow as Java casts do.
    private boolean floating() {
        return getAsNumber() instanceof Double || getAsNumber() instanceof Float;
    }

    public long getAsLong() {
        return floating() ? (long) Math.floor(getAsDouble()) : getAsNumber().longValue();
    }

    public int getAsInt() {
        return floating() ? (int) Math.floor(getAsDouble()) : getAsNumber().intValue();
    }

    public short getAsShort() {
        return (short) getAsInt();
    }

    public byte getAsByte() {
        return (byte) getAsInt();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && getAsNumber().equals(((NumericTag) other).getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }
}
