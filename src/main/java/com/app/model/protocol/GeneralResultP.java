package com.app.model.protocol;

/**
 * 通用结果
 */
public class GeneralResultP extends BaseProtocol {
}
