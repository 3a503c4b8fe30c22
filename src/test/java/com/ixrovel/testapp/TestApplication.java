package com.ixrovel.testapp;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 测试用应用：位于 com.ixrovel.db 之外，模块经自动配置加载，与使用方应用相同。
 */
@SpringBootApplication
public class TestApplication {
}
