/*
 * Collects shared values: the congress id, a preference key, date formats, dialog texts, photo
 * size, intent extra keys, file names, file type labels and UI headings.
 */
package com.iss.mobile.congress.app2015;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Application-wide constants.
 */
public abstract class Constants {

    public static final Integer ANDROID_DEVICE = 20;
    /**
     * Parsed to 201501. ApplicationSingleton uses it for its first congress, and GCMIntentService
     * sends it as the string "201501".
     */
    public static final Long CONGRESS_ID = Long.valueOf("201501");

    /**
     * Key that CongressApplication uses to write or remove the profile id.
     */
    public static final String MY_PROFILE_ID_PREFERENCE = "MY_PROFILE_ID_PREFERENCE";
    // Dates format
    public static final Locale locale = Locale.ENGLISH;
    /**
     * The English locale keeps month and day names in English whatever the device language, so 5
     * March 2015 prints as "05. March 2015, Thursday".
     */
    public static final SimpleDateFormat formFormat =
            new SimpleDateFormat("dd. MMMM yyyy, EEEE", locale);
    /**
     * Same as formFormat without the year: "05. March, Thursday".
     */
    public static final SimpleDateFormat formFormatWOYEAR =
            new SimpleDateFormat("dd. MMMM, EEEE", locale);
    /**
     * Date only, for example "2015-03-05".
     */
    public static final SimpleDateFormat wsFormat =
            new SimpleDateFormat("yyyy-MM-dd", locale);
    /**
     * HH is the 24-hour clock, so 2:30 pm prints as "14:30".
     */
    public static final SimpleDateFormat formatterTime =
            new SimpleDateFormat("HH:mm", locale);
    /**
     * Date and time with seconds, for example "2015-03-05, 14:30:00".
     */
    public static final SimpleDateFormat eventDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd, HH:mm:ss", locale);
    /**
     * Time with seconds, for example "14:30:00".
     */
    public static final SimpleDateFormat presentationTime = new SimpleDateFormat(
            "HH:mm:ss", locale);
    //DIALOG MESSAGES
    public static final String DOWNLOAD_MESSAGE =
            "We are loading the content for you. Depending on your internet connection,this might take up to 5 minutes!";
    public static final String UPDATE_MESSAGE =
            "A new content version is available.Do you want to update the content?";

    public static final int PHOTO_HEIGHT = 200;
    public static final int PHOTO_WIDTH = 250;
    //INTENT ATTRIBUTES=================================================================
    public static final String HTML_ATTRIBUTE_FILE_ID = "html.file.id.intent";
    /**
     * Intent extra key for a PDF file id.
     */
    public static final String PDF_ATTRIBUTE_FILE_ID = "pdf.file.id.intent";
    public static final String PDF_ATTRIBUTE = "pdf.filetype.intent";

    public static final String PDF_FILE = "pdfFile";
    public static final String PDF_DATA = "pdfData";
    public static final String PDF_DATA_TITLE = "pdfDataTitle";
    public static final String PDF_TYPE = "pdfType";
    public static final String NOTES_SELECTION = "NotesSelectionActivity";
    public static final String PRESENTATION_DETAILS = "PresentationDetailsActivity";
    /**
     * Two distinct int codes that tell a presentation (0) apart from a session (1).
     */
    public static final int TYPE_PRESENTATION = 0;
    public static final int TYPE_SESSION = 1;
    /**
     * File names used for printed PDFs.
     */
    public static final String PRINT_PDF_PRESENTATION_FILE_NAME = "print_presentation.pdf";
    public static final String PRINT_PDF_DETAILS_NOTES_FILE_NAME = "print_details_notes.pdf";
    public static final String PRINT_PDF_NOTES_FILE_NAME = "print_notes.pdf";
    public static final String PROGRAM_FILE_NAME = "program";
    public static final String MAP_FILE_NAME = "map.pdf";
    public static final String GENERAL_INFO_FILE_NAME = "information";
    public static final String LOGO_MAIN_SPONSOR_FILE_NAME = "logo_sponsor_main.png";
    public static final String SPONSOR_BANNER_REGULAR_FILE_NAME = "banner_sponsor_regular.png";
    public static final String SPONSOR_BANNER_MAIN_FILE_NAME = "banner_sponsor_main.png";
    //FILE TYPE
    public static final String PROGRAM_TYPE = "program";
    /**
     * Labels for file types; the program type label matches PROGRAM_FILE_NAME, "program".
     */
    public static final String NEWS_TYPE = "news";
    public static final String MAP_TYPE = "map";
    public static final String SPONSOR_TYPE = "sponsorsLogo";
    public static final String SPONSOR_PDF_TYPE = "sponsorPDF";
    public static final String CONGRESS_TITLE = "congress.title";
    //for c2dm
    public static final String C2DM_SENDER = "YOUR_GCM_SENDER_ID";
    /**
     * Low and high variants for main and regular entries.
     */
    public static final String ANDROID_MAIN_LOW = "android_main_low";
    public static final String ANDROID_MAIN_HIGH = "android_main_high";
    public static final String ANDROID_REGULAR_LOW = "android_regular_low";
    public static final String ANDROID_REGULAR_HIGH = "android_regular_high";
    /**
     * Heading texts for search results and the full session list.
     */
    public static final String FOUND_IN_PRESENTATIONS = "Found in Papers";
    public static final String FOUND_IN_SESSIONS = "Found in Sessions";
    public static final String ALL_SESSION_TYPES = "All Sessions at a Glance";
    /**
     * Name of the file in the app's files directory that GCMIntentService reads the auth id from.
     */
    public static final String INSTALLATION = "INSTALLATION";
}
