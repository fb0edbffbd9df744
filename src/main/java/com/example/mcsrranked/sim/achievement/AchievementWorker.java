/*
 * Contract for drawing an achievement's icon at a position, hit-testing the mouse against it at a
 * given scale, and supplying its tooltip lines.
 */
package com.example.mcsrranked.sim.achievement;

import com.example.mcsrranked.sim.model.PlayerAchievement;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_4587;

public interface AchievementWorker {
	void renderIcon(class_4587 matrices, int x, int y, PlayerAchievement achievement);

	boolean isMouseOver(int x, int y, int mouseX, int mouseY, float scale);

	List<class_2561> getTooltips(PlayerAchievement achievement);
}
