/*
 * Describes the "/user/getToken" request; getArgs adds the extension field to the inherited args
 * map and returns that map.
 */
package com.sy.faxing.overseas.data.sdk;

import java.util.HashMap;

// 获取Token
public class MDLoginMethod extends MDApiMethod {
	public MDLoginMethod() {
		method = "/user/getToken";
	}
	public String extension = "";

	@Override
	public HashMap<String, String> getArgs() {
		args.put("extension", extension);
		return args;
	}
}
