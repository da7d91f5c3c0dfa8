/*
 * Holds the server's reply to a profile upload: a status string, the stored People record and the
 * photo's File record, each null when the reply leaves it out. Nothing here checks the status
 * value.
 */
package com.iss.mobile.congress.app2015.transport.profile;

import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.parser.entities.People;

/**
 * The content server's answer to a profile: its status ("OK" when stored), the profile as stored
 * and its photo, if any.
 */
public class SendProfileResponse {

    private String status;
    private People people;
    private File photo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public People getPeople() {
        return people;
    }

    public void setPeople(People people) {
        this.people = people;
    }

    public File getPhoto() {
        return photo;
    }

    public void setPhoto(File photo) {
        this.photo = photo;
    }
}
