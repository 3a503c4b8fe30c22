package com.ixrovel.db.entity;

/**
 * 数据权限范围枚举
 */
public enum DataScope {
    /** 全部数据 */
    ALL,
    /** 部门数据 */
    DEPT,
    /** 仅本人数据 */
    SELF
}
