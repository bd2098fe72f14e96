/*
 * Generic iBatis data access contract in which each method names a mapped statement by statementId
 * and may pass one parameter object. Methods return generated keys, affected row counts, lists or
 * a single row of type T. AbstractDao implements it by forwarding to Spring's
 * SqlMapClientTemplate.
 */
package com.melmeren.cube.server.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * IBatis数据操作基础接口
 */
public interface IDao<T> {

    public void setDataSource(DataSource dataSource);

    public DataSource getDataSource();

    public void setSqlMapClient(SqlMapClient sqlMapClient);

    public SqlMapClientTemplate getSqlMapClientTemplate();

    public abstract Object insert(String statementId, Object value);

    public abstract Object insert(String statementId);

    public abstract int delete(String statementId, Object value);

    public abstract int delete(String statementId);

    public abstract int update(String statementId, Object value);

    public abstract int update(String statementId);

    public abstract List<T> queryForList(String statementId, Object value);

    public abstract List<T> queryForList(String statementId);

    /**
     * offset is the number of rows skipped and size is the most rows returned.
     */
    public abstract List<T> queryPageForList(String statementId, Object value, int offset, int size);

    public abstract List<T> queryPageForList(String statementId, int offset, int size);

    public abstract T queryForObject(String statementId, Object value);

    public abstract T queryForObject(String statementId);

    /**
     * In AbstractDao this returns the first row of the list result, or null when the list is
     * empty.
     */
    public abstract T queryForOne(String statementId, Object value);

    public abstract T queryForOne(String statementId);

}
