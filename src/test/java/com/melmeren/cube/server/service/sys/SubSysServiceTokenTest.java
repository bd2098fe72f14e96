/*
 * Checks that SubSysService login tokens round-trip an account UUID and a sub-system tag. Decoding
 * must throw LoginException for a token that is empty, null, not Base64, or Base64 of a serialized
 * value other than the expected pair.
 */
package com.melmeren.cube.server.service.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.melmeren.cube.client.xhorn.login.LoginException;
import com.melmeren.cube.common.util.SerialUtils;
import com.melmeren.cube.common.util.VariableBase64Utils;

import java.util.ArrayList;

import org.junit.Test;

public class SubSysServiceTokenTest {

	@Test
	public void tokenRoundTrips() {
		String token = SubSysService.encodeLoginToken("acc-uuid-1", "crm");
		assertArrayEquals(new String[] { "acc-uuid-1", "crm" }, SubSysService.decodeLoginToken(token));
	}

	@Test
	public void refusesEmptyMalformedAndForeignTokens() {
		VariableBase64Utils base64 = VariableBase64Utils.getInstance();
		// The last two tokens are valid Base64 of serialized objects, a string and an empty list,
		// so they are refused only because of what they deserialize to.
		String[] bad = { "", null, "not base64 !", base64.encode(SerialUtils.serializeToBytes("acc,crm")),
				base64.encode(SerialUtils.serializeToBytes(new ArrayList<String>())) };
		for (String token : bad) {
			try {
				SubSysService.decodeLoginToken(token);
				fail("accepted " + token);
			} catch (LoginException expected) {
			}
		}
	}
}
