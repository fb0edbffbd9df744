package com.example.mcsrranked.sim.world;

import net.minecraft.class_18;
import net.minecraft.class_2487;

public class BlindState extends class_18 {
    /**
     * Stays false for a new state until method_77 reads a saved value.
     */
    private boolean isBlinded = false;

    public BlindState() {
        // Saved data is stored under the name "blind_state".
        super("blind_state"); // 调用父类构造函数，指定数据文件的基本名称
    }

    /**
     * 检查当前记录中的目标玩家是否是失明状态。
     * @return 如果玩家失明则返回 true，否则返回 false。
     */
    public boolean isBlinded() {
        return this.isBlinded;
    }

    /**
     * 设置玩家的失明状态。
     * @param blinded 玩家的新失明状态。
     */
    public void setBlinded(boolean blinded) {
        this.isBlinded = blinded;
    }

    /**
     * 从 NBT 标签中读取数据，加载状态。
     * @param nbtCompound 从存档文件中读取出来的 NBT 复合标签。
     */
    @Override
    public void method_77(class_2487 nbtCompound) {
        // This key must match the one written in method_75, or a reload loses the flag.
        this.isBlinded = nbtCompound.method_10577("player_blind");
    }

    /**
     * 将当前数据写入 NBT 标签中，以便保存到磁盘。
     * @param nbtCompound 传入的 NBT 复合标签，此方法会填充它。
     * @return 填充好数据后的 NBT 复合标签。
     */
    @Override
    public class_2487 method_75(class_2487 nbtCompound) {
        nbtCompound.method_10556("player_blind", this.isBlinded);
        return nbtCompound;
    }
}
