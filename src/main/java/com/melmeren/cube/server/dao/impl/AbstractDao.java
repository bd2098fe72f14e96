/*
 * Base iBatis DAO that resolves its entity type from the subclass's generic argument during
 * construction. Each query method forwards to the SqlMapClientTemplate kept by
 * SqlMapClientDaoSupport. The SqlMapClient reaches that support class by injection under the bean
 * name sqlMapClient. Typed results are unchecked casts, so a statement must return rows of type T.
 */
package com.melmeren.cube.server.dao.impl;

import com.melmeren.cube.server.dao.IDao;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * IBatis数据操作基类
 */
public abstract class AbstractDao<T> extends SqlMapClientDaoSupport implements IDao<T> {

    /**
     * Cached result of getEntityClass, filled once by the constructor.
     */
    protected Class<T> entityClass;

    public AbstractDao() {
        // Each concrete subclass must extend AbstractDao directly with a type argument, or the
        // cast in getEntityClass throws ClassCastException while the bean is being created.
        getEntityClass();
    }

    /**
     * 允许系统通过名称精确注入
     */
    @Resource(name = "sqlMapClient")
    public void setSuperSqlMapClients(SqlMapClient sqlMapClient) {
        super.setSqlMapClient(sqlMapClient);
    }

    /**
     * 获取运行时的泛型类型
     */
    @SuppressWarnings("unchecked")
    protected Class getEntityClass() {
        if (entityClass == null) {
            // getClass() is the runtime subclass. For BaseDao the generic superclass is
            // AbstractDao<Object>, so argument 0 is Object.class; for MapDao it is Map.class.
            entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return entityClass;
    }

    public Object insert(String statementId, Object value) {
        return this.getSqlMapClientTemplate().insert(statementId, value);
    }

    public Object insert(String statementId) {
        return this.getSqlMapClientTemplate().insert(statementId);
    }

    public int delete(String statementId, Object value) {
        return getSqlMapClientTemplate().delete(statementId, value);
    }

    public int delete(String statementId) {
        return getSqlMapClientTemplate().delete(statementId);
    }

    public int update(String statementId, Object value) {
        return getSqlMapClientTemplate().update(statementId, value);
    }

    public int update(String statementId) {
        return getSqlMapClientTemplate().update(statementId);
    }

    @SuppressWarnings("unchecked")
    public List<T> queryForList(String statementId, Object value) {
        return getSqlMapClientTemplate().queryForList(statementId, value);
    }

    @SuppressWarnings("unchecked")
    public List queryForList(String statementId) {
        return getSqlMapClientTemplate().queryForList(statementId);
    }

    @SuppressWarnings("unchecked")
    public List<T> queryPageForList(String statementId, Object value, int offset, int size) {
        // iBatis skips offset rows and returns at most size rows. For example, offset 20 with size
        // 10 yields rows 21 to 30 of the statement's result.
        return getSqlMapClientTemplate().queryForList(statementId, value, offset, size);
    }

    @SuppressWarnings("unchecked")
    public List<T> queryPageForList(String statementId, int offset, int size) {
        return getSqlMapClientTemplate().queryForList(statementId, offset, size);
    }

    @SuppressWarnings("unchecked")
    public T queryForObject(String statementId, Object value) {
        return (T) getSqlMapClientTemplate().queryForObject(statementId, value);
    }

    @SuppressWarnings("unchecked")
    public T queryForObject(String statementId) {
        return (T) getSqlMapClientTemplate().queryForObject(statementId);
    }

    public T queryForOne(String statementId, Object value) {
        List<T> list = getSqlMapClientTemplate().queryForList(statementId, value);
        // Reads the whole list and keeps only its first row, so extra rows are ignored and an
        // empty result gives null.
        return list.size() > 0 ? list.get(0) : null;
    }

    public T queryForOne(String statementId) {
        List<T> list = getSqlMapClientTemplate().queryForList(statementId);
        return list.size() > 0 ? list.get(0) : null;
    }

}
