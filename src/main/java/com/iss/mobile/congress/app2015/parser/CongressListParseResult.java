/*
 * Holds what the congress list reply yields: three lists that the parser sets and the caller reads
 * back, next to the status and error inherited from ParseResult. The lists are stored as given,
 * not copied. Each stays null until its setter runs, so a reader must handle a missing list.
 */
package com.iss.mobile.congress.app2015.parser;

import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Map;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;

import java.util.List;

/**
 * The congresses, their maps and their sponsors.
 */
public class CongressListParseResult extends ParseResult {

    private List<Congress> congressList;
    private List<Map> mapList;
    private List<Sponsor> sponsorList;

    public List<Congress> getCongressList() {
        return congressList;
    }

    public void setCongressList(List<Congress> congressList) {
        this.congressList = congressList;
    }

    public List<Map> getMapList() {
        return mapList;
    }

    public void setMapList(List<Map> mapList) {
        this.mapList = mapList;
    }

    public List<Sponsor> getSponsorList() {
        return sponsorList;
    }

    public void setSponsorList(List<Sponsor> sponsorList) {
        this.sponsorList = sponsorList;
    }
}
