/*
 * Plain record of which server last updated a keyed piece of data and when, with value equality
 * over all four fields.
 */
package com.melmeren.cube.common.vo;

import java.util.Date;

/**
 * 数据同步记录：某数据（如缓存）最后由哪台服务器在何时更新
 */
public class DataSyncInfo {

	String dataKey;
	String dataType;
	String lastUpdater;
	Date lastUpdateTime;

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getLastUpdater() {
		return lastUpdater;
	}

	public void setLastUpdater(String lastUpdater) {
		this.lastUpdater = lastUpdater;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof DataSyncInfo)) {
			return false;
		}
		DataSyncInfo other = (DataSyncInfo) obj;
		// Records are equal only when key, type, updater and time all match, so a later
		// lastUpdateTime makes an otherwise identical record unequal.
		return same(dataKey, other.dataKey) && same(dataType, other.dataType)
				&& same(lastUpdater, other.lastUpdater) && same(lastUpdateTime, other.lastUpdateTime);
	}

	private static boolean same(Object a, Object b) {
		// Two nulls count as the same, so records with unset fields can still be equal.
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Hashing only dataKey stays consistent with equals, because equal records share dataKey;
		// records that differ only in time land in the same bucket.
		return dataKey == null ? 0 : dataKey.hashCode();
	}

	public String toString() {
		return "DataSyncInfo [dataKey=" + dataKey + ", dataType=" + dataType + ", lastUpdater=" + lastUpdater
				+ ", lastUpdateTime=" + lastUpdateTime + "]";
	}

}
