package com.ixrovel.example.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixrovel.example.Memo;

/**
 * 备忘 Mapper（由模块的 @MapperScan("com.ixrovel.**.mapper") 注册）
 */
public interface MemoMapper extends BaseMapper<Memo> {
}
