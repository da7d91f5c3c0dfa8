/*
 * Maps a ServiceType to a new parser built with the given context, so each call gets a fresh
 * instance with its own result. Types without a case yield null, which callers must check for. A
 * null type throws NullPointerException at the switch.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.ServiceType;

public abstract class ParserFactory {

	private static final String TAG = "ParserFactory";
	
	public static Parser getParser(ServiceType type, Context context) {
		Log.d(TAG, "type=" + type);
		Parser parser = null;
		switch (type) {
			case INIT_APPLICATION:
				parser = new InitParser(context);
				break;
			case CONGRESS_VERSION_CHECK:
				parser = new VersionCheckParser(context);
				break;
			case GET_CONGRESS_LIST:
				parser = new CongressListParser(context);
				break;
			case GET_SESSIONS_FOR_CONGRESS:
				parser = new SessionsParser(context);
				break;
			case GET_PRESENTATIONS_FOR_SESSION:
				parser = new PresentationsParser(context);
				break;
			case GET_MESSAGES_FOR_CONGRESS:
				parser = new MessagesParser(context);
				break;
			case GET_SPONSORS_FOR_CONGRESS:
				parser = new SponsorsParser(context);
				break;
			default:
				parser = null;
				break;
		}
		return parser;
	}
}
