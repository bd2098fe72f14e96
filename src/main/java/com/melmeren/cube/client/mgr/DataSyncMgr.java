/*
 * Polls SystemService on a single background thread for data-sync records. It rebuilds any cache
 * whose record changed since the last poll because another server updated it. The poller starts
 * only when sys.sync.interval parses to a positive number of seconds. syncInfoMap holds the last
 * record seen per data key between polls.
 */
package com.melmeren.cube.client.mgr;

import com.melmeren.cube.common.vo.DataSyncInfo;
import com.melmeren.cube.server.service.SystemService;
import com.sagahl.horn.bean.annotation.HornBeanProperties;
import com.sagahl.horn.cache.CacheManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataSyncMgr implements Runnable, InitializingBean {
	private static final Log log = LogFactory.getLog(DataSyncMgr.class);
	@HornBeanProperties("sys.serverId")
	String serverId;
	@HornBeanProperties("sys.sync.interval")
	String syncInterval;
	@Autowired
	CacheManager cacheManager;
	@Resource(name = "systemService")
	SystemService systemService;
	/**
	 * Last record seen per data key. It stays null when polling is not started, and run is only
	 * scheduled once it exists.
	 */
	Map<String, DataSyncInfo> syncInfoMap = null;
	ScheduledExecutorService scheduledExecutor = null;

	/**
	 * Spring calls this after injection. A sys.sync.interval of "30" polls every 30 seconds,
	 * measured from the end of the previous run.
	 */
	public void afterPropertiesSet() throws Exception {
		if (syncInterval != null) {
			long interval = 0;
			try {
				interval = Long.parseLong(syncInterval);
			} catch (Exception e) {
				// A non-numeric interval counts as zero, which leaves polling off.
				interval = 0;
			}
			if (interval > 0) {
				syncInfoMap = new ConcurrentHashMap<String, DataSyncInfo>();
				scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
				// The initial delay of 0 runs the first poll at once. That poll only records
				// baselines, since the map is still empty and nothing can be compared.
				scheduledExecutor.scheduleWithFixedDelay(this, 0, interval, TimeUnit.SECONDS);
			}
		}
	}

	@PreDestroy
	public void release() {
		// shutdownNow interrupts a poll that is in progress and drops the pending ones.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
		}
	}

	// rebuilds caches that another server has updated since the previous poll
	public void run() {
		try {
			// The query passes no filter, so each poll fetches every sync record.
			List<DataSyncInfo> list = systemService.queryDataSyncInfo(null);
			for (DataSyncInfo info : list) {
				if (syncInfoMap.containsKey(info.getDataKey())) {
					DataSyncInfo preInfo = syncInfoMap.get(info.getDataKey());
					if (!preInfo.equals(info)) {
						// changes made by this server itself are skipped, matching serverId
						// case-insensitively; without a serverId no change counts as this server's own
						if (serverId == null || !serverId.equalsIgnoreCase(info.getLastUpdater())) {
							// A rebuild also needs a strictly later update time, so a record that
							// changes without a newer timestamp is only stored.
							if (info != null && info.getLastUpdateTime().compareTo(preInfo.getLastUpdateTime()) > 0) {
								log.info("开始数据同步:" + info);
								// Only records typed CACHE, in any letter case, trigger a rebuild,
								// and the record's data key is the cache name.
								if(info.getDataType().equalsIgnoreCase("CACHE")){
									cacheManager.reBuild(info.getDataKey(), false);
								}
							}
						}
					}
				}
				// The newest record is stored whether or not a rebuild happened, so each change is
				// acted on at most once.
				syncInfoMap.put(info.getDataKey(), info);
			}
		} catch (Exception ex) {
			log.error("同步数据轮洵操作发生异常", ex);
		}
	}
}
