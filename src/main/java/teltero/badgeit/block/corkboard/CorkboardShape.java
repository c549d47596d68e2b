package teltero.badgeit.block.corkboard;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.util.StringRepresentable;

/// The shape of a corkboard block, named by which cells of the surrounding 3×3 (numbered 1–9 row by
/// row, 5 being the block itself) it connects to. A diagonal cell only counts when both orthogonal
/// cells next to it are connected too, which is why only these combinations exist.
public enum CorkboardShape implements StringRepresentable {

    /**
     * A block with no connected neighbours; `digits` yields "0" for an empty set.
     */
    S0("0"),
    S2("2"),
    S4("4"),
    S6("6"),
    S8("8"),
    S24("24"),
    S26("26"),
    S28("28"),
    S46("46"),
    S48("48"),
    S68("68"),
    S124("124"),
    S236("236"),
    S246("246"),
    S248("248"),
    S268("268"),
    S468("468"),
    S478("478"),
    S689("689"),
    S1246("1246"),
    S1248("1248"),
    S2346("2346"),
    S2368("2368"),
    S2468("2468"),
    S2478("2478"),
    S2689("2689"),
    S4678("4678"),
    S4689("4689"),
    S12346("12346"),
    S12468("12468"),
    S12478("12478"),
    S23468("23468"),
    S23689("23689"),
    S24678("24678"),
    S24689("24689"),
    S46789("46789"),
    S123468("123468"),
    S124678("124678"),
    S124689("124689"),
    S234678("234678"),
    S234689("234689"),
    S246789("246789"),
    S1234678("1234678"),
    S1234689("1234689"),
    S1246789("1246789"),
    S2346789("2346789"),
    S12346789("12346789");

    /**
     * All 47 combinations allowed by the diagonal rule are listed, so `forNeighbours` always finds
     * an entry.
     */
    private static final Map<String, CorkboardShape> BY_NAME = Arrays.stream(values())
            .collect(Collectors.toMap(CorkboardShape::getSerializedName, Function.identity()));

    private final String name;

    CorkboardShape(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /// The four orthogonal edges of a piece, by their cell digit.
    public enum Side {
        UP('2'),
        LEFT('4'),
        RIGHT('6'),
        DOWN('8');

        private final char digit;

        Side(char digit) {
            this.digit = digit;
        }
    }

    /// Whether this piece connects on the given edge.
    public boolean connected(Side side) {
        // Names hold only the digits 1–9 (or "0"), so a side digit appears only when that edge
        // connects.
        return name.indexOf(side.digit) >= 0;
    }

    /// The shape for a block whose neighbouring corkboard cells are set in `cells`, bit `n` for
    /// cell `n` (1–9). A diagonal cell is kept only when both adjacent orthogonal cells are set.
    public static CorkboardShape forNeighbours(int cells) {
        // Bit 5 (the block itself) and bits outside 1–9 are ignored.
        int ortho = cells & mask(2, 4, 6, 8);
        int diagonals = 0;
        if (has(cells, 1) && has(ortho, 2) && has(ortho, 4)) {
            diagonals |= 1 << 1;
        }
        if (has(cells, 3) && has(ortho, 2) && has(ortho, 6)) {
            diagonals |= 1 << 3;
        }
        if (has(cells, 7) && has(ortho, 4) && has(ortho, 8)) {
            diagonals |= 1 << 7;
        }
        if (has(cells, 9) && has(ortho, 6) && has(ortho, 8)) {
            diagonals |= 1 << 9;
        }

        // Example: with cells 1, 2, 3 and 6 set, cell 1 is dropped because 4 is missing, and cell
        // 3 is kept, giving "236".
        return BY_NAME.get(digits(ortho | diagonals));
    }

    private static boolean has(int cells, int cell) {
        return (cells & (1 << cell)) != 0;
    }

    private static int mask(int... cellNumbers) {
        int m = 0;
        for (int c : cellNumbers) {
            m |= 1 << c;
        }

        return m;
    }

    private static String digits(int cells) {
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 9; c++) {
            if (has(cells, c)) {
                sb.append(c);
            }
        }

        return sb.isEmpty() ? "0" : sb.toString();
    }
}
