package com.ixrovel.example;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.ixrovel.db.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * 备忘实体（表 memo），继承审计字段基类
 */
@Getter
@Setter
public class Memo extends BaseEntity {

    /**
     * 主键
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 租户 ID（由租户拦截器写入）
     */
    private Long tenantId;

    /**
     * 内容
     */
    private String content;
}
