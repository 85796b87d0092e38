/*
 * Implements the generic DAO contract on iBatis through Spring's SqlMapClientTemplate, building
 * each statement id from the subclass's namespace. Each public method without a statement argument
 * picks a suffix (create, delete_by_id, update, update_partial, find_by_id, find_by_param, count)
 * and delegates to an overload that takes an explicit statement id, so subclasses can reuse those
 * overloads with their own statements. Single writes return 0 without touching the database when
 * the object or id is null or the id is not positive. Batch writes return 0 for an empty list and
 * otherwise run one batch inside a callback.
 */
package com.alibaba.up.common.dal.ibatis;

import com.alibaba.up.common.dal.dao.AbstractDAO;
import com.alibaba.up.common.dal.dataobject.AbstractDO;
import com.alibaba.up.common.query.AbstractParam;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;
import org.springframework.util.CollectionUtils;

public abstract class AbstractIBatisDAO<T extends AbstractDO, P extends AbstractParam> extends
		SqlMapClientDaoSupport implements AbstractDAO<T, P> {

	/**
	 * Appears twice in every generated statement id; see constructSQLName.
	 */
	public abstract String getNameSpace();

	/**
	 * A null object gives 0 rather than null; otherwise the cast requires the statement to return
	 * a Long key.
	 */
	public Long insert(T t, String sql) {
		if (t == null) {
			return 0L;
		}
		return (Long) getSqlMapClientTemplate().insert(sql, t);
	}

	protected Integer batchInsert(final List<T> tList, final String sql) {
		if (CollectionUtils.isEmpty(tList)) {
			return 0;
		}
		// All statements run in one batch on one executor, and null elements are skipped. The
		// result is whatever executeBatch reports. Each element goes through insert, so the
		// statement's selectKey runs for it as it does for a single insert.
		Object result = getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				for (T t : tList) {
					if (null != t) {
						executor.insert(sql, t);
					}
				}
				return executor.executeBatch();
			}
		});
		return (Integer) result;
	}

	public Long insert(T t) {
		return insert(t, constructSQLName("create"));
	}

	public Integer batchInsert(List<T> tList) {
		return batchInsert(tList, constructSQLName("create"));
	}

	public Integer delete(Long id, String sql) {
		// Null, zero and negative ids skip the call and report 0 rows.
		if (id != null && id > 0) {
			return getSqlMapClientTemplate().delete(sql, id);
		}
		return 0;
	}

	protected int batchDelete(final List<Long> idList, final String sql) {
		if (CollectionUtils.isEmpty(idList)) {
			return 0;
		}
		// Works like batchInsert: every non-null id goes into one batch, and executeBatch's int
		// comes back boxed as the callback result and is unboxed here.
		Object result = getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				for (Long id : idList) {
					if (null != id) {
						executor.delete(sql, id);
					}
				}
				return executor.executeBatch();
			}
		});
		return (Integer) result;
	}

	public Integer delete(Long id) {
		return delete(id, constructSQLName("delete_by_id"));
	}

	public Integer batchDelete(List<Long> idList) {
		return batchDelete(idList, constructSQLName("delete_by_id"));
	}

	public Integer update(T t, String sql) {
		// The object must carry a positive id; the statement receives it wrapped in a map under
		// the key "this" rather than as the bare object.
		if (t != null && t.getId() != null && t.getId() > 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("this", t);
			return getSqlMapClientTemplate().update(sql, params);
		}
		return 0;
	}

	protected int batchUpdate(final List<T> tList, final String sql) {
		if (CollectionUtils.isEmpty(tList)) {
			return 0;
		}
		Object result = getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
			public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
				executor.startBatch();
				for (T t : tList) {
					if (null != t) {
						// The statement reads the object under the key "this", as update(t) passes it.
						executor.update(sql, Collections.singletonMap("this", t));
					}
				}
				return executor.executeBatch();
			}
		});
		return (Integer) result;
	}

	/**
	 * 使用 动态标签
	 * 
	 * @param t
	 * @param changeSet
	 * @param sql
	 * @return
	 */
	public Integer update(T t, Collection<String> changeSet, String sql) {
		if (t != null && t.getId() != null && t.getId() > 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			// Each changed field name becomes a key mapped to an empty string so the statement's
			// dynamic tags can test for it; e.g. changeSet [name, status] gives {name:"",
			// status:"", this:t}. A field named "this" is overwritten by the object on the next
			// line.
			if (!CollectionUtils.isEmpty(changeSet)) {
				for (String change : changeSet) {
					params.put(change, "");
				}
			}
			params.put("this", t);
			return getSqlMapClientTemplate().update(sql, params);
		}
		return 0;
	}

	public Integer update(T t, Collection<String> changeSet) {
		return update(t, changeSet, constructSQLName("update_partial"));
	}

	public Integer update(T t) {
		return update(t, constructSQLName("update"));
	}

	public Integer batchUpdate(List<T> tList) {
		return batchUpdate(tList, constructSQLName("update"));
	}

	public T find(Long id, String sql) {
		// Unlike delete and update there is no id guard, so a null id reaches the statement as is;
		// the cast is unchecked.
		return (T) getSqlMapClientTemplate().queryForObject(sql, id);
	}

	public T find(Long id) {
		return find(id, constructSQLName("find_by_id"));
	}

	public List<T> query(Map<String, Object> params, String sql) {
		return getSqlMapClientTemplate().queryForList(sql, params);
	}

	public List<T> query(P param) {
		// param must not be null, since its toParamMap supplies the statement parameters.
		return query(param.toParamMap(), constructSQLName("find_by_param"));
	}

	public Integer count(Map<String, Object> params, String sql) {
		// The count statement must return an Integer for this cast to succeed.
		return (Integer) getSqlMapClientTemplate().queryForObject(sql, params);
	}

	public Integer count(P param) {
		return count(param.toParamMap(), constructSQLName("count"));
	}

	/**
	 * 构造SQL模板id
	 * 
	 * @param id
	 * @return
	 */
	protected String constructSQLName(String id) {
		// Example: namespace "user" and id "create" give "user.user_create".
		return getNameSpace() + '.' + getNameSpace() + '_' + id;
	}
}
