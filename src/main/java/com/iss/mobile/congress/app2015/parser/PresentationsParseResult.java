/*
 * A ParseResult with two separate lists, presentations and abstracts, each stored as given and
 * null until set. Nothing here links an abstract to its presentation, so any pairing is left to
 * the code that reads them.
 */
package com.iss.mobile.congress.app2015.parser;

import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;

import java.util.List;

/**
 * The presentations of a session and their abstracts.
 */
public class PresentationsParseResult extends ParseResult {

    private List<Presentation> presentationList;
    private List<Abstract> abstractList;

    public List<Presentation> getPresentationList() {
        return presentationList;
    }

    public void setPresentationList(List<Presentation> presentationList) {
        this.presentationList = presentationList;
    }

    public List<Abstract> getAbstractList() {
        return abstractList;
    }

    public void setAbstractList(List<Abstract> abstractList) {
        this.abstractList = abstractList;
    }
}
