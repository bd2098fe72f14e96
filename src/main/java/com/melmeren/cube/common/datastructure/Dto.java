/*
 * Declares a Map with typed getters that read an entry by key as Integer, Long, String, formatted
 * date text, BigDecimal, java.sql Date or Timestamp, List or Boolean, each with an overload taking
 * a default value. It also declares XML rendering, printing, a success flag and message, per-key
 * emptiness checks and copying of named keys between two Dto instances.
 */
package com.melmeren.cube.common.datastructure;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * 
 *  公共接口
 */
public interface Dto extends Map {

	/**
	 * Dto extends the raw Map type, so keys and values are plain Object and these getters supply
	 * the typing.
	 */
	public Integer getAsInteger(String key);

	public Integer getAsInteger(String key, int defValue);

	public Long getAsLong(String key);

	public Long getAsLong(String key, long defValue);

	public String getAsString(String key);

	public String getAsString(String key, String defValue);

	public String getDateAsString(String key);
	
	public String getDateAsString(String key, String format);

	public String getDateAsString(String key, String format, String defValue);

	public BigDecimal getAsBigDecimal(String key);

	public BigDecimal getAsBigDecimal(String key, BigDecimal defValue);

	public Date getAsDate(String key);

	public Date getAsDate(String key, Date defValue);

	public List getAsList(String key);

	public List getAsList(String key, List defValue);

	public Timestamp getAsTimestamp(String key);

	public Timestamp getAsTimestamp(String key, Timestamp defValue);

	public Boolean getAsBoolean(String key);

	public Boolean getAsBoolean(String key, boolean defValue);

	public String toXml(String rootName);

	public String toXml();

	public void println();
	public void setSuccess(Boolean success);
	public Boolean getSuccess();
	public void setMsg(String msg);
	public String getMsg();
	public boolean isEmpty(String key);
	public boolean isNotEmpty(String key);
	public void copyValue(Dto dto, String[] copyKeys);
}
