/*
 * Untyped DAO bean named baseDao, whose rows come back as plain Objects.
 */
package com.melmeren.cube.server.dao.impl;

import org.springframework.stereotype.Repository;

@Repository("baseDao")
public class BaseDao extends AbstractDao<Object> {
}
