/*
 * Post-processes every action result and exception before the view renders. processResult merges
 * the returned value into the model; for HTML views it also adds helper objects, the request
 * parameters, the current URL and any pending tip message. A tip message set before a redirect is
 * parked in tipMessages under its millisecond timestamp. The timestamp travels as the _tm_ query
 * parameter, and the message is read back and removed on the next HTML request, while
 * clearTipMessages drops unclaimed ones. processThrowable fills error fields for HTML or JSON, and
 * getSubmitContent rebuilds submitted form data, including indexed rows, so an error page can
 * redisplay it.
 */
package com.melmeren.cube.client.xhorn.handler;

import com.melmeren.cube.client.mgr.SysParamMgr;
import com.melmeren.cube.client.xhorn.dict.DictManager;
import com.melmeren.cube.client.xhorn.util.HornUIUtils;
import com.melmeren.cube.common.exception.BizException;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.util.FastJsonUtils;
import com.melmeren.cube.common.util.MapUtils;
import com.sagahl.horn.action.ReturnType;
import com.sagahl.horn.bean.LabelValue;
import com.sagahl.horn.filter.RequestContextFilter;
import com.sagahl.horn.listener.ResourceLoadUtils;
import com.sagahl.horn.request.handler.RequestResultProcessHandler;
import com.sagahl.horn.utils.StringUtil;
import com.sagahl.horn.view.http.ForwardView;
import com.sagahl.horn.view.http.RedirectView;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.ui.ModelMap;

/**
 * <p>
 * <b>请求结果处理器</b>
 * </p>
 * <p>
 * 实现处理请求结果及异常,将处理结果分发到指定页面或转为JSON数据
 * </p>
 * <p>
 * 所有返回前端的ModelMap对象,都会在此处被系统参数覆盖掉
 * </p>
 * <p>
 * 所有返回异常信息,也会在此进行处理
 * </p>
 */
@Component
public class AppRequestResultProcessHandler implements RequestResultProcessHandler, InitializingBean{

    Log log = LogFactory.getLog(AppRequestResultProcessHandler.class);
	
    //跳转页面提示信息缓存，超过30秒，则自动清除
	private  Map<Long, String> tipMessages = new ConcurrentHashMap<Long, String>();
	
	/**
	 * API Facade对象
	 */
	private Map<String,Object> utilsMap = new HashMap<String,Object>();

	/**
	 * 字典管理器
	 */
	@Autowired
	private DictManager dictManager;
	
	@Autowired
	private SysParamMgr sysParamMgr;
	
	/**
	 * Must run before any request is handled, since both process methods publish utilsMap to HTML
	 * views as utils.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		utilsMap.put("common", CommonUtils.getInstance());
		utilsMap.put("ui", HornUIUtils.getInstance());
		utilsMap.put("map", MapUtils.getInstance());
		utilsMap.put("json", FastJsonUtils.getInstance());
	}

	/***
	 * 帮助页面取得提交数据
	 * @param context
	 */
	public void getSubmitContent(Map<String,Object> context)
	{

		// Tracks, per array name, the largest index seen; the array length is later that index
		// plus one.
		Map<String,Integer> maplength = new HashMap<String,Integer>();
		// Groups dotted parameters by prefix: items[2].qty becomes mapDatas["items[2]"]["qty"].
		// Dotted names without an index, such as user.name, are grouped here, but only indexed
		// groups are later put into the context.
		Map<String,Map<String,Object>> mapDatas = new HashMap<String,Map<String,Object>>();
		HttpServletRequest request = RequestContextFilter.getCurrentRequestContext().getRequest();
        Enumeration<String> enumeration = request.getParameterNames();
        //数组下标不能超过提交参数的个数
        int paramCount = request.getParameterMap().size();
        String name;

        while (enumeration.hasMoreElements())
        {
            name = enumeration.nextElement();
            //界面提交的参数如果含有点号".",则后缀作为Key，前缀作为参数名组成Map
            //如果界面提交的参数含有中括号"[",则在处理的时候，把作为Array
            if (name.indexOf(".") > 0)
            {
            	String keyName = name.substring(0,name.indexOf("."));
            	if(!mapDatas.containsKey(keyName)){
            		mapDatas.put(keyName,new HashMap<String,Object>());
            	}
            	mapDatas.get(keyName).put(name.substring(name.indexOf(".")+1),request.getParameter(name));

                //提交的数据如果形如name[n].key，则记录该数组的下标
                if(name.indexOf("[")>-1 && name.indexOf("].")>2 && name.indexOf("].")>name.indexOf("[")){
                	String trueName = name.substring(0,name.indexOf("["));
                	int num = parseIndex(name.substring(name.indexOf("[")+1,name.indexOf("].")));
                	// Indices are capped by the number of distinct parameters, so an index like
                	// items[99999].qty cannot size a huge array; the -1 that parseIndex returns
                	// for non-numeric text also fails this check.
                	if(num>=0 && num<paramCount)
                	{
                		if(!maplength.containsKey(trueName))
                		{
                			maplength.put(trueName,new Integer(0));
                		}
                		//最后取得最大的ArrayList最大长度
                		int oldNum = maplength.get(trueName).intValue();
                		maplength.put(trueName, num>oldNum?new Integer(num):new Integer(oldNum));
                	}
                }
            }
            else
            {
            	context.put(name, request.getParameter(name));
            }
        }
        
        //处理集合
        Map<String,Object>[] tempArray = null;
        
        // Example: items[0].qty, items[2].qty and name give paramCount 3 and a max index of 2.
        // items becomes a three-slot array with slot 1 null, and name was already copied as a
        // plain string.
        for(Map.Entry<String,Integer> entryLength:maplength.entrySet()){
        	//数组长度为最大下标加一
        	tempArray = new Map[entryLength.getValue().intValue()+1];
        	
        	for(Map.Entry<String,Map<String,Object>> entryData:mapDatas.entrySet()){
        		String dataKey = entryData.getKey();
        		if(dataKey.startsWith(entryLength.getKey() + "[")
        				&& dataKey.indexOf("[")>-1 && dataKey.indexOf("]")>dataKey.indexOf("[")){
        			//把数据填充到数组中
        			int idx = parseIndex(dataKey.substring(dataKey.indexOf("[")+1,dataKey.indexOf("]")));
        			if(idx>=0 && idx<tempArray.length){
        				tempArray[idx] = entryData.getValue();
        			}
        		}
        	}
            context.put(entryLength.getKey(), tempArray);
        }
	
	}

	/**
	 * Returns -1 for any non-integer text, so callers can reject it with a single range check.
	 */
	private static int parseIndex(String text)
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
	
	/**
	 * 清理提示信息
	 */
	@Scheduled(cron="0/30 * * * * ?")
	public void clearTipMessages(){
		// Runs every 30 seconds and drops messages older than 30000 ms; removing entries while
		// iterating is allowed because the map is a ConcurrentHashMap.
		Long t = System.currentTimeMillis();
		for(Map.Entry<Long, String> entry:tipMessages.entrySet()){
			if(t-entry.getKey()>30000){
				tipMessages.remove(entry.getKey());
			}
		}
	}
	
	/**
	 * Strings with the redirect prefix park any tipMessage and carry its timestamp, and forward
	 * strings pass through unchanged. Other strings become the tipMessage, Maps are merged, Lists
	 * go under resultList and a LabelValue goes under its label. Null is returned for everything
	 * except redirects and forwards.
	 */
	@Override
	public Object processResult(Object result ,ModelMap modelMap, ReturnType type) {
		//处理结果
		if(result instanceof String){
			String strResult = (String)result;
			if(strResult.startsWith(RedirectView.REDIRECT_KEY)){
				StringBuilder sb = new StringBuilder(strResult);
				if(modelMap.get("tipMessage")!=null){
					long t = System.currentTimeMillis();
					tipMessages.put(t, (String)modelMap.get("tipMessage"));
					// Appends with & when the target already has a query string, so /list.htm?p=1
					// becomes /list.htm?p=1&_tm_=t.
					sb.append(sb.indexOf("?") > -1 ? "&" : "?").append("_tm_=").append(t);
				}
				return sb.toString();
			}else if(strResult.startsWith(ForwardView.FORWARD_KEY)){
				return result;
			}else{
				modelMap.put("tipMessage", strResult);
			}
		}else if(result instanceof Map){
			modelMap.putAll((Map<String, Object>)result);
		}else if(result instanceof List){
			modelMap.put("resultList", result);
		}else if(result instanceof LabelValue){
			LabelValue labelValue = (LabelValue)result;
			modelMap.put(labelValue.getLabel(), labelValue.getValue());
		}
		
		if(ReturnType.HTML==type)
		{
			modelMap.put("utils", utilsMap);
			modelMap.put("dict",dictManager);
			modelMap.put("sysParam",sysParamMgr);
			modelMap.put("horn", true);

			HttpServletRequest request = RequestContextFilter.getCurrentRequestContext().getRequest();
			Map<String,Object> paramsMap = new HashMap<String,Object>();
			Map<String,String[]> reqMap = request.getParameterMap();
			// Single-valued parameters are unwrapped to a String so views need no [0];
			// multi-valued ones stay arrays.
			for(String p:reqMap.keySet()){
				String[] vals = reqMap.get(p);
				if(vals!=null){
					paramsMap.put(p, vals.length==1?vals[0]:vals);
				}
			}
			modelMap.put("request", paramsMap);
			modelMap.put("curUrl", getCurUrl(request));
			
			//如果存在tipMessage参数，则转换为从缓存中获取
			if(!StringUtil.isEmpty(request.getParameter("_tm_"))){
				// The message is removed once read, so it shows on one page load only; an expired
				// or unknown timestamp gives a null tipMessage.
				Long t = Long.valueOf(RequestContextFilter.getCurrentRequestContext().getRequest().getParameter("_tm_"));
				modelMap.put("tipMessage", tipMessages.get(t));
				tipMessages.remove(t);
			}
		}
		return null;
	}

	/**
	 * Drops any query part from the servlet path and prefixes the service name from
	 * ResourceLoadUtils.
	 */
	private String getCurUrl(HttpServletRequest request){
		String url = request.getServletPath();
		if(url.indexOf("?")>0){
			url = url.split("\\?")[0];
		}
		return ResourceLoadUtils.getServiceName() + url;
	}
	
	/**
	 * Logs every throwable, then shapes the model by return type. HTML views get the same helpers
	 * as processResult, plus the exception and a tipMessage. JSON gets result false with the
	 * exception class name and message.
	 */
	@Override
	public Object processThrowable(Throwable throwable,  ModelMap modelMap, ReturnType type)
	{
		log.error("Request Process Exception: returnType=" + type + ", modelMap=" + modelMap, throwable);
		if(ReturnType.HTML==type)
		{
			modelMap.put("utils", utilsMap);
			modelMap.put("dict",dictManager);
			modelMap.put("sysParam",sysParamMgr);
			modelMap.put("horn", true);
			if(throwable!=null)
			{
				modelMap.put("exception", throwable);
				//处理提示信息
				if(throwable instanceof BizException)
				{
					// Refills the model with the submitted form fields so the page can show the
					// user's input again beside the business error detail.
					this.getSubmitContent(modelMap);
					modelMap.put("tipMessage", ((BizException)throwable).getDetail());
					this.getSubmitContent(modelMap);
				}
				else
				{
					modelMap.put("tipMessage", "Error:" + throwable.getMessage());
				}
			}
		}
		else if(ReturnType.JSON==type)
		{
			if(throwable!=null)
			{
				modelMap.put("result",Boolean.FALSE);
				modelMap.put("exceptionType", throwable.getClass().getName());
				modelMap.put("errorInfo", throwable.getMessage());
				if(throwable instanceof BizException)
				{
					BizException e = (BizException)throwable;
					// The business fields replace the defaults only when non-empty, so a
					// BizException without a return code sends no returnCode key at all.
					if(CommonUtils.isNotEmpty(e.getReturnCode())) modelMap.put("returnCode", e.getReturnCode());
					if(CommonUtils.isNotEmpty(e.getErrNo())) modelMap.put("errorNo", e.getErrNo());
					if(CommonUtils.isNotEmpty(e.getErrInfo()))  modelMap.put("errorInfo", e.getErrInfo());
				}
				else
				{
					// Errors that are not BizException report return code -9999 and error number
					// unknown.
					modelMap.put("returnCode", "-9999");
					modelMap.put("errorNo", "unknown");
				}
			}
		}
		return null;
	}

}
