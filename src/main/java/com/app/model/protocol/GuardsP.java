package com.app.model.protocol;

/**
 * 守护榜 协议
 */
public class GuardsP extends BaseProtocol {
}
