/*
 * Builds and parses the unified login token, which carries an account uuid and a sub-system tag,
 * and looks up sub-system definitions through the baseDao. A token is the text "@S,uuid,tag,E@",
 * serialized as a Java String and then encoded with VariableBase64Utils; decoding reverses those
 * steps and checks the markers before splitting. The two static token methods are a matched pair,
 * so a format change in one needs the same change in the other.
 */
package com.melmeren.cube.server.service.sys;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.common.util.CommonUtils;
import com.melmeren.cube.common.util.SerialUtils;
import com.melmeren.cube.common.util.VariableBase64Utils;
import com.melmeren.cube.server.dao.IDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 子系统(sub system)服务
 */
@Service("subSysService")
public class SubSysService {

	@Resource(name = "baseDao")
	IDao baseDao;

	/**
	 * 编码统一登录Token
	 */
	public static String encodeLoginToken(String uuid, String subSysTag) {
		String str = "@S," + uuid + "," + subSysTag + ",E@";
		byte[] bts = SerialUtils.serializeToBytes(str);
		return VariableBase64Utils.getInstance().encode(bts);
	}

	/**
	 * 解码统一登录Token
	 */
	public static String[] decodeLoginToken(String token) {
		if (CommonUtils.isEmpty(token)) {
			throw new LoginException("无效的访问方式");
		}
		String paramStr = null;
		try {
			byte[] bts = VariableBase64Utils.getInstance().decode(token);
			paramStr = readTokenString(bts);
			if (!paramStr.startsWith("@S,") || !paramStr.endsWith(",E@")) {
				throw new LoginException("无效的访问标识");
			}
			// Splitting "@S,abc,crm,E@" gives four parts, and the copy drops the first and last to
			// return {"abc","crm"}. A comma inside the uuid or tag yields extra elements rather
			// than an error.
			String[] params = paramStr.split(",");
			if (params.length < 4) {
				throw new LoginException("无效的访问标识");
			}
			return Arrays.copyOfRange(params, 1, params.length - 1);
		} catch (Exception ex) {
			throw new LoginException("无效的访问标识");
		}
	}

	private static String readTokenString(byte[] bts) throws IOException,
			ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
				bts)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				// The stream may resolve only java.lang.String; any other class named in the bytes
				// is rejected before it is loaded.
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(),
							"Unsupported class");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces)
					throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Unsupported proxy class");
			}
		};
		try {
			return (String) in.readObject();
		} finally {
			in.close();
		}
	}

	@SuppressWarnings("rawtypes")
	public Map querySubSysDefByTag(String subSysTag) {
		return (Map) baseDao.queryForOne("subSysMgr.querySubSysDefByTag",
				subSysTag);
	}

	public List queryAllSubSysDef() {
		return baseDao.queryForList("subSysMgr.queryAllSubSysDef");
	}

}
