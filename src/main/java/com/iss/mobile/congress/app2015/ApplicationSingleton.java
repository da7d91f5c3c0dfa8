/*
 * Keeps the app's in-memory navigation state, mainly the congress, session, presentation, note,
 * exhibitor, news file and person the user last picked, so one screen can set a choice and a later
 * screen can read it. getInstance lazily builds the one shared instance, and the constructor seeds
 * selectedCongress so the congress is set from the start. Each setter only stores the given
 * reference, and each getter returns it unchanged. Nothing here is persisted, so all values reset
 * to their defaults when the process restarts. Only getInstance is synchronized; the accessors are
 * not.
 */
package com.iss.mobile.congress.app2015;

import android.util.Log;

import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.app2015.parser.entities.File;
import com.iss.mobile.congress.app2015.parser.entities.Note;
import com.iss.mobile.congress.app2015.parser.entities.People;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;

import java.util.List;

public class ApplicationSingleton {

    /**
     * Log tag used by the constructor.
     */
    private static final String TAG = "ApplicationSingleton";


    /**
     * Starts false and is only changed through setUpdating.
     */
    private boolean updating = false;

    /**
     * Null until the first getInstance call, then holds the same object for the life of the
     * process.
     */
    private static ApplicationSingleton instance;

    /**
     * Set in the constructor, so it is non-null unless a caller passes null to
     * setSelectedCongress.
     */
    private Congress selectedCongress;

    private SessionType selectedSessionType;
    private Session selectedSession;
    private Presentation selectedPresentation;
    private Note selectedNote;
    private String parent;
    private Note pdfNote;
    private List<Note> pdfNoteList;
    private ExhibitorCategory selectedExhibitorCategory;
    private Exhibitor selectedExhibitor;
    private File selectedNews;
    private People selectedSpeaker;
    /**
     * Defaults to false until a caller sets it.
     */
    private boolean isDeletedPresentationFromMyAgenda;
    private List<ExhibitorCategory> exhibitorCategories;
    /**
     * Defaults to 0 until setFirstPresentationPosition is called.
     */
    private int firstPresentationPosition;


    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ApplicationSingleton() {
        Log.d(TAG, "creating ApplicationSingleton");
        // Builds the starting congress from Constants.CONGRESS_ID (201501) with the fixed title,
        // "1.0" and an empty string as the remaining arguments.
        selectedCongress = new Congress(Constants.CONGRESS_ID, "European Human Genetics Conference 2013", "1.0", "");

    }

    /**
     * The class lock keeps two threads that both see a null instance from each building their own
     * object. Every call takes the lock, even after creation.
     */
    public static synchronized ApplicationSingleton getInstance() {
        if (instance == null) {
            instance = new ApplicationSingleton();
        }
        return instance;
    }

    public People getSelectedSpeaker() {
        return selectedSpeaker;
    }

    public void setSelectedSpeaker(People selectedSpeaker) {
        this.selectedSpeaker = selectedSpeaker;
    }

    /**
     * Separate from selectedSpeaker, even though both hold a People, so choosing one leaves the
     * other unchanged.
     */
    private People selectedParticipant;

    public People getSelectedParticipant() {
        return selectedParticipant;
    }

    public void setSelectedParticipant(People selectedParticipant) {
        this.selectedParticipant = selectedParticipant;
    }

    public boolean isDeletedPresentationFromMyAgenda() {
        return isDeletedPresentationFromMyAgenda;
    }

    public void setDeletedPresentationFromMyAgenda(boolean isDeletedPresentationFromMyAgenda) {
        this.isDeletedPresentationFromMyAgenda = isDeletedPresentationFromMyAgenda;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes what every later reader
     * sees.
     */
    public List<ExhibitorCategory> getExhibitorCategories() {
        return exhibitorCategories;
    }

    public void setExhibitorCategories(
            List<ExhibitorCategory> exhibitorCategories) {
        this.exhibitorCategories = exhibitorCategories;
    }

    public int getFirstPresentationPosition() {
        return firstPresentationPosition;
    }

    public void setFirstPresentationPosition(int firstPresentationPosition) {
        this.firstPresentationPosition = firstPresentationPosition;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public Congress getSelectedCongress() {
        return selectedCongress;
    }

    public void setSelectedCongress(Congress selectedCongress) {
        this.selectedCongress = selectedCongress;
    }

    public SessionType getSelectedSessionType() {
        return selectedSessionType;
    }

    public void setSelectedSessionType(SessionType selectedSessionType) {
        this.selectedSessionType = selectedSessionType;
    }

    public Session getSelectedSession() {
        return selectedSession;
    }

    public void setSelectedSession(Session selectedSession) {
        this.selectedSession = selectedSession;
    }

    public Presentation getSelectedPresentation() {
        return selectedPresentation;
    }

    public void setSelectedPresentation(Presentation selectedPresentation) {
        this.selectedPresentation = selectedPresentation;
    }

    public Note getSelectedNote() {
        return selectedNote;
    }

    public void setSelectedNote(Note selectedNote) {
        this.selectedNote = selectedNote;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public Note getPdfNote() {
        return pdfNote;
    }

    public void setPdfNote(Note pdfNote) {
        this.pdfNote = pdfNote;
    }

    public List<Note> getPdfNoteList() {
        return pdfNoteList;
    }

    public void setPdfNoteList(List<Note> pdfNoteList) {
        this.pdfNoteList = pdfNoteList;
    }

    public ExhibitorCategory getSelectedExhibitorCategory() {
        return selectedExhibitorCategory;
    }

    public void setSelectedExhibitorCategory(
            ExhibitorCategory selectedExhibitorCategory) {
        this.selectedExhibitorCategory = selectedExhibitorCategory;
    }

    public Exhibitor getSelectedExhibitor() {
        return selectedExhibitor;
    }

    public void setSelectedExhibitor(Exhibitor selectedExhibitor) {
        this.selectedExhibitor = selectedExhibitor;
    }

    public File getSelectedNews() {
        return selectedNews;
    }

    public void setSelectedNews(File selectedNews) {
        this.selectedNews = selectedNews;
    }

}
