package com.arcsoft.net.model;

/**
 * HttpClient 返回结果
 */
public class NetResult {
}
