/*
 * Maps /login to an empty handler that takes no parameters.
 */
package com.melmeren.cube.client.action;

import com.sagahl.horn.action.HornRequestMapping;

public class UserLoginAction {
	
	@HornRequestMapping(value={"/login"})
	public void login(){}
}
