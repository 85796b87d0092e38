/*
 * Empty serializable base that subclasses extend to carry extra fields.
 */
package com.alibaba.up.common.model;

import java.io.Serializable;

/**
 * 用于拓展无需加入model中的信息
 * 
 */
public class AbstractExtInfo implements Serializable {

	private static final long serialVersionUID = 996700169315526872L;

}
