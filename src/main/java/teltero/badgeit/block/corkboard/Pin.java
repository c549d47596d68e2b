package teltero.badgeit.block.corkboard;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/// A badge or thumbtack on a corkboard, held in [CorkboardBlockEntity#pins()].
///
/// A pin may hold a sheet (paper, a map or a photo, see [SheetKind]) and a note of a few lines.
public record Pin(int id, ItemStack stack, Optional<ItemStack> sheet, int x, int y, boolean glowing, List<String> note) {

    /// The id of a pin that has not been assigned one.
    public static final int NO_ID = -1;

    /**
     * A missing id decodes as NO_ID, and the board gives that pin a fresh id when it loads. An x
     * or y outside 0–16, or more than NOTE_LINES note lines, is a decode error that shows up in
     * the board's load warning.
     */
    public static final Codec<Pin> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("id", NO_ID).forGetter(Pin::id),
            ItemStack.CODEC.fieldOf("stack").forGetter(Pin::stack),
            ItemStack.CODEC.optionalFieldOf("sheet").forGetter(Pin::sheet),
            Codec.intRange(0, 16).fieldOf("x").forGetter(Pin::x),
            Codec.intRange(0, 16).fieldOf("y").forGetter(Pin::y),
            Codec.BOOL.optionalFieldOf("glowing", false).forGetter(Pin::glowing),
            Codec.STRING.listOf(0, SheetKind.NOTE_LINES).optionalFieldOf("note", List.of()).forGetter(Pin::note)
    ).apply(instance, Pin::new));

    public Pin {
        // Copies the note so it cannot change from outside the record. List.copyOf throws on a
        // null list or a null line.
        note = List.copyOf(note);
    }

    /// A new pin without sheet, glow or note.
    public static Pin of(int id, ItemStack stack, int x, int y) {
        return new Pin(id, stack, Optional.empty(), x, y, false, List.of());
    }

    public PinKind kind() {
        // Falls back to BADGE for a stack that is not a recognised pin.
        PinKind kind = PinKind.of(stack);
        return kind == null ? PinKind.BADGE : kind;
    }

    public boolean hasSheet() {
        // An Optional holding an empty stack counts as no sheet.
        return sheet.isPresent() && !sheet.get().isEmpty();
    }

    /// Whether the pin holds a sheet of paper.
    public boolean holdsPaper() {
        return hasSheet() && SheetKind.of(sheet.get()) == SheetKind.PAPER;
    }

    /// Whether any line of the note has text.
    public boolean hasNote() {
        // A note made only of empty lines counts as no note.
        return note.stream().anyMatch(line -> !line.isEmpty());
    }

    public Pin withId(int newId) {
        return new Pin(newId, stack, sheet, x, y, glowing, note);
    }

    /// Changing the sheet clears the note.
    public Pin withSheet(Optional<ItemStack> newSheet) {
        return new Pin(id, stack, newSheet, x, y, glowing, List.of());
    }

    public Pin withNote(List<String> newNote) {
        return new Pin(id, stack, sheet, x, y, glowing, newNote);
    }

    public Pin lit() {
        // There is no way back: nothing in this record sets `glowing` to false.
        return new Pin(id, stack, sheet, x, y, true, note);
    }

    public double distanceTo(double px, double py) {
        return Math.hypot(x - px, y - py);
    }

    /// Whether the point lies on the area of this pin's sheet, which hangs below the pin.
    public boolean sheetContains(double px, double py) {
        // The sheet area covers x ± 4.4, and from the pin's y down to 8.8 below it. A pin with no
        // sheet contains no point.
        double half = SheetKind.SIZE / 2 + 0.4;
        double drop = y - py;
        return hasSheet() && Math.abs(px - x) <= half && drop >= 0 && drop <= SheetKind.SIZE + 0.8;
    }
}
