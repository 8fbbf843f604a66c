// Stand-in for Minecraft's vault block entity (intermediary class_9199).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_9199 {
    public final class_9204 field_48866 = new class_9204();

    /** writeNbt: writes each pending stack as the item codec does, which refuses an empty one. */
    public void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        List<class_2487> items = new ArrayList<>();
        for (class_1799 stack : field_48866.field_48890) {
            if (stack.method_7960()) throw new IllegalStateException("Item must not be minecraft:air");
            class_2487 item = new class_2487();
            item.put("id", stack.item);
            item.put("count", stack.count);
            items.add(item);
        }
        tag.put("items_to_eject", items);
    }
}
