/*
 * Registers /badgeit with three subcommands, all behind permission level 2. "list" reads stored
 * design records from the server's design database, newest first, optionally for one designer
 * found by name. "sample" finds a record by its UUID and gives the player a sample badge of its
 * blueprint. "random" builds a new design from a random look drawn from the server badge
 * registries. Failures surface as translated command errors, and every badge goes into the
 * caller's inventory.
 */
package teltero.badgeit.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeDesignRandomizer;
import teltero.badgeit.badge.BadgeStacks;
import teltero.badgeit.badge.BadgeStyle;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.badge.db.DesignRecord;
import teltero.badgeit.badge.registry.BadgeRegistries;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Rarity;

/**
 * The operator command /badgeit: list stored designs, and hand out samples of a stored design or
 * of a random look.
 */
public final class BadgeItCommand {

    /**
     * Raised both when the text is not a UUID and when no stored record has that id. The text is
     * shown exactly as typed.
     */
    private static final DynamicCommandExceptionType UNKNOWN_DESIGN = new DynamicCommandExceptionType(
            id -> Component.translatable("commands.badgeit.unknown_design", id));
    /**
     * Raised by playerId when neither the online list nor the profile cache knows the name.
     */
    private static final DynamicCommandExceptionType UNKNOWN_PLAYER = new DynamicCommandExceptionType(
            name -> Component.translatable("commands.badgeit.unknown_player", name));
    /**
     * Raised when the randomizer returns empty for the server registries.
     */
    private static final SimpleCommandExceptionType EMPTY_CATALOGUE = new SimpleCommandExceptionType(
            Component.translatable("commands.badgeit.random.empty"));

    private BadgeItCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check hides the whole tree, subcommands included, from sources below level
        // 2.
        dispatcher.register(Commands.literal("badgeit")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("list")
                        .executes(context -> list(context.getSource(), null))
                        .then(Commands.argument("designer", StringArgumentType.word())
                                .executes(context -> list(context.getSource(),
                                        playerId(context.getSource().getServer(), StringArgumentType.getString(context, "designer"))))))
                .then(Commands.literal("sample")
                        .then(Commands.argument("design", StringArgumentType.word())
                                .executes(BadgeItCommand::sample)))
                .then(Commands.literal("random")
                        .executes(BadgeItCommand::random)));
    }

    /**
     * designer is null for the bare "list" and is passed to the database as is. The record count
     * is the command's result, so nothing found gives 0.
     */
    private static int list(CommandSourceStack source, UUID designer) {
        List<DesignRecord> records = BadgeDesignDatabase.get(source.getServer()).newestFirst(designer);
        if (records.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("commands.badgeit.list.empty"), false);
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("commands.badgeit.list.header", records.size()), false);
        // Sends one line per record with its id, designer name and minted count. false keeps these
        // lines from being echoed to other operators.
        for (DesignRecord record : records) {
            source.sendSuccess(() -> Component.translatable("commands.badgeit.list.entry",
                    record.designId().toString(), record.designer().name(), record.mintedCount()), false);
        }
        return records.size();
    }

    private static int sample(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // Fails for sources that are not players, such as the console, since the sample goes into
        // a player's inventory.
        ServerPlayer player = source.getPlayerOrException();
        String text = StringArgumentType.getString(context, "design");
        // A malformed id and an unknown id both end in UNKNOWN_DESIGN, because parseId turns a
        // parse failure into empty.
        DesignRecord record = parseId(text)
                .flatMap(BadgeDesignDatabase.get(source.getServer())::find)
                .orElseThrow(() -> UNKNOWN_DESIGN.create(text));
        // The record becomes a design through blueprintOf, and asSample's result is wrapped as a
        // badge stack. Anything that does not fit drops near the player.
        player.getInventory().placeItemBackInInventory(BadgeStacks.badge(BadgeDesign.blueprintOf(record).asSample()));
        // true also reports the gift to other operators.
        source.sendSuccess(() -> Component.translatable("commands.badgeit.sample.success", text), true);
        return 1;
    }

    private static int random(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayerOrException();
        // The look is drawn with the player's random source from the server-side registries. Empty
        // means no look could be built.
        var look = BadgeDesignRandomizer.random(BadgeRegistries.server(), player.getRandom())
                .orElseThrow(EMPTY_CATALOGUE::create);
        // The new badge gets a fresh random UUID, the caller as its player reference, and a COMMON
        // style. Its other optional fields are left empty.
        BadgeDesign design = new BadgeDesign(UUID.randomUUID(), look, PlayerRef.of(player), Optional.empty(), true,
                Optional.empty(), Optional.empty(), new BadgeStyle(Rarity.COMMON, false));
        player.getInventory().placeItemBackInInventory(BadgeStacks.badge(design));
        source.sendSuccess(() -> Component.translatable("commands.badgeit.random.success"), true);
        return 1;
    }

    private static Optional<UUID> parseId(String text) {
        try {
            // UUID.fromString throws IllegalArgumentException on malformed text, which is caught
            // below and becomes empty.
            return Optional.of(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /** An online player's id, else the one the profile cache remembers for the name. */
    private static UUID playerId(MinecraftServer server, String name) throws CommandSyntaxException {
        // An online player is matched first, so that player's live id is used without consulting
        // the cache.
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        if (online != null) {
            return online.getUUID();
        }
        // getProfileCache may return null. That case is treated like a name the cache does not
        // know and ends in UNKNOWN_PLAYER.
        var cache = server.getProfileCache();
        var profile = cache == null ? Optional.<GameProfile>empty() : cache.get(name);
        return profile.orElseThrow(() -> UNKNOWN_PLAYER.create(name)).getId();
    }
}
