/*
 * Hooks the client's pick-block action at its start so the mod's picker runs first; when it
 * returns true, the callback is cancelled and vanilla pick-block does not run at all.
 */
package teltero.badgeit.mixin.client;

import teltero.badgeit.client.PickBlockClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Pick-block: lets {@link PickBlockClient} handle it first, skipping vanilla when it does. */
@Mixin(Minecraft.class)
abstract class PickBlockMixin {

	@Inject(method = "pickBlock", at = @At("HEAD"), cancellable = true)
	private void badgeit$pickBadge(CallbackInfo ci) {
		if (PickBlockClient.pick((Minecraft) (Object) this)) {
			ci.cancel();
		}
	}
}
