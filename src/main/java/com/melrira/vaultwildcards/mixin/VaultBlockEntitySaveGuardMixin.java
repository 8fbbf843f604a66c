/*
 * Before the targeted block entity runs method_11007, this mixin reads its field_48866 object by
 * reflection, then that object's field_48890 list, and removes in place each entry that is not a
 * class_1799 or reports method_7960 as true. Both Field lookups are cached in static volatiles
 * after the first success, so later calls skip the search. Any failure is caught and reported
 * once, so the original method always goes on to run.
 */
package com.melrira.vaultwildcards.mixin;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Final safety net for the vault itself.
 *
 * <p>Sanitizes the vault server data's pending items-to-eject list
 * right before the vault block entity writes its data, removing
 * null/empty/non-stack entries so the chunk can save safely.</p>
 */
@Mixin(targets = "net.minecraft.class_9199", remap = false)
public abstract class VaultBlockEntitySaveGuardMixin {
    /**
     * Written only after setAccessible succeeds; if two threads race, both repeat the lookup,
     * which is harmless.
     */
    private static volatile Field vaultwildcards$serverDataField;
    private static volatile Field vaultwildcards$itemsToEjectField;
    /**
     * Keeps the failure report to the first failure instead of every save.
     */
    private static volatile boolean vaultwildcards$reflectionWarningPrinted;

    /**
     * At HEAD the list is cleaned before the original method serializes it; nothing is cancelled.
     */
    @Inject(method = "method_11007", at = @At("HEAD"), remap = false)
    private void vaultwildcards$sanitizeBeforeWrite(class_2487 tag, class_7225.class_7874 registries, CallbackInfo info) {
        try {
            Field serverDataFieldLocal = vaultwildcards$serverDataField;
            if (serverDataFieldLocal == null) {
                // getClass() may return a subclass, so findField walks upward to the declaring
                // class.
                serverDataFieldLocal = vaultwildcards$findField(getClass(), "field_48866");
                serverDataFieldLocal.setAccessible(true);
                vaultwildcards$serverDataField = serverDataFieldLocal;
            }

            Object serverData = serverDataFieldLocal.get(this);
            if (serverData == null) return;

            Field itemsField = vaultwildcards$itemsToEjectField;
            if (itemsField == null) {
                itemsField = vaultwildcards$findField(serverData.getClass(), "field_48890");
                itemsField.setAccessible(true);
                vaultwildcards$itemsToEjectField = itemsField;
            }

            Object rawItems = itemsField.get(serverData);
            // A null or non-List value leaves the data untouched.
            if (!(rawItems instanceof List<?>)) return;

            List<?> items = (List<?>) rawItems;
            if (items.isEmpty()) return;

            int removed = 0;
            // Iterator.remove edits the same list the vault holds; an unmodifiable list throws,
            // which the catch below absorbs.
            Iterator<?> it = items.iterator();
            while (it.hasNext()) {
                Object value = it.next();
                // Example: [a, null, b with method_7960 true] becomes [a], removed = 2.
                if (!(value instanceof class_1799) || ((class_1799) value).method_7960()) {
                    it.remove();
                    removed++;
                }
            }

            if (removed > 0) {
                System.out.println("[Vault Wildcards 1.2.5] Persistence guard removed "
                        + removed + " empty/invalid stack(s) so the vault chunk can save safely.");
            }
        } catch (Throwable t) {
            if (!vaultwildcards$reflectionWarningPrinted) {
                vaultwildcards$reflectionWarningPrinted = true;
                System.err.println("[Vault Wildcards 1.2.5] Persistence guard could not inspect VaultServerData; "
                        + "wildcard loot will continue, but check the log if chunk-save errors return.");
                t.printStackTrace();
            }
        }
    }

    /**
     * getDeclaredField ignores inherited fields, so each superclass is tried in turn.
     */
    private static Field vaultwildcards$findField(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        // Reached when no class in the chain declares the name; the caller's catch handles it.
        throw new NoSuchFieldException(name);
    }
}
