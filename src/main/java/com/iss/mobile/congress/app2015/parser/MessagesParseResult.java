/*
 * A ParseResult that holds the parsed message list as given; until setMessageList is called the
 * list is null, not empty.
 */
package com.iss.mobile.congress.app2015.parser;

import com.iss.mobile.congress.app2015.parser.entities.Message;

import java.util.List;

/**
 * The messages of a congress.
 */
public class MessagesParseResult extends ParseResult {

    private List<Message> messageList;

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }
}
