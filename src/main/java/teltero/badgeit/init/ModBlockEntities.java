/*
 * Registers the mod's five block entity types under the badgeit namespace and publishes each in a
 * static field for later lookups. register() must run after ModBlocks is filled in, because the
 * valid-block arrays are copied from its maps and fields at that moment; a block added to those
 * maps later is not attached to the type. Until register() runs, every field here is null.
 */
package teltero.badgeit.init;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.block.bag.BadgeBagBlockEntity;
import teltero.badgeit.block.checker.BadgeCheckerBlockEntity;
import teltero.badgeit.block.corkboard.CorkboardBlockEntity;
import teltero.badgeit.block.forge.BadgeForgeBlockEntity;
import teltero.badgeit.block.stand.BadgeStandBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ModBlockEntities {

    /**
     * Each type is assigned exactly once in register(); code that reads these fields earlier gets
     * null.
     */
    public static BlockEntityType<BadgeStandBlockEntity> BADGE_STAND;
    public static BlockEntityType<CorkboardBlockEntity> CORKBOARD;
    public static BlockEntityType<BadgeBagBlockEntity> BADGE_BAG;
    public static BlockEntityType<BadgeCheckerBlockEntity> BADGE_CHECKER;
    public static BlockEntityType<BadgeForgeBlockEntity> BADGE_FORGE;

    private ModBlockEntities() {}

    public static void register() {
        BadgeIt.LOGGER.info("Registering block entities for {}", "badgeit");

        // Every badge stand and corkboard variant shares one type, so the map values are turned
        // into a Block array at call time; a map with three entries gives a type valid on those
        // three blocks.
        BADGE_STAND = register(
                "badge_stand",
                BlockEntityType.Builder.of(
                        BadgeStandBlockEntity::new,
                        ModBlocks.BADGE_STANDS.values().toArray(Block[]::new)
                )
        );

        CORKBOARD = register(
                "corkboard",
                BlockEntityType.Builder.of(
                        CorkboardBlockEntity::new,
                        ModBlocks.CORKBOARDS.values().toArray(Block[]::new)
                )
        );

        BADGE_BAG = register(
                "badge_bag",
                BlockEntityType.Builder.of(
                        BadgeBagBlockEntity::new,
                        ModBlocks.BADGE_BAG
                )
        );

        BADGE_CHECKER = register(
                "badge_checker",
                BlockEntityType.Builder.of(
                        BadgeCheckerBlockEntity::new,
                        ModBlocks.BADGE_CHECKER
                )
        );

        // The forge block entity is bound to the block held in MANUFACTURING_STATION, so the
        // registry name and the block field differ.
        BADGE_FORGE = register(
                "badge_forge",
                BlockEntityType.Builder.of(
                        BadgeForgeBlockEntity::new,
                        ModBlocks.MANUFACTURING_STATION
                )
        );
    }

    /**
     * Builds the type and registers it as badgeit:name, returning the registered instance so
     * callers can keep it; build receives null in place of a data-fixer type.
     */
    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntityType.Builder<T> builder) {
        return Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("badgeit", name),
                builder.build(null)
        );
    }
}
