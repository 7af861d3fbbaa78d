package com.caltezo.permission;

/**
 * 一次挂起的权限申请：resume 继续申请，cancel 放弃（按失败回调）
 */
public interface Rationale {

    void resume();

    void cancel();
}
