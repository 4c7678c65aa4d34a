package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 首页海报
 */
public class PosterB implements Serializable {
}
