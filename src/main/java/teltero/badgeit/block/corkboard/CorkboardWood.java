package teltero.badgeit.block.corkboard;

/**
 * A wood a corkboard frame is made of; vanilla woods are always present.
 */
public record CorkboardWood(String id, boolean isVanilla) {
}
