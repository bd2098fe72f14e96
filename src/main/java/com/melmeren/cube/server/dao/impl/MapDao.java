/*
 * DAO bean named mapDao whose statements return each row as a Map.
 */
package com.melmeren.cube.server.dao.impl;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("mapDao")
public class MapDao extends AbstractDao<Map> {
}
