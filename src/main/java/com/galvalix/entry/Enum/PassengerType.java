/*
 * Lists the passenger categories and maps each constant's toString text back to its constant;
 * fromString returns null for any text that matches no constant.
 */
package com.galvalix.entry.Enum;

import java.util.HashMap;
import java.util.Map;

public enum PassengerType {
	adult, child, infant, senior, student,soldier;

	private static final Map<String, PassengerType> stringToEnum = new HashMap<String, PassengerType>();

	static {
		for (PassengerType type : values()) {
			stringToEnum.put(type.toString(), type);
		}
	}

	public static PassengerType fromString(String PassengerType) {
		return stringToEnum.get(PassengerType);
	}
}
