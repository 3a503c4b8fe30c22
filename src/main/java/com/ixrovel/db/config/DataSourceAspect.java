/*
 * Routes annotated calls to a named data source by wrapping each method whose method or class
 * carries TargetDataSource. The annotation's value is written into DataSourceContextHolder before
 * the call, where DynamicDataSource reads it as its lookup key, and it is cleared when the call
 * ends. The holder is the only state shared with the router, so the name must be set before the
 * first connection is requested inside the call.
 */
package com.ixrovel.db.config;

import com.ixrovel.db.annotation.TargetDataSource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 数据源切换 AOP 切面
 * <p>
 * 与 @TargetDataSource 注解配合实现方法级数据源切换。
 * 仅在多数据源模式下生效（由 MultiDataSourceConfiguration 创建 DynamicDataSource）。
 */
@Aspect
@Component
public class DataSourceAspect {

    private static final Logger log = LoggerFactory.getLogger(DataSourceAspect.class);

    /**
     * 拦截带有 @TargetDataSource 注解的方法或类
     */
    @Around("@within(com.ixrovel.db.annotation.TargetDataSource) || @annotation(com.ixrovel.db.annotation.TargetDataSource)")
    public Object switchDataSource(ProceedingJoinPoint joinPoint) throws Throwable {
        TargetDataSource annotation = resolveAnnotation(joinPoint);
        // The pointcut can match while neither AnnotationUtils lookup finds the annotation; the
        // call then runs with the holder left as it was.
        if (annotation == null) {
            return joinPoint.proceed();
        }

        String dsName = annotation.value();
        // This overwrites any name already in the holder rather than stacking on it.
        DataSourceContextHolder.set(dsName);

        if (log.isDebugEnabled()) {
            log.debug("数据源切换 → [{}] at {}.{}",
                    dsName,
                    joinPoint.getSignature().getDeclaringType().getSimpleName(),
                    joinPoint.getSignature().getName());
        }

        try {
            return joinPoint.proceed();
        } finally {
            // Runs on normal return and on exceptions, so the name does not outlive this call.
            DataSourceContextHolder.clear();
        }
    }

    /**
     * 解析注解：方法优先，类次之
     */
    private TargetDataSource resolveAnnotation(ProceedingJoinPoint joinPoint) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        TargetDataSource methodAnn = AnnotationUtils
                .findAnnotation(signature.getMethod(), TargetDataSource.class);
        if (methodAnn != null) {
            return methodAnn;
        }
        // Uses the target's runtime class, and findAnnotation also searches its superclasses and
        // interfaces, so a class-level annotation inherited from a parent still applies.
        return AnnotationUtils
                .findAnnotation(joinPoint.getTarget().getClass(), TargetDataSource.class);
    }
}
