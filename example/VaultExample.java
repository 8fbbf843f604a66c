import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_9199;

/**
 * Plays the game's part: a vault stores the rewards named by the arguments (item:count, or null)
 * through its server data, is saved, and the saved compound is printed.
 */
public class VaultExample {
    public static void main(String[] args) {
        List<class_1799> rewards = new ArrayList<>();
        for (String arg : args) {
            String[] reward = arg.split(":");
            rewards.add(arg.equals("null") ? null : new class_1799("minecraft:" + reward[0], Integer.parseInt(reward[1])));
        }
        class_9199 vault = new class_9199();
        vault.field_48866.method_56772(rewards);
        class_2487 tag = new class_2487();
        vault.method_11007(tag, new class_7225.class_7874() {});
        System.out.println(tag);
    }
}
