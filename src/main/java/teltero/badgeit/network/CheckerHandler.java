package teltero.badgeit.network;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import teltero.badgeit.badge.db.BadgeDesignDatabase;
import teltero.badgeit.block.checker.BadgeCheckerBlockEntity;
import teltero.badgeit.config.BadgeItConfig;
import teltero.badgeit.platform.Services;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.phys.Vec3;

/** Server side: resolves a typed player name to an uuid, then records the target on the checker. */
public final class CheckerHandler {

	/**
	 * Names must be 1 to 16 letters, digits or underscores. Anything else is dropped before any
	 * lookup.
	 */
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{1,16}");
	/** Maximum distance between the player and the checker. */
	private static final double REACH = 8.0;
	/** One lookup per player at a time. */
	private static final Set<UUID> PENDING = ConcurrentHashMap.newKeySet();

	private CheckerHandler() {
	}

	public static void handle(ServerPlayer player, CheckerNamePayload payload) {
		// These checks run before PENDING.add, so rejected requests never take a player's pending
		// slot.
		if (!BadgeItConfig.allowComparatorById() || !NAME.matcher(payload.name()).matches()) {
			return;
		}
		// A second request made while a lookup is in flight is dropped, not queued.
		if (!mayUse(player, payload) || !PENDING.add(player.getUUID())) {
			return;
		}
		MinecraftServer server = player.server;
		// apply runs on the server thread. whenComplete frees the pending slot even if the lookup
		// or apply throws.
		resolve(server, payload.name())
				.thenAcceptAsync(id -> apply(player, payload, id), server)
				.whenComplete((v, error) -> PENDING.remove(player.getUUID()));
	}

	private static void apply(ServerPlayer player, CheckerNamePayload payload, Optional<UUID> id) {
		// Rechecked because the player may have left, moved away or lost the checker during the
		// async lookup.
		if (player.isRemoved() || !mayUse(player, payload)) {
			return;
		}
		MinecraftServer server = player.server;
		// Only players who created designs count as found
		Optional<UUID> found = id.filter(uuid -> !BadgeDesignDatabase.get(server).createdBy(uuid).isEmpty());
		if (!payload.confirm()) {
			// Check only: report the result to the client
			Services.PLATFORM.sendPayloadToPlayer(player, new CheckerResultPayload(payload.name(), found.isPresent()));
			return;
		}
		BadgeCheckerBlockEntity checker = player.level().getBlockEntity(payload.pos()) instanceof BadgeCheckerBlockEntity be ? be : null;
		// The target is set only on a checker that currently holds no badge.
		if (found.isPresent() && checker != null && checker.badge().isEmpty()) {
			checker.setTarget(payload.name(), found.get(), server);
		}
	}

	/** The checker is still there, the player may configure it and is within reach. */
	private static boolean mayUse(ServerPlayer player, CheckerNamePayload payload) {
		// Compares squared distances: within 8 blocks of the block centre means at most 64.
		return player.level().getBlockEntity(payload.pos()) instanceof BadgeCheckerBlockEntity checker
				&& checker.mayConfigure(player)
				&& player.position().distanceToSqr(Vec3.atCenterOf(payload.pos())) <= REACH * REACH;
	}

	/**
	 * Online players are resolved directly; other names go through the server's
	 * {@code GameProfileCache}.
	 */
	private static CompletableFuture<Optional<UUID>> resolve(MinecraftServer server, String name) {
		ServerPlayer online = server.getPlayerList().getPlayerByName(name);
		if (online != null) {
			return CompletableFuture.completedFuture(Optional.of(online.getUUID()));
		}
		GameProfileCache cache = server.getProfileCache();
		// Without a profile cache, offline names resolve as not found.
		if (cache == null) {
			return CompletableFuture.completedFuture(Optional.empty());
		}
		return cache.getAsync(name).thenApply(profile -> profile.map(GameProfile::getId));
	}
}
