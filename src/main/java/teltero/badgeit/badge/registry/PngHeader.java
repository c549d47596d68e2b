package teltero.badgeit.badge.registry;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

/**
 * Checks a texture's PNG signature and IHDR size without decoding it.
 */
final class PngHeader {

    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private PngHeader() {
    }

    /** Empty when the bytes are a PNG of size x size pixels, else the reason. */
    static Optional<String> check(byte[] bytes, int size) {
        if (bytes.length < 24 || !Arrays.equals(bytes, 0, 8, SIGNATURE, 0, 8)
                || !new String(bytes, 12, 4, StandardCharsets.US_ASCII).equals("IHDR")) {
            return Optional.of("not a PNG file");
        }
        ByteBuffer header = ByteBuffer.wrap(bytes, 16, 8);
        int width = header.getInt();
        int height = header.getInt();
        if (width != size || height != size) {
            return Optional.of("texture is " + width + "x" + height + ", expected " + size + "x" + size);
        }
        return Optional.empty();
    }
}
