// Stand-in for Exposure's ExposureClient (only what this mod calls).
package io.github.mortuusars.exposure;

import io.github.mortuusars.exposure.client.render.PhotographRenderer;

public final class ExposureClient {
    private static final PhotographRenderer PHOTOGRAPH_RENDERER = new PhotographRenderer();

    private ExposureClient() {
    }

    public static PhotographRenderer photographRenderer() {
        return PHOTOGRAPH_RENDERER;
    }
}
