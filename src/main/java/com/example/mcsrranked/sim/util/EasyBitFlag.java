package com.example.mcsrranked.sim.util;

/**
 * Flags are bit indices into one int. 1 << flag uses only the low five bits of flag, so index 32
 * acts as 0. For example, updateValue(3, true) on 0 gives 8.
 */
public class EasyBitFlag {

    private int value;

    public EasyBitFlag(int value) {
        this.value = value;
    }

    /**
     * 获取当前标志位的整数值。
     * @return 标志位的值（一个整数）
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the same value as getValue.
     */
    public int getFlagValue() {
        return value;
    }

    public void setFlagValue(int value) {
        this.value = value;
    }

    /**
     * 设置或清除给定索引处的标志位。
     * @param flag 标志位索引
     * @param include 为 true 时置位，否则清除
     */
    public void updateValue(int flag, boolean include) {
        if (include)
            value |= 1 << flag;
        else
            value &= ~(1 << flag);
    }

    /**
     * 检查给定索引处的标志位是否已置位。
     * @param flag 标志位索引
     * @return 如果包含则为 true，否则为 false
     */
    public boolean includeValue(int flag) {
        return (value & 1 << flag) != 0;
    }
}
