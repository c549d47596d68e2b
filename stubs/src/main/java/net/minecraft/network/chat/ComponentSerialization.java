// Stand-in for Minecraft 1.21.1's ComponentSerialization: components saved as a JSON string and sent the same way.
package net.minecraft.network.chat;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    // Components do not refer to registries here, so an empty provider will do.
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    public static final Codec<Component> FLAT_CODEC = Codec.STRING.comapFlatMap(ComponentSerialization::parse,
            component -> Component.Serializer.toJson(component, REGISTRIES));
    /**
     * Minecraft sends components as NBT built from its codec, while this stub writes the JSON text
     * as a UTF-8 string, so the bytes on the wire differ.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, component) -> ByteBufCodecs.STRING_UTF8.encode(buf, Component.Serializer.toJson(component, REGISTRIES)),
            buf -> parse(ByteBufCodecs.STRING_UTF8.decode(buf)).getOrThrow(IllegalArgumentException::new));

    private ComponentSerialization() {
    }

    private static DataResult<Component> parse(String json) {
        try {
            Component component = Component.Serializer.fromJson(json, REGISTRIES);
            return component != null ? DataResult.success(component) : DataResult.error(() -> "Null component");
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            return DataResult.error(() -> "Invalid component JSON " + json + ": " + e.getMessage());
        }
    }
}
