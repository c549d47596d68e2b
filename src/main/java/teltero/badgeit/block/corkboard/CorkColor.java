package teltero.badgeit.block.corkboard;

/**
 * The cork colours a corkboard comes in.
 */
public enum CorkColor {
    NATURAL(""),
    BLACK("black_"),
    WHITE("white_");

    private final String prefix;

    CorkColor(String prefix) {
        this.prefix = prefix;
    }

    /** The registry path of this colour's board in the given wood, e.g. "oak_black_corkboard". */
    public String blockId(String woodId) {
        return woodId + "_" + prefix + "corkboard";
    }
}
