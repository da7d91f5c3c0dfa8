/*
 * Declares the contact-book operations: checking whether a contact exists and adding a
 * participant.
 */
package com.iss.mobile.congress.app2015.api.contacts;

import com.iss.mobile.congress.app2015.parser.entities.People;

public interface ContactsAPI {
    public boolean doesContactExist(String str);

    public void addParticipantToContacts(People user);
}
