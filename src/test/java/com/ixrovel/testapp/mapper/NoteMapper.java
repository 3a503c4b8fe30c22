package com.ixrovel.testapp.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixrovel.testapp.Note;

/**
 * 测试 Mapper（由模块的 @MapperScan("com.ixrovel.**.mapper") 注册）
 */
public interface NoteMapper extends BaseMapper<Note> {
}
