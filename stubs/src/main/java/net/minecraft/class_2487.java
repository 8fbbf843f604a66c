// Stand-in for Minecraft's NBT compound (intermediary class_2487): names to values.
package net.minecraft;

import java.util.LinkedHashMap;

public class class_2487 extends LinkedHashMap<String, Object> {
}
