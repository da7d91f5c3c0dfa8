package com.iss.mobile.congress.app2015;

/*
 * This ENUM gives a specific ID for each supported ServiceType
 */
public enum ServiceType {
	
	/**
	 * Declaration order fixes each constant's ordinal(), so reordering changes those values.
	 */
	INIT_APPLICATION,
	CONGRESS_VERSION_CHECK,
	GET_CONGRESS_LIST,
	GET_SESSIONS_FOR_CONGRESS,
	GET_PRESENTATIONS_FOR_SESSION,
	GET_MESSAGES_FOR_CONGRESS,
	GET_SPONSORS_FOR_CONGRESS,
	DOWNLOAD,
	REGISTER_DEVICE,
	GET_MAIN_SPONSOR_BANNER
}
