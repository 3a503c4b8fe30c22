package com.ixrovel.db.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableLogic;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * 审计字段基类
 * <p>
 * 业务实体继承此类，自动填充 created_by/created_at/updated_by/updated_at。
 */
@Getter
@Setter
public abstract class BaseEntity {

    // ==================== 审计字段 ====================

    /**
     * 创建者用户 ID
     */
    @TableField(fill = FieldFill.INSERT)
    private Long createdBy;

    /**
     * 创建时间
     */
    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createdAt;

    /**
     * 更新者用户 ID
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Long updatedBy;

    /**
     * 更新时间
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updatedAt;

    /**
     * 逻辑删除时间
     * <p>MyBatis-Plus 逻辑删除规范：
     * <ul>
     *   <li>value = "null"：未删除态的字面量值</li>
     *   <li>delval = "now()"：删除时的 SET 表达式（调用 DB 内置函数）</li>
     * </ul>
     * 效果：
     * <ul>
     *   <li>SELECT：自动拼接 WHERE delete_time IS NULL</li>
     *   <li>DELETE：自动转为 UPDATE {table} SET delete_time = now() WHERE id = ?</li>
     * </ul>
     */
    @TableLogic(value = "null", delval = "now()")
    private LocalDateTime deleteTime;
}
