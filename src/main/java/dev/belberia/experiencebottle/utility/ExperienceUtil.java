package dev.belberia.experiencebottle.utility;

import org.bukkit.entity.Player;

/**
 * Reads and sets a player's experience as one total of points, by the game's level curve: going
 * from level L to L+1 takes 2L+7 points up to level 15, 5L-38 from 16 to 30, and 9L-158 from 31 on.
 */
public class ExperienceUtil {

    private static int pointsToNextLevel(int level) {
        if (level <= 15) return 2 * level + 7;
        if (level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }

    /**
     * The points of the player's whole levels plus those of its progress into the next. For
     * example, level 30 with no progress gives 1395.
     */
    public static int getTotalExperience(Player player) {
        int total = 0;
        for (int level = 0; level < player.getLevel(); level++) {
            total += pointsToNextLevel(level);
        }
        return total + Math.round(player.getExp() * pointsToNextLevel(player.getLevel()));
    }

    /**
     * Puts the player at the level and progress that hold exactly this many points. For example,
     * 1295 gives level 29 and 7 of the 107 points towards level 30.
     */
    public static void setTotalExperience(Player player, int exp) {
        player.setTotalExperience(exp);
        int level = 0;
        while (exp >= pointsToNextLevel(level)) {
            exp -= pointsToNextLevel(level);
            level++;
        }
        player.setLevel(level);
        player.setExp((float) exp / pointsToNextLevel(level));
    }
}
