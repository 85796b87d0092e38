/*
 * Generic data access contract over a record type D and a query parameter type P: single and batch
 * insert, delete by id, full or field-limited update, query, count and find by id.
 */
package com.alibaba.up.common.dal.dao;

import java.util.Collection;
import java.util.List;

public interface AbstractDAO<D, P> {

	public Long insert(D doObject);
	
	public Integer batchInsert(List<D> doList);

	public Integer delete(Long id);

	public Integer batchDelete(List<Long> idList);

	public Integer update(D doObject);

	public Integer batchUpdate(List<D> doList);

	public Integer update(D doObject, Collection<String> fieldNames);

	public List<D> query(P param);

	public Integer count(P param);

	D find(Long id);
}
