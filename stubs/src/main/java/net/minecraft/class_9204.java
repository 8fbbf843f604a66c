// Stand-in for Minecraft's vault server data (intermediary class_9204).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_9204 {
    /** The stacks to eject. */
    public List<class_1799> field_48890 = new ArrayList<>();

    /** setItemsToEject: stores the caller's list itself. */
    public void method_56772(List<class_1799> items) {
        field_48890 = items;
    }
}
