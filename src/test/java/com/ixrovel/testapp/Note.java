/*
 * MyBatis-Plus entity for the note table, with a database-generated id, tenant, department and
 * title columns, and inherited audit fields.
 */
package com.ixrovel.testapp;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.ixrovel.db.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * 测试实体（表 note）
 */
@Getter
@Setter
public class Note extends BaseEntity {

    @TableId(type = IdType.AUTO)
    private Long id;

    private Long tenantId;

    private Long deptId;

    private String title;
}
