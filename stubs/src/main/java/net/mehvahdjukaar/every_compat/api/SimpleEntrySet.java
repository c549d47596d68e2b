// Stand-in for Every Compat's SimpleEntrySet (only what this mod calls).
package net.mehvahdjukaar.every_compat.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.mehvahdjukaar.moonlight.api.set.BlockType;
import net.mehvahdjukaar.moonlight.api.set.wood.WoodTypeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

// One kind of block copied for every block type Moonlight knows that qualifies.
public class SimpleEntrySet<T extends BlockType, B extends Block> {
    public record TagEntry(TagKey<?> tag, ResourceKey<?> registry) {
    }

    private final Class<T> typeClass;
    private final String name;
    private final Supplier<B> baseBlock;
    private final Supplier<T> baseType;
    private final Function<T, B> blockFactory;
    @Nullable
    private final Supplier<? extends BlockEntityType<?>> tile;
    private final List<TagEntry> tags;
    @Nullable
    private final Supplier<CreativeModeTab> tab;
    @Nullable
    private final TabAddMode tabMode;
    private final boolean defaultRecipe;
    private final List<String> requiredChildren;
    @Nullable
    private final Map<T, ?> requiredFromMap;

    // The blocks made by registerBlocks, by block type.
    public final Map<T, B> blocks = new LinkedHashMap<>();

    private SimpleEntrySet(Builder<T, B> b) {
        this.typeClass = b.typeClass;
        this.name = b.name;
        this.baseBlock = b.baseBlock;
        this.baseType = b.baseType;
        this.blockFactory = b.blockFactory;
        this.tile = b.tile;
        this.tags = List.copyOf(b.tags);
        this.tab = b.tab;
        this.tabMode = b.tabMode;
        this.defaultRecipe = b.defaultRecipe;
        this.requiredChildren = List.copyOf(b.requiredChildren);
        this.requiredFromMap = b.requiredFromMap;
    }

    public static <T extends BlockType, B extends Block> Builder<T, B> builder(Class<T> type, String name, Supplier<B> baseBlock, Supplier<T> baseType, Function<T, B> blockFactory) {
        return new Builder<>(type, name, baseBlock, baseType, blockFactory);
    }

    public String getName() {
        return name;
    }

    public B getBaseBlock() {
        return baseBlock.get();
    }

    @Nullable
    public Supplier<? extends BlockEntityType<?>> getTile() {
        return tile;
    }

    public List<TagEntry> getTags() {
        return tags;
    }

    @Nullable
    public Supplier<CreativeModeTab> getTab() {
        return tab;
    }

    @Nullable
    public TabAddMode getTabMode() {
        return tabMode;
    }

    public boolean hasDefaultRecipe() {
        return defaultRecipe;
    }

    // Known types that get a block: not the base type, not vanilla, not from the module's own mod
    // or an already supported mod, having every required child and, if set, a key of the required map.
    public List<T> getTypesToBuild(SimpleModule module) {
        T base = baseType.get();
        List<T> result = new ArrayList<>();
        // Candidates come only from WoodTypeRegistry, whatever typeClass is, so a set for any
        // other kind of block type builds nothing here. Every Compat takes the candidates from
        // Moonlight's registry for that type.
        for (BlockType known : WoodTypeRegistry.getTypes()) {
            if (!typeClass.isInstance(known)) {
                continue;
            }
            T type = typeClass.cast(known);
            if (type == base || type.isVanilla()
                    || type.getNamespace().equals(module.getModId())
                    || module.getAlreadySupportedMods().contains(type.getNamespace())) {
                continue;
            }
            if (requiredChildren.stream().anyMatch(child -> type.getChild(child) == null)) {
                continue;
            }
            if (requiredFromMap != null && !requiredFromMap.containsKey(type)) {
                continue;
            }
            result.add(type);
        }
        return result;
    }

    // <namespace>:<shortId>/<type namespace>/<type name>_<entry name>
    public ResourceLocation blockId(SimpleModule module, T type) {
        return ResourceLocation.fromNamespaceAndPath(module.getNamespace(),
                module.getShortId() + "/" + type.getNamespace() + "/" + type.getTypeName() + "_" + name);
    }

    // Makes and registers one block per qualifying type; must run while the block registry is open.
    // Items, tile validity, tags, tab placement and recipes are left to the host.
    public void registerBlocks(SimpleModule module) {
        for (T type : getTypesToBuild(module)) {
            B block = blockFactory.apply(type);
            Registry.register(BuiltInRegistries.BLOCK, blockId(module, type), block);
            blocks.put(type, block);
        }
    }

    public static class Builder<T extends BlockType, B extends Block> {
        private final Class<T> typeClass;
        private final String name;
        private final Supplier<B> baseBlock;
        private final Supplier<T> baseType;
        private final Function<T, B> blockFactory;
        @Nullable
        private Supplier<? extends BlockEntityType<?>> tile;
        private final List<TagEntry> tags = new ArrayList<>();
        @Nullable
        private Supplier<CreativeModeTab> tab;
        @Nullable
        private TabAddMode tabMode;
        private boolean defaultRecipe;
        private final List<String> requiredChildren = new ArrayList<>();
        @Nullable
        private Map<T, ?> requiredFromMap;

        private Builder(Class<T> typeClass, String name, Supplier<B> baseBlock, Supplier<T> baseType, Function<T, B> blockFactory) {
            this.typeClass = typeClass;
            this.name = name;
            this.baseBlock = baseBlock;
            this.baseType = baseType;
            this.blockFactory = blockFactory;
        }

        public Builder<T, B> addTile(Supplier<? extends BlockEntityType<?>> tile) {
            this.tile = tile;
            return this;
        }

        public Builder<T, B> addTag(TagKey<?> tag, ResourceKey<?> registry) {
            tags.add(new TagEntry(tag, registry));
            return this;
        }

        public Builder<T, B> setTab(Supplier<CreativeModeTab> tab) {
            this.tab = tab;
            return this;
        }

        public Builder<T, B> setTabMode(TabAddMode tabMode) {
            this.tabMode = tabMode;
            return this;
        }

        public Builder<T, B> defaultRecipe() {
            this.defaultRecipe = true;
            return this;
        }

        public Builder<T, B> requiresChildren(String... children) {
            requiredChildren.addAll(List.of(children));
            return this;
        }

        // Only types that are keys of the map (e.g. another set's blocks, read when building) qualify.
        public Builder<T, B> requiresFromMap(Map<T, ?> map) {
            this.requiredFromMap = map;
            return this;
        }

        public SimpleEntrySet<T, B> build() {
            return new SimpleEntrySet<>(this);
        }
    }
}
