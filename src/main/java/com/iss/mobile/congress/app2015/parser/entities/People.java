/*
 * A bean for one person, filled through setters, together with the PeopleType enum that maps the
 * int held in type to a kind of person and back. type is a bare int, so readers turn it into a
 * kind with PeopleType.type and store a kind with getWeight. The contact fields are what
 * DefaultContactsAPI copies into a new phone contact, leaving out blank ones.
 */
package com.iss.mobile.congress.app2015.parser.entities;

/**
 * A speaker, a participant or the user's own profile; type holds the weight of its PeopleType.
 */
public class People {

    private long peopleId;
    private String firstName;
    private String lastName;
    private String rank;
    /**
     * A primitive long, so it reads 0 when no photo id was set.
     */
    private long photoId;
    private String details;
    private String twitter;
    private String facebook;
    private String website;
    private String email;
    private String phone;
    private String status;
    private String linkedIn;
    private String blog;
    private String company;
    /**
     * Defaults to 0, which is no PeopleType's weight; PeopleType.type(0) therefore gives
     * PARTICIPANT.
     */
    private int type;

    public People() {
    }

    /**
     * The kinds of people, stored by weight; lists sort by it, so top speakers come first.
     */
    public enum PeopleType {
        /**
         * The weights run 1 to 4 in the order listed. An ascending sort by weight puts TOP_SPEAKER
         * (1) first and ME (4) last, so changing a weight changes both the stored values and the
         * list order.
         */
        TOP_SPEAKER(1), SPEAKER(2), PARTICIPANT(3), ME(4);

        private final int weight;

        PeopleType(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * The type of a stored weight; an unknown weight counts as a participant.
         */
        public static PeopleType type(int weight) {
            // A linear scan over the four constants. Each weight is unique, so the first match is
            // the only one. For example, type(2) returns SPEAKER, while type(7) or type(0) falls
            // through to PARTICIPANT, so an unknown value is read as a participant rather than
            // raising an error.
            for (PeopleType type : values()) {
                if (type.weight == weight) {
                    return type;
                }
            }
            return PARTICIPANT;
        }
    }

    public long getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(long peopleId) {
        this.peopleId = peopleId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
