/*
 * Spring Boot entry point whose runner bean drives a one-shot demo: it inserts memos under two
 * tenant ids, then, with tenant 1 set, lists, pages, deletes and counts memos, and finally queries
 * the archive source. The tenant id lives in a thread-local holder, so each mapper call runs under
 * whichever id was set last on this thread. The finally block removes that id even when a step
 * throws.
 */
package com.ixrovel.example;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.ixrovel.common.context.TenantContextHolder;
import com.ixrovel.example.mapper.MemoMapper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用：为两个租户写入备忘，按租户 1 列表与分页，删除一条，再从第二个数据源读取，打印结果后退出。
 */
@SpringBootApplication
public class ExampleApplication {

    private static final Logger log = LoggerFactory.getLogger(ExampleApplication.class);

    /**
     * 启动示例
     *
     * @param args 命令行参数
     */
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 示例流程
     *
     * @param memoMapper    备忘 Mapper
     * @param archiveReader 第二个数据源的读取器
     * @return 启动后执行的任务
     */
    @Bean
    public CommandLineRunner demo(MemoMapper memoMapper, ArchiveReader archiveReader) {
        return args -> {
            try {
                // Three memos per tenant, six rows in all; the tenant id is set before each
                // tenant's inserts so they run with it in context.
                for (long tenantId = 1; tenantId <= 2; tenantId++) {
                    TenantContextHolder.setTenantId(tenantId);
                    for (int i = 1; i <= 3; i++) {
                        Memo memo = new Memo();
                        memo.setContent("tenant " + tenantId + " memo " + i);
                        memoMapper.insert(memo);
                    }
                }

                TenantContextHolder.setTenantId(1L);
                List<Memo> memos = memoMapper.selectList(null);
                log.info("租户 1 的备忘: {}", memos.stream().map(Memo::getContent).toList());

                // Page 1 with two rows per page; getTotal reports the full match count, not only
                // the rows on this page.
                Page<Memo> page = memoMapper.selectPage(new Page<>(1, 2), null);
                log.info("租户 1 第 1 页: {}，共 {} 条",
                        page.getRecords().stream().map(Memo::getContent).toList(), page.getTotal());

                // memos.get(0) throws if the list came back empty; the count logged next is taken
                // after the delete.
                memoMapper.deleteById(memos.get(0).getId());
                log.info("删除 [{}] 后租户 1 剩余 {} 条", memos.get(0).getContent(), memoMapper.selectCount(null));

                log.info("第二个数据源的数据库: {}", archiveReader.databaseName());
            } finally {
                TenantContextHolder.clear();
            }
        };
    }
}
