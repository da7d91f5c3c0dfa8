/*
 * Three PDF kinds: presentation details, a notes list, or note details.
 */
package com.iss.mobile.congress.app2015;

public enum PdfType {

    PRESENTATION_DETAILS,
    NOTES_LIST,
    NOTES_DETAILS

}
