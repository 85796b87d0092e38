package com.alibaba.up.common.dal.dataobject;

import java.io.Serializable;

/**
 * Base of the data objects, holding the id that the DAO reads.
 */
public abstract class AbstractDO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
