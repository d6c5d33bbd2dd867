/*
 * Each helper adds one form field to a parameter map and returns the same map, so calls nest, as
 * in withMethod(api.altParams(), ...).
 */
package com.mineza.xiaoyue.api

/**
 * 设置接口名（表单字段 method）
 */
fun withMethod(params: HashMap<String, String>, method: String): HashMap<String, String> {
    params["method"] = method
    return params
}

fun withVersionOne(params: HashMap<String, String>): HashMap<String, String> {
    // Overwrites the version value that altParams sets.
    params["version"] = "1.0"
    return params
}

fun withVersionTwo(params: HashMap<String, String>): HashMap<String, String> {
    params["version"] = "2.0"
    return params
}

/**
 * 分页参数
 */
fun withPaging(params: HashMap<String, String>, page: Int, pageSize: Int): HashMap<String, String> {
    // Values are written as decimal text, so page 2 with size 20 gives "2" and "20".
    params["page"] = page.toString()
    params["pagesize"] = pageSize.toString()
    return params
}
