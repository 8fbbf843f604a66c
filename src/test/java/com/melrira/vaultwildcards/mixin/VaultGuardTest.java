/*
 * Checks what the woven mixins add to the vault server data and the vault block entity. Storing
 * rewards prunes null and empty stacks from the caller's own list without replacing it, and an
 * immutable list is kept unchanged. Saving removes empty stacks and non-stack entries from the
 * pending list before the writer sees them. The tests only pass if these classes were transformed
 * at load time, since the plain setter and writer shown do no filtering.
 */
package com.melrira.vaultwildcards.mixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9199;
import net.minecraft.class_9204;

import org.junit.Test;

/** Runs through the mixins as the stand-in loader weaves them into the stand-in game classes. */
public class VaultGuardTest {
    private final class_1799 diamonds = new class_1799("minecraft:diamond", 3);
    private final class_1799 air = new class_1799("minecraft:air", 1);

    @Test
    public void storingRewardsKeepsOnlyValidStacksInTheCallersList() {
        // The emerald with count 0 is empty by method_7960, just like air; null checks that nulls
        // are dropped rather than throwing.
        List<class_1799> items = new ArrayList<>(Arrays.asList(diamonds, air, null, new class_1799("minecraft:emerald", 0)));
        class_9204 serverData = new class_9204();
        serverData.method_56772(items);
        assertEquals(List.of(diamonds), items);
        // Sameness proves the list was filtered in place and stored, not copied.
        assertSame(items, serverData.field_48890);
    }

    @Test
    public void storingAnImmutableListStoresItAsItCame() {
        List<class_1799> items = List.of(air);
        class_9204 serverData = new class_9204();
        serverData.method_56772(items);
        // An immutable list cannot be pruned in place, so the air stack stays and storing must not
        // throw.
        assertSame(items, serverData.field_48890);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void savingDropsEmptyAndNonStackEntries() {
        class_9199 vault = new class_9199();
        vault.field_48866.method_56772(new ArrayList<>(List.of(diamonds)));
        // The raw type lets a String into a list of stacks, which the writer's loop would
        // otherwise hit as a ClassCastException.
        List pending = vault.field_48866.field_48890;
        pending.add(air);
        pending.add("not an item stack");
        class_2487 tag = new class_2487();
        vault.method_11007(tag, null);
        assertEquals(List.of(diamonds), pending);
        // Without pruning, the air stack would make the writer throw IllegalStateException.
        assertEquals(List.of(Map.of("id", "minecraft:diamond", "count", 3)), tag.get("items_to_eject"));
    }
}
