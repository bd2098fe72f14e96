/*
 * Reads system parameters from the sysParam cache, with string, integer, double and boolean
 * accessors that fall back to a caller default. It also holds this node's server id from
 * sys.serverId, creating a random one at startup if none is configured. The typed accessors all go
 * through getSysParamValue before converting with TypeCaseUtils.
 */
package com.melmeren.cube.client.mgr;

import com.melmeren.cube.common.util.TypeCaseUtils;
import com.melmeren.cube.common.vo.SysParam;
import com.sagahl.horn.bean.annotation.HornBeanProperties;
import com.sagahl.horn.cache.CacheManager;

import java.util.UUID;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SysParamMgr implements InitializingBean {
	@Autowired
	CacheManager cacheManager;
	@HornBeanProperties("sys.serverId")
	String serverId;

	/**
	 * A random UUID is used when sys.serverId is absent. The generated id lives only in this bean,
	 * and DataSyncMgr injects its own serverId field separately.
	 */
	public void afterPropertiesSet() throws Exception {
		if (serverId == null) {
			serverId = UUID.randomUUID().toString();
		}
	}

	public String getServerId(){
		return serverId;
	}
	
	/**
	 * The lookup goes only to the cache, so a parameter appears here only after sysParam has been
	 * built or rebuilt.
	 */
	public SysParam getSysParam(String paramKey) {
		return (SysParam) cacheManager.getData("sysParam", paramKey);
	}

	public String getSysParamValue(String paramKey) {
		return getSysParamValue(paramKey, null);
	}

	/**
	 * A missing parameter, or a null or empty value, returns def. For example, "" with def "5"
	 * yields "5".
	 */
	public String getSysParamValue(String paramKey, String def) {
		SysParam param = getSysParam(paramKey);
		if (param == null) {
			return def;
		}
		String value = param.getParamValue();
		if (value == null || value.length() == 0) {
			return def;
		}
		return value;
	}

	public Integer getIntSysParamValue(String paramKey) {
		return getIntSysParamValue(paramKey, null);
	}

	/**
	 * The string lookup passes no default, so a missing or empty value reaches toInteger as null,
	 * leaving any fallback to its def argument.
	 */
	public Integer getIntSysParamValue(String paramKey, Integer def) {
		String value = getSysParamValue(paramKey);
		return TypeCaseUtils.toInteger(value, def);
	}

	public Double getDoubleSysParamValue(String paramKey) {
		return getDoubleSysParamValue(paramKey, null);
	}

	public Double getDoubleSysParamValue(String paramKey, Double def) {
		String value = getSysParamValue(paramKey);
		return TypeCaseUtils.toDouble(value, def);
	}

	public Boolean getBoolSysParamValue(String paramKey) {
		return getBoolSysParamValue(paramKey, null);
	}

	/**
	 * Same path as the integer variant, with toBoolean doing the conversion.
	 */
	public Boolean getBoolSysParamValue(String paramKey, Boolean def) {
		String value = getSysParamValue(paramKey);
		return TypeCaseUtils.toBoolean(value, def);
	}
}
