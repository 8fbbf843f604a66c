package com.melrira.vaultwildcards.mixin;

import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the vault server data's routine that stores the items to
 * eject, and strips empty / null stacks from the incoming list before
 * it is stored.
 */
@Mixin(targets = "net.minecraft.class_9204", remap = false)
public abstract class VaultServerDataGuardMixin {

    /**
     * Runs at HEAD so the caller's list is cleaned in place before the method stores it.
     */
    @Inject(method = "method_56772", at = @At("HEAD"), remap = false)
    private void vaultwildcards$sanitizeItemsToEject(List<class_1799> items, CallbackInfo ci) {
        if (items == null || items.isEmpty()) return;

        // Every failure is swallowed so storing goes ahead. Entries removed before a failure stay
        // removed.
        try {
            int removed = vaultwildcards$removeInvalid(items);
            if (removed > 0) {
                System.out.println("[Vault Wildcards 1.2.5] Save guard removed "
                        + removed + " empty/invalid stack(s) before VaultServerData stored the rewards.");
            }
        } catch (UnsupportedOperationException immutable) {
            // Immutable list; nothing to sanitize here.
        } catch (Throwable unexpected) {
            // Never let a guard mixin break vault progression.
        }
    }

    /**
     * Removes null and empty stacks from the list in place and returns
     * how many were removed.
     */
    private static int vaultwildcards$removeInvalid(List<class_1799> items) {
        int removed = 0;
        Iterator<class_1799> it = items.iterator();
        while (it.hasNext()) {
            class_1799 s = it.next();
            // The null check comes first so method_7960 is never called on null.
            if (s == null || s.method_7960()) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }
}
