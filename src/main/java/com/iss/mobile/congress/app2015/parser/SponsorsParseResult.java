/*
 * Holds the sponsor list produced by SponsorsParser. The list stays null until setSponsorList is
 * called, and toString prints it for logging.
 */
package com.iss.mobile.congress.app2015.parser;

import com.iss.mobile.congress.app2015.parser.entities.Sponsor;

import java.util.List;

public class SponsorsParseResult extends ParseResult {

    private List<Sponsor> sponsorList;

    public List<Sponsor> getSponsorList() {
        return sponsorList;
    }

    public void setSponsorList(List<Sponsor> SponsorList) {
        this.sponsorList = SponsorList;
    }

    @Override
    public String toString() {
        return "SponsorsParseResult [SponsorList=" + sponsorList +
                "]";
    }

}
