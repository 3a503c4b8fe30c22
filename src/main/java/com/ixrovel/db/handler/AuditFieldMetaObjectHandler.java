/*
 * MyBatis-Plus meta-object handler that stamps audit properties. On insert it sets the creator,
 * creation time, updater and update time; on update it sets only the updater and update time. The
 * user id comes from the DataScopeService bean and is written as given, null included.
 */
package com.ixrovel.db.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.ixrovel.db.service.DataScopeService;

import java.time.LocalDateTime;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * 审计字段自动填充
 * <p>
 * 为继承 {@link com.ixrovel.db.entity.BaseEntity} 的实体填充审计字段：
 * 插入时填充 createdBy/createdAt/updatedBy/updatedAt，更新（含逻辑删除）时覆盖 updatedBy/updatedAt。
 * 用户 ID 取自 {@link DataScopeService#getCurrentUserId()}，无法获取时为 {@code null}。
 */
@Component
public class AuditFieldMetaObjectHandler implements MetaObjectHandler {

    private final DataScopeService dataScopeService;

    public AuditFieldMetaObjectHandler(DataScopeService dataScopeService) {
        this.dataScopeService = dataScopeService;
    }

    @Override
    public void insertFill(MetaObject metaObject) {
        // One timestamp is taken, so createdAt and updatedAt on a new row are equal.
        LocalDateTime now = LocalDateTime.now();
        Long userId = dataScopeService.getCurrentUserId();
        fill(metaObject, "createdBy", userId);
        fill(metaObject, "createdAt", now);
        fill(metaObject, "updatedBy", userId);
        fill(metaObject, "updatedAt", now);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        fill(metaObject, "updatedBy", dataScopeService.getCurrentUserId());
        fill(metaObject, "updatedAt", LocalDateTime.now());
    }

    /**
     * 覆盖字段值（实体没有该字段时跳过）
     */
    private void fill(MetaObject metaObject, String fieldName, Object value) {
        // Writing through this overwrites any value already on the entity, and an entity lacking
        // the property is skipped rather than raising an error.
        if (metaObject.hasSetter(fieldName)) {
            metaObject.setValue(fieldName, value);
        }
    }
}
