/*
 * Defines an Every Compat module holding three corkboard sets, natural, black and white, each
 * based on the oak corkboard of its color. Each set carries the corkboard block entity, the
 * axe-mineable tag, a default recipe and a place in the modded wood tab. The natural set is built
 * first because the colored sets depend on its blocks, and register is the entry point that hands
 * the module to Every Compat.
 */
package teltero.badgeit.compat.everycomp;

import java.util.List;

import teltero.badgeit.block.corkboard.CorkColor;
import teltero.badgeit.block.corkboard.CorkboardBlock;
import teltero.badgeit.compat.CompatMods;
import teltero.badgeit.init.ModBlockEntities;
import teltero.badgeit.init.ModBlocks;
import teltero.badgeit.init.ModCreativeTabs;

import net.mehvahdjukaar.every_compat.api.EveryCompatAPI;
import net.mehvahdjukaar.every_compat.api.SimpleEntrySet;
import net.mehvahdjukaar.every_compat.api.SimpleModule;
import net.mehvahdjukaar.every_compat.api.TabAddMode;
import net.mehvahdjukaar.moonlight.api.set.wood.VanillaWoodTypes;
import net.mehvahdjukaar.moonlight.api.set.wood.WoodType;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;

import org.jetbrains.annotations.Nullable;

public final class BadgeItWoodModule extends SimpleModule {
    public final SimpleEntrySet<WoodType, CorkboardBlock> corkboards;
    public final SimpleEntrySet<WoodType, CorkboardBlock> blackCorkboards;
    public final SimpleEntrySet<WoodType, CorkboardBlock> whiteCorkboards;

    public BadgeItWoodModule(String modId) {
        super(modId, "bi", CompatMods.EVERYCOMP_ID);

        // Must come first: the black and white sets take this set so their requirement can point
        // at its blocks.
        corkboards = corkboardSet(CorkColor.NATURAL, null);
        blackCorkboards = corkboardSet(CorkColor.BLACK, corkboards);
        whiteCorkboards = corkboardSet(CorkColor.WHITE, corkboards);
    }

    /** Call only when Every Compat is loaded; keeps its classes out of the mod's common start. */
    public static void register() {
        EveryCompatAPI.registerModule(new BadgeItWoodModule("badgeit"));
    }

    private SimpleEntrySet<WoodType, CorkboardBlock> corkboardSet(CorkColor color, @Nullable SimpleEntrySet<WoodType, CorkboardBlock> natural) {
        var oak = color.blockId("oak");
        // substring drops the first four characters, the length of "oak_", and what remains of the
        // oak block id becomes the set's name.
        var name = oak.substring("oak_".length());
        // The base is the oak corkboard of this color, cast from ModBlocks.CORKBOARDS. Each new
        // entry is a fresh CorkboardBlock with the same color and the shared corkboard properties.
        var builder = SimpleEntrySet.builder(WoodType.class, name, () -> (CorkboardBlock) ModBlocks.CORKBOARDS.get(oak), () -> VanillaWoodTypes.OAK, e -> new CorkboardBlock(color, ModBlocks.corkboardProperties()))
                .addTile(() -> ModBlockEntities.CORKBOARD)
                .addTag(BlockTags.MINEABLE_WITH_AXE, Registries.BLOCK)
                .setTab(() -> ModCreativeTabs.MODDED_WOOD_TAB)
                .setTabMode(TabAddMode.AFTER_ALL)
                .defaultRecipe();

        // Colored variants follow the natural corkboards; the natural ones need a slab
        if (natural == null) {
            builder.requiresChildren("slab");
        } else {
            builder.requiresFromMap(natural.blocks);
        }
        // addEntry adds the built set to the module and returns it, so the caller can keep it in a
        // field.
        return addEntry(builder.build());
    }

    @Override
    public List<String> getAlreadySupportedMods() {
        // A fixed list of four of the compat ids; accessories, exposure and everycomp are not in
        // it.
        return List.of(CompatMods.COBBLESAFARI_ID, CompatMods.COBBLEMON_ID, CompatMods.BIOMESOPLENTY_ID, CompatMods.BIOMESWEVEGONE_ID);
    }
}
