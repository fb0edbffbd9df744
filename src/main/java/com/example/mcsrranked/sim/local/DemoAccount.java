/*
 * Fixed identity constants for the fallback account; LocalPlayerIdentity returns UUID when neither
 * a session nor a stored UUID exists.
 */
package com.example.mcsrranked.sim.local;

import java.util.UUID;

/**
 * 无登录信息时的默认演示账号。
 */
public final class DemoAccount {

    /**
     * The qualified name is needed because, inside this class, the simple name UUID refers to this
     * field rather than to the type.
     */
    public static final UUID UUID = java.util.UUID.fromString("a0a0a0a0-0000-4000-8000-000000000001");
    public static final String NICKNAME = "Simulator";
    public static final String QUERY = "a0a0a0a000004000800000000000001";

    /** 在线 API 用户名 */
    public static final String API_USER = "sample_user";

    /** 已解析的 API 玩家 UUID */
    public static final UUID API_PROFILE_UUID = java.util.UUID.fromString("635f35ee-69ed-4f0c-94ff-26ec4818956");

    private DemoAccount() {}
}
