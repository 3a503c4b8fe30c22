package com.ixrovel.testapp.mapper;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixrovel.testapp.Note;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * 测试 Mapper（由模块的 @MapperScan("com.ixrovel.**.mapper") 注册）
 */
public interface NoteMapper extends BaseMapper<Note> {

    /**
     * 连表查询：两张表都有数据权限字段
     */
    @Select("SELECT n.* FROM note n JOIN note m ON m.id = n.id")
    List<Note> selectJoined();

    /**
     * 数据权限无法改写的查询：JSqlParser 不能解析的排序（不做租户隔离）
     */
    @InterceptorIgnore(tenantLine = "true", dataPermission = "false")
    @Select("SELECT * FROM note ORDER BY id USING >")
    List<Note> selectOrderedUsing();

    /**
     * 数据权限无法改写的查询：UNION
     */
    @Select("SELECT * FROM note WHERE dept_id = 10 UNION SELECT * FROM note WHERE dept_id = 20")
    List<Note> selectUnion();
}
