package com.ixrovel.db.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定数据源注解
 * <p>
 * 标注在方法或类上，由 {@link com.ixrovel.db.config.DataSourceAspect} 在调用期间切换到指定数据源；
 * 方法上的注解优先于类上的注解。
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TargetDataSource {

    /**
     * 数据源名称（rocks.datasource.sources 下的名称）
     *
     * @return 数据源名称
     */
    String value();
}
