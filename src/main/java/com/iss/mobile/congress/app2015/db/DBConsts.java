/*
 * Holds the SQLite schema for the congress app as string constants, with one nested class per
 * table. Each nested class gives the table name, its column names, a CREATE TABLE statement built
 * from those names and a DROP TABLE IF EXISTS statement. DatabaseAdapter runs every TABLE_CREATE
 * when the database file is first created. On a version upgrade it runs every TABLE_DROP and then
 * the creates again. Renaming a constant here therefore changes both the schema and any SQL that
 * is built from these constants.
 */
package com.iss.mobile.congress.app2015.db;

/**
 * Declared abstract so it is not instantiated directly; it only groups the table classes.
 */
public abstract class DBConsts {

	/**
	 * Here _id is declared NUMBER NOT NULL PRIMARY KEY, not INTEGER PRIMARY KEY, so SQLite does
	 * not make it an alias of the rowid. Every insert must supply the id, and a row without one
	 * fails the NOT NULL check. Every table below declared this way follows the same rule.
	 */
	public static class Congress {
		public final static String TABLE_NAME = "Congress";

		/**
		 * IF EXISTS lets onUpgrade drop this table even if it was never created, without raising
		 * an error; the other TABLE_DROP strings work the same way.
		 */
		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID = "_id";
		public final static String TITLE = "Title";
		public final static String VERSION = "Version";
		public final static String LOGO = "Logo";

		/**
		 * NUMBER gives a column NUMERIC affinity in SQLite, so a value such as "12" is stored as
		 * the integer 12, while TEXT columns keep the string as given.
		 */
		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ TITLE + " TEXT," 
				+ VERSION + " TEXT," 
				+ LOGO 	  + " TEXT);";
	}

	/**
	 * Here _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert when none is
	 * given, and the ids of deleted rows are not handed out again.
	 */
	public static class UpdateRequest {
		public final static String TABLE_NAME = "UpdateRequest";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID = "_id";
		/**
		 * Stored as TEXT, so ORDER BY and comparisons on this column sort by characters; that
		 * matches time order only if every value is written in one fixed-width format.
		 */
		public final static String MODIFICATION_DATE = "ModificationDate";
		/**
		 * This Congress column is TEXT and has no REFERENCES clause, so nothing ties it to
		 * Congress._id.
		 */
		public final static String CONGRESS = "Congress";
		public final static String CONTENT_ID = "ContentId";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ MODIFICATION_DATE + " TEXT," 
				+ CONGRESS + " TEXT," 
				+ CONTENT_ID 	  + " NUMBER);";
	}
	
	/**
	 * CongressId declares a REFERENCES clause, but SQLite checks such clauses only when
	 * foreign-key enforcement is switched on for the connection. DatabaseAdapter.open() does not
	 * switch it on, so a CongressId with no matching congress is stored without error.
	 */
	public static class Sponsor {
		public final static String TABLE_NAME = "Sponsor";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String CONGRESS_ID = "CongressId";
		public final static String DESCRIPT = "Description";
		public final static String URL = "URL";
		public final static String LOGO = "Logo";
		public final static String MAIN_SPONSOR = "MainSponsor";
		public final static String STATUS = "Status";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ CONGRESS_ID + " NUMBER REFERENCES Congress(_id)," 
				+ DESCRIPT + " TEXT," 
				+ URL + " TEXT," 
				+ LOGO +  " TEXT," 
				+ MAIN_SPONSOR + " NUMBER," 
				+ STATUS +  " TEXT);";
		
	}
	
	/**
	 * Inside DBConsts, and in any file that imports this nested class, the simple name Map means
	 * this class and hides java.util.Map. Its _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so
	 * it aliases the rowid. An insert without an id gets one more than the current largest id, and
	 * the id of a deleted top row can come back.
	 */
	public static class Map { 
		public final static String TABLE_NAME = "Map";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID = "_id";
		public final static String CONGRESS_ID = "CongressId";
		public final static String URL = "URL";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY," 
				+ CONGRESS_ID + " NUMBER REFERENCES Congress(_id)," 
				+ URL + " TEXT);";
	}
	
	/**
	 * Date and Time sit in separate TEXT columns, so putting messages in time order needs both of
	 * them, as in ORDER BY Date, Time.
	 */
	public static class Message {
		public final static String TABLE_NAME = "Message";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String CONTENT = "Content";
		public final static String DATE = "Date";
		public final static String TIME = "Time";
		public final static String CONGRESS_ID = "CongressId";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ CONTENT + " TEXT," 
				+ DATE + " TEXT," 
				+ TIME +  " TEXT," 
				+ CONGRESS_ID + " NUMBER REFERENCES Congress(_id));";
	}

	public static class SessionType {
		public final static String TABLE_NAME = "SessionType";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String COLOR = "Color";
		public final static String TYPE = "Type";
		public final static String TYPE_ID = "TypeId";
		/**
		 * The Java name ORDER maps to the column SessionTypeOrder; a column literally named Order
		 * would clash with the SQL keyword and need quoting in every statement.
		 */
		public final static String ORDER = "SessionTypeOrder";
		public final static String DESCRIPT = "Description";
		public final static String STATUS = "Status";

		/**
		 * SessionTypeOrder is INTEGER, so sorting on it is numeric and puts 2 before 10; a TEXT
		 * column would sort "10" before "2".
		 */
		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ COLOR + " TEXT," 
				+ TYPE + " TEXT  ," 
				+ TYPE_ID +  " TEXT  ," 
				+ ORDER +  " INTEGER,"
				+ DESCRIPT + " TEXT," 
				+ STATUS +  " TEXT);";
	}
	
	/**
	 * CongressId here is a plain NUMBER with no REFERENCES clause, unlike Sponsor, Map and
	 * Message.
	 */
	public static class Room {
		public final static String TABLE_NAME = "Room";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String CONGRESS_ID = "CongressId";
		public final static String STATUS = "Status";
		public final static String PREVIOUS_VERSION = "PreviousVersion";
		public final static String ROOM = "Room";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ CONGRESS_ID + " NUMBER," 
				+ STATUS + " TEXT," 
				+ PREVIOUS_VERSION  + " NUMBER," 
				+ ROOM +  " TEXT);";
	}
	
	/**
	 * SessionTypeId and RoomId are TEXT columns, while the _id columns of SessionType and Room
	 * have NUMERIC affinity. When SQL compares one of them with such an _id, SQLite applies
	 * numeric affinity to the text side, so "7" matches 7 in a join.
	 */
	public static class Session {
		public final static String TABLE_NAME = "Session";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String CONGRESS_ID = "CongressId";
		/**
		 * The constant NUMBER is the column name Number, stored as TEXT, and is not the SQL type
		 * NUMBER used elsewhere in these statements.
		 */
		public final static String NUMBER = "Number";
		public final static String SESSION_TYPE_ID = "SessionTypeId";
		public final static String ROOM_ID = "RoomId";
		public final static String TITLE = "Title";
		public final static String START_TIME = "StartTime";
		public final static String END_TIME = "EndTime";
		public final static String DATE = "Date";
		public final static String STATUS = "Status";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ CONGRESS_ID + " NUMBER,"
				+ NUMBER  + " TEXT,"
				+ SESSION_TYPE_ID + " TEXT,"
				+ ROOM_ID  + " TEXT,"
				+ TITLE + " TEXT,"
				+ START_TIME + " TEXT ," 
				+ END_TIME + " TEXT ," 
				+ DATE + " TEXT,"
				+ STATUS +  " TEXT);";
	}
	
	/**
	 * This table has no CongressId column, and its _id is INTEGER PRIMARY KEY, which makes it an
	 * alias of the rowid.
	 */
	public static class TimeBlock {
		public final static String TABLE_NAME = "TimeBlock";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String DATE = "Date";
		public final static String START_TIME = "StartTime";
		public final static String END_TIME = "EndTime";
		public final static String STATUS = "Status";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY ,"
				+ DATE + " TEXT  ," 
				+ START_TIME +  " TEXT  ," 
				+ END_TIME +  " TEXT  ," 
				+ STATUS +  " TEXT);";
	}
	
	/**
	 * The TEXT column Number is what Note and Plan use, through their PresentationNumber columns,
	 * to point at a presentation.
	 */
	public static class Presentation {
		public final static String TABLE_NAME = "Presentation";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String SESSION_ID = "SessionId";
		public final static String NUMBER = "Number";
		public final static String TITLE =  "Title";
		
		public final static String START = "StartTime";
		public final static String END =  "EndTime";
		
		public final static String MY_PLAN =  "MyPlan";
		public final static String MAIN_AUTHOR = "MainAuthor";
		public final static String STATUS = "Status";
		public final static String EVENT_ID =  "EventId";
		public final static String COLOR =  "Color";
		public final static String ROOM_ID =  "RoomId";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ SESSION_ID + " NUMBER , "
				+ NUMBER + " TEXT ," 
				+ TITLE + " TEXT  ,"
				+ START + " TEXT,"
				+ END + " TEXT,"
				+ MY_PLAN + " NUMBER ," 
				+ MAIN_AUTHOR + " TEXT,"
				+ STATUS + " TEXT ,"
				+ EVENT_ID + " NUMBER);";
		

	}
	
	/**
	 * An abstract links to a presentation both by PresentationId (NUMBER) and by
	 * PresentationNumber (TEXT).
	 */
	public static class Abstract {
		public final static String TABLE_NAME = "Abstract";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS "	+ TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String PRESENTATION_ID = "PresentationId";
		public final static String AUTHOR_BLOCK = "AuthorsBlock";
		public final static String BODY = "Body";
		public final static String KEY_WORDS = "KeyWords";
		public final static String TITLE = "Title";
		public final static String STATUS = "Status";
		public final static String PREVIOUS_VERSION = "PreviousVersion";
		public final static String PRESENTATION_NUMBER = "PresentationNumber";

		/**
		 * Columns are created in the order of this statement, not the order of the constants
		 * above, with Status last; this matters to code that reads cursor columns by index.
		 */
		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ PRESENTATION_ID + " NUMBER,  " 
				+ AUTHOR_BLOCK + " TEXT," 
				+ BODY + " TEXT,"
				+ KEY_WORDS + " TEXT,"
				+ TITLE + " TEXT,"
				+ PREVIOUS_VERSION + " NUMBER,"
				+ PRESENTATION_NUMBER + " TEXT,"
				+ STATUS + " TEXT);";
	}
	
	/**
	 * Notes get their _id from SQLite through AUTOINCREMENT, and each note names its presentation
	 * by the TEXT Number rather than by the presentation's _id.
	 */
	public static class Note {
		public final static String TABLE_NAME = "Note";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String PRESENTATION_NUMBER = "PresentationNumber";
		public final static String BODY = "Body";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PRESENTATION_NUMBER + " TEXT REFERENCES Presentation(Number)," 
				+ BODY + " TEXT);";
	}
	
	/**
	 * Column names here are lower camel case, unlike the other tables; SQLite matches identifiers
	 * in SQL statements without regard to case.
	 */
	public static class People {
		public final static String TABLE_NAME = "People";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String FIRST_NAME =  "firstName";
		public final static String LAST_NAME =  "lastName";
		public final static String RANK =  "rank";
		public final static String PHOTO_ID =  "photoId";
		public final static String DETAILS =  "details";
		public final static String TWITTER =  "twitter";
		public final static String FACEBOOK =  "facebook";
		public final static String WEBSITE =  "website";
		public final static String EMAIL =  "email";
		public final static String PHONE =  "phone";
		public final static String STATUS =  "status";
		public final static String LINKEDIN =  "linkedIn";
		public final static String BLOG =  "blog";
		public final static String COMPANY =  "company";
		public final static String TYPE =  "type";

		/**
		 * Person ids are assigned by SQLite through AUTOINCREMENT, unlike the tables keyed by
		 * NUMBER NOT NULL PRIMARY KEY, where the inserting code must supply the id.
		 */
		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ FIRST_NAME + " TEXT,"
				+ LAST_NAME + " TEXT,"
				+ RANK + " TEXT,"
				+ PHOTO_ID + " NUMBER,"
				+ DETAILS + " TEXT,"
				+ TWITTER + " TEXT,"
				+ FACEBOOK + " TEXT,"
				+ WEBSITE + " TEXT,"
				+ EMAIL + " TEXT,"
				+ PHONE + " TEXT,"
				+ STATUS + " TEXT,"
				+ LINKEDIN + " TEXT,"
				+ BLOG + " TEXT,"
				+ COMPANY + " TEXT,"
				+ TYPE + " NUMBER);";
	}
	
	/**
	 * Inside DBConsts, and in files importing this nested class, the simple name File refers to
	 * this table class and not to java.io.File. ParentId has no REFERENCES clause, so the schema
	 * ties it to no particular table.
	 */
	public static class File {
		public final static String TABLE_NAME = "File";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String PARENT_ID = "ParentId";
		public final static String URL = "Url";
		public final static String NAME = "Name";
		public final static String STATUS = "Status";
		public final static String TITLE = "Title";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " NUMBER NOT NULL PRIMARY KEY,"
				+ PARENT_ID + " NUMBER," 
				+ URL + " TEXT,"
				+ NAME + " TEXT,"
				+ STATUS + " TEXT,"
				+ TITLE + " TEXT);";
	}
	
	/**
	 * Each row holds only a presentation number, with _id supplied by AUTOINCREMENT; nothing in
	 * the schema stops the same PresentationNumber from being inserted twice.
	 */
	public static class Plan {
		public final static String TABLE_NAME = "Plan";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String PRESENTATION_NUMBER = "PresentationNumber";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PRESENTATION_NUMBER + " TEXT REFERENCES Presentation(Number));";
	}

	
	/**
	 * PreviousVersion is TEXT here, while Room, Abstract and ExhibitorCategory store it as NUMBER.
	 */
	public static class Exhibitor {
		public final static String TABLE_NAME = "Exhibitor";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String DESCRIPTION = "Description";
		public final static String TITLE = "Title";
		public final static String STATUS = "Status";
		public final static String PREVIOUS_VERSION = "PreviousVersion";
		public final static String EMAIL = "Email";
		public final static String CATEGORY_ID = "CategoryId";
		public final static String URL = "Url";
		public final static String ADDRESS = "Address";
		public final static String SHORT_TITLE = "shor_title";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY,"
				+ DESCRIPTION + " TEXT," 
				+ TITLE + " TEXT,"
				+ STATUS + " TEXT,"
				+ PREVIOUS_VERSION + " TEXT,"
				+ EMAIL + " TEXT,"
				+ CATEGORY_ID + " NUMBER,"
				+ URL + " TEXT," 
				+ ADDRESS + " TEXT," 
				+ SHORT_TITLE + " TEXT);";

	}
	
	public static class ExhibitorCategory {
		public final static String TABLE_NAME = "ExhibitorCategory";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String PREVIOUS_VERSION = "PreviousVersion";
		public final static String NAME = "Name";
		public final static String STATUS = "Status";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY ,"
				+ PREVIOUS_VERSION + " NUMBER," 
				+ NAME + " TEXT," 
				+ STATUS + " TEXT);";
	}
	
	/**
	 * Each row pairs one CategoryId with one ExhibitorId; no uniqueness constraint covers the
	 * pair, so the same pair can be stored twice.
	 */
	public static class ExhibitorRelations {
		public final static String TABLE_NAME = "ExhibitorRelations";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String CATEGORY_ID = "CategoryId";
		public final static String EXHIBITOR_ID = "ExhibitorId";
		public final static String STATUS = "Status";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY ,"
				+ CATEGORY_ID + " NUMBER," 
				+ EXHIBITOR_ID + " NUMBER," 
				+ STATUS + " TEXT);";
	}

	/**
	 * The table is named Feedbacks, not Feedback, so SQL must use TABLE_NAME rather than the class
	 * name.
	 */
	public static class Feedback {
		public final static String TABLE_NAME = "Feedbacks";

		public final static String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
		public final static String ID =  "_id";
		public final static String TARGET_ID = "target_Id";
		public final static String TYPE = "type";

		public final static String TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TARGET_ID + " NUMBER," 
				+ TYPE + " TEXT);";
	}
	
}
