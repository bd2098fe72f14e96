/*
 * Reads system data (menus, dictionary entries, parameters and sync info) through the mapDao bean,
 * and manages the sequence records used for block allocation. loadSequence makes sure a record
 * exists, and fetchAndUpdateSequence advances the record by one block and returns the block's
 * first value. Both run in their own new transaction, so their changes commit, or roll back on any
 * exception, independently of the caller's transaction.
 */
package com.melmeren.cube.server.service;

import com.melmeren.cube.common.constant.SysConstant;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.vo.DataSyncInfo;
import com.melmeren.cube.common.vo.DictInfo;
import com.melmeren.cube.common.vo.Menu;
import com.melmeren.cube.common.vo.PagingDataList;
import com.melmeren.cube.common.vo.SysParam;
import com.melmeren.cube.server.dao.IDao;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统服务类,包括序列，字典等系统支撑
 * 
 * 
 */
@Service("systemService")
public class SystemService {
	
	Log log = LogFactory.getLog(SystemService.class);
	
	@Resource(name="mapDao")
	IDao dao;	

	/**
	 * 获取菜单记录(列表)
	 * @param params
	 * @return
	 */
	public List<Menu> queryMenu(Map<String,Object> params){
		return dao.queryForList("system.queryMenu", params);
	}

	/**
	 * 获取菜单记录（分页）
	 * @param params
	 * @return
	 */
	public PagingDataList<Menu> queryPageForMenu(Map<String,Object> params){
		//参数设置
		Integer posStart =MapUtils.getInteger(params, "posStart");
		Integer count=MapUtils.getInteger(params, "count");
		
		// Missing paging values default to the first row and SysConstant.DEF_PAGE_SIZE rows; the
		// total is counted with the same params as the page query.
		if(posStart==null){
			posStart=0;
		}
		
		if(count==null){
			count=SysConstant.DEF_PAGE_SIZE;
		}
		//查询总量
		Integer totalCount=(Integer) dao.queryForOne("system.countMenu", params);
		
		//查询列表
		List<Menu> menuList=dao.queryPageForList("system.queryMenu", params, posStart,count);
		return new PagingDataList<Menu>(totalCount, menuList);
	}
	
	/**
	 * 查询字典内容
	 * @param params
	 * @return
	 */
	public List<DictInfo> querySysDictInfo(Map<String,Object> params){
		return dao.queryForList("system.querySysDictInfo", params);
	}
	
	/**
	 * 查询系统参数
	 * @return
	 */
	public List<SysParam> querySysParam(){
		return dao.queryForList("system.querySysParam");
	}
	
	/**
	 * 载入序列
	 * 
	 * @param seqName
	 * @return
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Exception.class)
	public long loadSequence(String seqName,long minValue) {
		//查询是否有初始记录
		Long seq= (Long)dao.queryForOne("system.querySequence", seqName);

		// On a first load the record is created with maxId set to minValue; an insert failure is
		// only logged, and minValue is still returned.
		if(seq==null){
			seq=minValue;//初始化
			// 新建序列记录
			try {
				dao.insert("system.newSequence", CommonUtils.makeMap("seqName",seqName,"maxId",minValue));
			} catch(Exception ex) {
				log.error("新建序列记录异常:"+seqName,ex);
			}
		}

		return seq;
	}
	
	/**
	 * 获取和更新序列
	 * 
	 * 采用分配模式获取
	 * 获取后需重新计算最小和最大的可用值
	 * 
	 * @param seqName
	 * @param cache
	 * @param minValue
	 * @param maxValue
	 * @param isReset
	 * @return
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Exception.class)
	public long fetchAndUpdateSequence(String seqName,int cache,long minValue,long maxValue,boolean isReset) {
		// A reset first sets the stored value back to minValue, so the allocation that follows
		// starts from it.
		if(isReset){
			//重置
			dao.update("system.updateSequence", CommonUtils.makeMap("seqName",seqName,"maxValue",minValue));
		}
		
		//分配区间
		dao.update("system.updateSequenceByCache", CommonUtils.makeMap("seqName",seqName,"cache",cache,"minValue",minValue,"maxValue",maxValue));

		//获得按缓存的分配开始序列号(含)
		Long seq= (Long)dao.queryForOne("system.querySequence", seqName);
		if(seq==null)
			throw new BizException("无法获取序列值,序列名："+seqName);
		
		// Subtracting cache from the value read after allocation gives the block start: a stored
		// value of 300 with cache 100 returns 200, and the generator then issues 201 through 300.
		return seq-cache;
	}
	
	/**
	 * 获取同步数据清单
	 * @param paramMap
	 * @return
	 */
	public List<DataSyncInfo> queryDataSyncInfo(Map paramMap){
		return dao.queryForList("system.queryDataSyncInfo", paramMap);
	}

}
