// Stand-in for Minecraft's item stack (intermediary class_1799).
package net.minecraft;

public class class_1799 {
    public final String item;
    public final int count;

    public class_1799(String item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty: air or a count of 0 or less. */
    public boolean method_7960() {
        return item.equals("minecraft:air") || count <= 0;
    }
}
