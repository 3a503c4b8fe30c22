/*
 * Checks that the module arrives by auto-configuration. The default context must hold two
 * MyBatis-Plus inner interceptors, the data source aspect, a DynamicDataSource as the DataSource
 * bean and DefaultDataScopeServiceImpl as the data scope service, and two test properties must
 * bind to their properties classes. A second context started with rocks.db.enabled=false must hold
 * no interceptor or aspect and a plain DataSource.
 */
package com.ixrovel.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.ixrovel.db.config.DataScopeProperties;
import com.ixrovel.db.config.DataSourceAspect;
import com.ixrovel.db.config.DynamicDataSource;
import com.ixrovel.db.config.TenantProperties;
import com.ixrovel.db.service.DataScopeService;
import com.ixrovel.db.service.impl.DefaultDataScopeServiceImpl;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 模块加载：自动配置注册模块 Bean 并绑定配置；rocks.db.enabled=false 时不加载
 */
@SpringBootTest(properties = {"rocks.db.data-scope.user-id-field=owner_id", "rocks.db.tenant.ignore-tables=public.sys_log"})
class ModuleLoadingTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void moduleIsLoadedByAutoConfigurationAndBindsItsProperties() {
        // Exactly two inner interceptors are expected, so adding or removing one changes this
        // count.
        assertThat(context.getBean(MybatisPlusInterceptor.class).getInterceptors()).hasSize(2);
        assertThat(context.getBean(DataSourceAspect.class)).isNotNull();
        assertThat(context.getBean(DataSource.class)).isInstanceOf(DynamicDataSource.class);
        // Data scope is not enabled here, so TestDataScopeService is not registered and the
        // default implementation answers.
        assertThat(context.getBean(DataScopeService.class)).isInstanceOf(DefaultDataScopeServiceImpl.class);
        assertThat(context.getBean(DataScopeProperties.class).getUserIdField()).isEqualTo("owner_id");
        // The ignore-tables value binds as a one-element list, with its schema and case kept as
        // given.
        assertThat(context.getBean(TenantProperties.class).getIgnoreTables()).containsExactly("public.sys_log");
    }

    @Test
    void disabledModuleLoadsNothing() {
        try (ConfigurableApplicationContext app = new SpringApplicationBuilder(TestApplication.class)
                .run("--rocks.db.enabled=false")) {
            assertThat(app.getBeansOfType(MybatisPlusInterceptor.class)).isEmpty();
            assertThat(app.getBeansOfType(DataSourceAspect.class)).isEmpty();
            assertThat(app.getBean(DataSource.class)).isNotInstanceOf(DynamicDataSource.class);
        }
    }
}
