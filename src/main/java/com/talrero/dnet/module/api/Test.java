/*
 * Queries one hard-coded MAC address through the UdmClient singleton and prints its maximum
 * supported channel and base info.
 */
package com.talrero.dnet.module.api;

import com.talrero.dnet.module.core.ParameterMapping;

public class Test {
	
	public static void main(String args[]) {
		// Obtains the ParameterMapping instance before either client call and discards the
		// returned object.
		ParameterMapping.getInstance();
		System.out.println(UdmClient.getInstance().detectMaxSupportedChannel("2C:AC:44:00:17:C5"));
		System.out.println(UdmClient.getInstance().getDeviceBaseInfo("2C:AC:44:00:17:C5"));
	}

}
