/*
 * Builds a new Gson on each call that writes null fields, leaves HTML characters unescaped and
 * registers NullStringToEmptyAdapterFactory.
 */
package com.fenrator.unicorn.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * PerfectGson 统一配置的Gson
 */
public class PerfectGson  {


    public static Gson getGson() {
        return new GsonBuilder()
                .serializeNulls() //序列化时保留null字段
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()) //返回用空字符串替换null
                .disableHtmlEscaping()//不转义html字符
                .create();
    }
}
