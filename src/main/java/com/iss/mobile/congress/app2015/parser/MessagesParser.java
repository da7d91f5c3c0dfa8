/*
 * Parses a messages reply. The top-level "messagesList" array is turned into Message entities,
 * each with id, content, time string and congress id. These go into a new result that takes over
 * the status parse() stored and replaces parseResult. A missing array or field throws
 * JSONException, which parse() turns into the parsing error.
 */
package com.iss.mobile.congress.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.app2015.parser.entities.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesParser extends Parser {

	private static final String TAG = "MessagesParser";
	
	public MessagesParser(Context context) {
		super(context);
		Log.d(TAG, "MessagesParser()");
		parseResult = new MessagesParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");
		MessagesParseResult messageParseResult = new MessagesParseResult();
		
		// The list is read from the top level, not from under "response" as in CongressListParser.
		JSONArray messageListArr = resultJSON.getJSONArray("messagesList");
        List<Message> messageList = new ArrayList<Message>();
        for (int i = 0; i < messageListArr.length(); ++i) {
            JSONObject messageObj = (JSONObject) messageListArr.get(i);
            Message message = new Message();
            message.setId(messageObj.getLong("messageId"));
            message.setContent(messageObj.getString("messageContent"));
            // The time is stored as the raw string, with no reformatting.
            message.setTime(messageObj.getString("messageTime"));
            message.setCongressId(messageObj.getLong("congressId"));
            messageList.add(message);
			Log.d(TAG, "message=" + message);
        }
        messageParseResult.setMessageList(messageList);
        // Keeps the status that parse() read before this method ran.
        messageParseResult.setStatus(parseResult.getStatus());
		parseResult = messageParseResult;
		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}
}
