package com.talrero.dnet.module.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of TypeID.PARAM_IDS, each split once into its twelve '#' fields.
 */
public class ParameterMapping {
	
	private static final ParameterMapping INSTANCE = new ParameterMapping();

	private final List<String[]> params = new ArrayList<String[]>();

	private ParameterMapping() {
		for (String param : TypeID.PARAM_IDS) {
			params.add(param.split("#"));
		}
	}

	public static ParameterMapping getInstance() {
		return INSTANCE;
	}

	/**
	 * The rows of one channel (field 2: 0 system, 1 or 2), in table order.
	 */
	public List<String[]> getParams(int channel) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] param : params) {
			if (Integer.parseInt(param[1]) == channel) {
				rows.add(param);
			}
		}
		return rows;
	}
}
