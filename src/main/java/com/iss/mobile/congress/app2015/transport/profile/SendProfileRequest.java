/*
 * Gathers the profile fields through setters only and turns them into JSON with Jackson 1's
 * ObjectMapper in toJSON. JsonAutoDetect lets Jackson see the private fields even though the class
 * has no getters. Every field is therefore written under its own name, and null ones are written
 * as JSON null under the mapper's default settings.
 */
package com.iss.mobile.congress.app2015.transport.profile;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

/**
 * The user's profile as it is sent to the content server; fields are written under their own
 * names. Without a stored profile the request has no people id.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class SendProfileRequest {

    /**
     * A boxed Long so that it can be null and be written as JSON null while no profile is stored.
     */
    private Long peopleId;
    private String firstName;
    private String lastName;
    private String details;
    private String company;
    private String website;
    private String blog;
    private String twitter;
    private String facebook;
    private String linkedIn;
    private String phone;
    private String email;
    /**
     * Base64 of the photo's PNG bytes.
     */
    private String photo;

    /**
     * Builds a fresh mapper on each call; an IOException from serialising is passed on to the
     * caller.
     */
    public String toJSON() throws IOException {
        return new ObjectMapper().writeValueAsString(this);
    }

    public void setPeopleId(Long peopleId) {
        this.peopleId = peopleId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
