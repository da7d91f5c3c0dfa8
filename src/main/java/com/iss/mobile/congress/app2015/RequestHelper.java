/*
 * Fetches congress data from a backend and mirrors it into the local database. For each service
 * type, a Serializer builds a JSON request, a Transport posts it to the server address plus a
 * per-type path, and a Parser turns the reply into a result object. Most public fetch methods then
 * insert or update each parsed entity through CongressDatabaseAdapter. The adapter field is only
 * set between openDatabaseAndStartTransaction and closeDatabaseAndEndTransaction, so every method
 * that writes through it must run inside that window. Failures set the shared error text that
 * getError exposes; file downloads bypass this and use a plain HTTP GET.
 */
package com.iss.mobile.congress.app2015;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.iss.mobile.congress.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.app2015.parser.CongressListParseResult;
import com.iss.mobile.congress.app2015.parser.InitParseResult;
import com.iss.mobile.congress.app2015.parser.MessagesParseResult;
import com.iss.mobile.congress.app2015.parser.ParseResult;
import com.iss.mobile.congress.app2015.parser.Parser;
import com.iss.mobile.congress.app2015.parser.ParserFactory;
import com.iss.mobile.congress.app2015.parser.PresentationsParseResult;
import com.iss.mobile.congress.app2015.parser.SessionsParseResult;
import com.iss.mobile.congress.app2015.parser.SponsorsParseResult;
import com.iss.mobile.congress.app2015.parser.VersionCheckParseResult;
import com.iss.mobile.congress.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.app2015.parser.entities.Congress;
import com.iss.mobile.congress.app2015.parser.entities.Map;
import com.iss.mobile.congress.app2015.parser.entities.Message;
import com.iss.mobile.congress.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.app2015.parser.entities.Room;
import com.iss.mobile.congress.app2015.parser.entities.Session;
import com.iss.mobile.congress.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.app2015.serializer.Serializer;
import com.iss.mobile.congress.app2015.serializer.SerilizerFactory;
import com.iss.mobile.congress.app2015.transport.Transport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;

public class RequestHelper
{
	private static final String TAG = "RequestHelper";

	private Context context;
	/**
	 * Last user-facing failure message. Each failing path overwrites it and no success path clears
	 * it, so after a successful call it may still hold an earlier failure.
	 */
	private String error;
	/**
	 * Passed with the service type to SerilizerFactory to pick the serializer, so one build always
	 * sends requests in one format.
	 */
	private String version;

	/**
	 * Both timeouts stay as the strings read from resources and go to each new Transport
	 * unchanged.
	 */
	private String connectionTimeout;
	private String socketTimeout;
	/**
	 * Base server address; getUrl appends a fixed path for each service type.
	 */
	private String url;
	/**
	 * The three messages below are copied into error according to the stage that failed: bad
	 * parameters, transport failure, or anything else.
	 */
	private String wrongParamsError;
	private String connectionProblemsError;
	private String generalError;

	/**
	 * Null until openDatabaseAndStartTransaction and again after closeDatabaseAndEndTransaction.
	 * The upsert methods dereference it directly, so calling them outside that window throws
	 * NullPointerException.
	 */
	private CongressDatabaseAdapter congressDatabaseAdapter;

	/**
	 * Reads every configuration string from resources once, so a resource change needs a new
	 * instance.
	 */
	public RequestHelper(Context context)
	{
		this.context = context;

		version = context.getString(R.string.version);
		Log.d(TAG, "version=" + version);
		connectionTimeout = context.getString(R.string.connection_timeout);
		socketTimeout = context.getString(R.string.socket_timeout);
		url = context.getString(R.string.server_address);
		Log.d(TAG, "connectionTimeout=" + connectionTimeout + ", socketTimeout=" + socketTimeout + ", url=" + url);
		wrongParamsError = context.getString(R.string.wrong_params);
		connectionProblemsError = context.getString(R.string.connection_problems);
		generalError = context.getString(R.string.general_error);
		Log.d(TAG, "wrongParamsError=" + wrongParamsError + ", connectionProblemsError=" + connectionProblemsError + ", generalError=" + generalError);

	}

	/**
	 * Builds a new adapter on each call and begins a transaction on its database. The call must be
	 * paired with closeDatabaseAndEndTransaction, which ends the transaction and releases the
	 * adapter.
	 */
	public void openDatabaseAndStartTransaction()
	{
		Log.d(TAG, "openDatabaseAndStartTransaction");

		congressDatabaseAdapter = new CongressDatabaseAdapter(context);
		congressDatabaseAdapter.open();
		congressDatabaseAdapter.getDatabase().beginTransaction();
	}

	public void setTransactionSuccessful()
	{
		Log.d(TAG, "setTransactionSuccessful");
		// Under Android SQLite transaction rules, endTransaction commits only if this was called
		// first; otherwise every write made since openDatabaseAndStartTransaction is rolled back.
		congressDatabaseAdapter.getDatabase().setTransactionSuccessful();
	}

	public void closeDatabaseAndEndTransaction()
	{
		Log.d(TAG, "closeDatabaseAndEndTransaction");

		// Commits or rolls back depending on whether setTransactionSuccessful ran. It must come
		// before close, while the database is still open.
		congressDatabaseAdapter.getDatabase().endTransaction();

		congressDatabaseAdapter.close();

		// Dropping the reference makes any later use outside a new open window fail at once
		// instead of writing to a closed database.
		congressDatabaseAdapter = null;
	}

	public String getError()
	{
		return error;
	}

	/**
	 * Send a request to the webserver using the parameters for the request.
	 * 
	 * @param type
	 *            - type of the request
	 * @param params
	 *            - request parameters
	 * @return result of the request parsed
	 */
	private ParseResult sendRequestAndParseResult(ServiceType type, String... params)
	{
		Log.d(TAG, "sendRequestAndParseResult type=" + type);
		// With varargs, params is null only when a caller passes an explicit null array; the null
		// check keeps the logging loop from throwing.
		if(params != null)
		{
			for(int i = 0; i < params.length; i++)
			{
				Log.d(TAG, "sendRequestAndParseResult params[" + i + "]=" + params[i]);
			}
		}
		else
			Log.d(TAG, "sendRequestAndParseResult params[]=null");

		// Stays null on every failure path, so the caller sees one null result and reads the
		// reason from error. Failure stages in order: no serializer gives generalError, no JSON
		// gives wrongParamsError, a transport exception gives connectionProblemsError, no parser
		// gives generalError, and a parsed error gives the server's own text.
		ParseResult parseResult = null;

		Serializer serializer = SerilizerFactory.getSerilizer(type, version);
		if(serializer == null)
		{
			error = generalError;
		}
		else
		{

			// A null JSON string is the serializer's way of rejecting the parameters, which is why
			// it maps to the wrong-parameters message.
			String jsonStr = serializer.generateJSONStr(params);
			Log.d("RequestHelper", "response" + params);
			if(jsonStr == null)
			{
				error = wrongParamsError;
			}
			else
			{

				// A new Transport is built per request, with the endpoint chosen by type.
				Transport transport = new Transport(getUrl(type, url), connectionTimeout, socketTimeout);
				String response = null;
				try
				{
					response = transport.executeRequestString(jsonStr);
					Log.d(TAG, "response" + response);
					Log.d(TAG, "jsonRequest" + jsonStr);
				}
				catch(Exception e)
				{
					// Any exception from the transport, whatever its kind, is reported as a
					// connection problem, and the method returns before a parser is looked up.
					Log.e(TAG, e.toString());
					error = connectionProblemsError;
					return null;

				}
				Parser parser = ParserFactory.getParser(type, context);
				if(parser == null)
				{
					error = generalError;
				}
				else
				{
					parseResult = parser.parse(response);
					// An empty error string counts as success, the same as a null one; only
					// non-empty text turns the result into a failure.
					if(parseResult.getError() != null && !parseResult.getError().equals(""))
					{
						error = parseResult.getError();
						parseResult.isNeedApplicationUpdate();
						parseResult = null;
					}
				}
			}
		}
		return parseResult;
	}

	/**
	 * Appends a fixed path to the base address. For example, GET_SESSIONS_FOR_CONGRESS with base B
	 * gives B followed by /content/getSessions. A type with no case here gets the base address
	 * unchanged.
	 */
	private String getUrl(ServiceType type, String url)
	{
		String urlLocal = url;
		switch(type)
		{
		case INIT_APPLICATION:
			urlLocal += "/content/initApplication";
			break;
		case CONGRESS_VERSION_CHECK:
			urlLocal += "/content/versionCheck";
			break;
		case GET_CONGRESS_LIST:
			urlLocal += "/content/getCongressList";
			break;
		case GET_SESSIONS_FOR_CONGRESS:
			urlLocal += "/content/getSessions";
			break;
		case GET_PRESENTATIONS_FOR_SESSION:
			urlLocal += "/content/getPresentations";
			break;
		case GET_MESSAGES_FOR_CONGRESS:
			urlLocal += "/content/getMessages";
			break;
		case GET_SPONSORS_FOR_CONGRESS:
			urlLocal += "/content/getSponsors";
			break;
		case DOWNLOAD:
			urlLocal += "/content/download";
			break;
		case REGISTER_DEVICE:
			urlLocal += "/content/registerDevice";
			break;
		}
		Log.d(TAG, "getUrl type=" + type + ", url=" + urlLocal);
		return urlLocal;
	}

	/**
	 * 
	 * @param deviceId
	 *            the device id
	 * @return the authentication id used by the server for every other request; on error it will be returned null
	 */
	public String initApplicationRequest(String deviceId)
	{
		Log.d(TAG, "initApplicationRequest deviceId=" + deviceId);

		String authId = null;
		// The device id is the only request parameter for this service.
		ParseResult parseResult = sendRequestAndParseResult(ServiceType.INIT_APPLICATION, deviceId);

		if(parseResult == null)
		{
			Log.d(TAG, "parseResult = null, error=" + error);
		}
		else
		{
			// The cast relies on ParserFactory returning an InitParseResult parser for
			// INIT_APPLICATION; a parser of another type would throw ClassCastException here.
			authId = ((InitParseResult)parseResult).getAuthId();
			// The auth id is persisted through Installation before it is returned, so it is
			// written only when the request succeeded.
			Installation.writeInstallationFile(context, authId);
		}

		return authId;
	}

	/**
	 * 
	 * @param authID
	 *            authentication id used
	 * @return the list of congress available; on error it will be returned null
	 */
	public List<Congress> getCongressList(String authID)
	{
		Log.d(TAG, "getCongressList authID=" + authID);

		List<Congress> congressList = null;

		// Sends only the auth id and expects one response holding three lists: congresses,
		// sponsors and maps.
		CongressListParseResult parseResult = (CongressListParseResult)sendRequestAndParseResult(ServiceType.GET_CONGRESS_LIST, authID);

		if(parseResult != null)
		{
			// Upsert pattern used throughout: look the row up by id, insert if absent (-1 means
			// the insert failed), otherwise update (false means the update failed). Any failure
			// sets generalError and returns null. Rows already written by this call stay in the
			// open transaction and persist only if the caller marks it successful.
			for(Congress congress : parseResult.getCongressList())
			{
				Cursor c = congressDatabaseAdapter.fetchCongress(congress.getId().toString());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createCongress(congress);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + congress);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updateCongress(congress);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + congress);
						error = generalError;
						return null;
					}
				}

				// The cursor may be null, per the check above, so it is closed only when one was
				// returned.
				if(c != null)
					c.close();
			}

			// Sponsors from this response are keyed by sponsor id alone, whereas getSponsors keys
			// them by sponsor and congress together.
			for(Sponsor sponsor : parseResult.getSponsorList())
			{
				Cursor c = congressDatabaseAdapter.fetchSponsor(sponsor.getId().toString());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createSponsor(sponsor);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + sponsor);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updateSponsor(sponsor);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + sponsor);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			for(Map map : parseResult.getMapList())
			{
				// Unlike the other lookups, the map id is passed as returned by getId, without
				// toString.
				Cursor c = congressDatabaseAdapter.fetchMap(map.getId());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createMap(map);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + map);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updateMap(map);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + map);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			// Returns the parsed list only after all three groups are stored, so a non-null result
			// means every row was written.
			congressList = parseResult.getCongressList();
		}
		else
		{
			Log.d(TAG, "parseResult = null, error=" + error);
		}

		return congressList;
	}

	/**
	 * 
	 * @param authID
	 *            authentication id used
	 * @param congressId
	 *            the congress id for witch sessions are returned
	 * @return the list of sessions
	 */
	public List<Session> getSessions(String authID, String congressId)
	{
		Log.d(TAG, "getSessions authID=" + authID + ", congressId=" + congressId);

		List<Session> sessionList = null;

		// Sends the auth id and the congress id; the response holds session types, rooms and
		// sessions, which are stored in that order.
		SessionsParseResult parseResult = (SessionsParseResult)sendRequestAndParseResult(ServiceType.GET_SESSIONS_FOR_CONGRESS, authID, congressId);

		if(parseResult != null)
		{

			for(SessionType sessionType : parseResult.getSessionTypeList())
			{
				Cursor c = congressDatabaseAdapter.fetchSessionType(sessionType.getTypeId());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createSessionType(sessionType);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + sessionType);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updateSessionType(sessionType);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + sessionType);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			for(Room room : parseResult.getRoomList())
			{
				Cursor c = congressDatabaseAdapter.fetchRoom(room.getRoomId());
				if(c == null || c.getCount() == 0)
				{
					// The congress id is attached only on the insert branch; an existing room is
					// updated with the room exactly as parsed. Long.parseLong throws
					// NumberFormatException for a non-numeric congressId, and nothing here catches
					// it.
					room.setCongressId(Long.parseLong(congressId));
					long ret = congressDatabaseAdapter.createRoom(room);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + room);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updateRoom(room);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + room);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			for(Session session : parseResult.getSessionList())
			{
				Cursor c = congressDatabaseAdapter.fetchSession(session.getId().toString());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createSession(session);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + session);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updateSession(session);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + session);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			sessionList = parseResult.getSessionList();
		}
		else
		{
			Log.d(TAG, "parseResult = null, error=" + error);
		}

		return sessionList;
	}

	/*
	 * DOWNLOAD BANNER IMAGES FROM BACKEND
	 */
	public void downloadBanners()
	{

		// Tablets request the HIGH size variants and other devices the LOW ones. Two banners are
		// fetched either way, and each failure is swallowed inside downloadFile.
		if(CongressApplication.isTablet() == true)
		{
			sponsorBannerDownload(Constants.SPONSOR_BANNER_MAIN_FILE_NAME, Constants.ANDROID_MAIN_HIGH);
			sponsorBannerDownload(Constants.SPONSOR_BANNER_REGULAR_FILE_NAME, Constants.ANDROID_REGULAR_HIGH);
		}
		else
		{
			sponsorBannerDownload(Constants.SPONSOR_BANNER_MAIN_FILE_NAME, Constants.ANDROID_MAIN_LOW);
			sponsorBannerDownload(Constants.SPONSOR_BANNER_REGULAR_FILE_NAME, Constants.ANDROID_REGULAR_LOW);
		}

	}

	/*
	 * GET SPONSORS FOR CONGRESS
	 */
	public List<Sponsor> getSponsors(String authID, String congressId)
	{
		Log.d(TAG, "getSponsors authID=" + authID + ", congressId=" + congressId);

		// An early return on null keeps the loop below from dereferencing a failed result.
		SponsorsParseResult parseResult = (SponsorsParseResult)sendRequestAndParseResult(ServiceType.GET_SPONSORS_FOR_CONGRESS, authID, congressId);

		List<Sponsor> sponsorList = null;

		if(parseResult == null)
		{
			Log.d(TAG, "parseResult = null, error=" + error);
			return null;
		}

		for(Sponsor sponsor : parseResult.getSponsorList())
		{
			// The logo is downloaded synchronously for each sponsor before its row is stored.
			// downloadFile reports no failure, so the logo file name is recorded even when nothing
			// was saved.
			String logoName = sponsorLogoDownload(sponsor.getId());
			sponsor.setLogo(logoName);

			// Parses congressId for every sponsor; a non-numeric id throws NumberFormatException
			// out of this method.
			sponsor.setCongressId(Long.parseLong(congressId));

			// Keyed by sponsor id plus congress id, so the same sponsor can hold a separate row
			// for each congress.
			Cursor c = congressDatabaseAdapter.fetchSponsorByIdAndCongress(sponsor.getId().toString(), congressId);
			if(c == null || c.getCount() == 0)
			{
				long ret = congressDatabaseAdapter.createSponsor(sponsor);
				if(ret == -1)
				{
					Log.e(TAG, "failed inserting " + sponsor);
					error = generalError;
					return null;
				}
			}
			else
			{
				boolean res = congressDatabaseAdapter.updateSponsor(sponsor);
				if(res == false)
				{
					Log.e(TAG, "failed updating " + sponsor);
					error = generalError;
					return null;
				}
			}

			if(c != null)
				c.close();
		}

		sponsorList = parseResult.getSponsorList();

		return sponsorList;
	}

	/**
	 * 
	 * @param authID
	 *            authentication id used
	 * @param sessionId
	 *            the session id for witch presentations are returned
	 * @return the list of presentations
	 */
	public List<Presentation> getPresentations(String authID, String sessionId)
	{
		Log.d(TAG, "getPresentations authID=" + authID + ", sessionId=" + sessionId);

		List<Presentation> presentationList = null;

		PresentationsParseResult parseResult = (PresentationsParseResult)sendRequestAndParseResult(ServiceType.GET_PRESENTATIONS_FOR_SESSION, authID, sessionId);

		if(parseResult != null)
		{

			for(Presentation presentation : parseResult.getPresentationList())
			{
				// Looks for a saved plan entry by presentation number, which is a different key
				// from the presentation id used for the upsert below.
				Cursor planC = congressDatabaseAdapter.fetchPlanByPresentation(presentation.getNumber());

				// The myPlan flag is recomputed from existing plan rows before each store, so a
				// refreshed presentation reflects the user's plan instead of whatever the parser
				// set.
				presentation.setMyPlan((planC != null && planC.getCount() > 0));

				if(planC != null)
					planC.close();

				Cursor c = congressDatabaseAdapter.fetchPresentation(presentation.getPresentationId().toString());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createPresentation(presentation);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + presentation);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updatePresentation(presentation);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + presentation);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			// Abstracts arrive in the same response and are upserted after all presentations.
			for(Abstract abstr : parseResult.getAbstractList())
			{
				Cursor c = congressDatabaseAdapter.fetchAbstract(abstr.getAbstractId().toString());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createAbstract(abstr);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + abstr);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean res = congressDatabaseAdapter.updateAbstract(abstr);
					if(res == false)
					{
						Log.e(TAG, "failed updating " + abstr);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			presentationList = parseResult.getPresentationList();
		}
		else
		{
			Log.d(TAG, "parseResult = null, error=" + error);
		}

		return presentationList;
	}

	/**
	 * 
	 * @param authID
	 *            authentication id used
	 * @param congressId
	 *            the congress id for witch message are returned
	 * @return the list of messages
	 */
	public List<Message> getMessages(String authID, String congressId)
	{
		Log.d(TAG, "getMessages authID=" + authID + ", congressId=" + congressId);

		List<Message> messageList = null;

		// Messages for one congress, upserted by message id with the same failure rules as the
		// other lists.
		MessagesParseResult parseResult = (MessagesParseResult)sendRequestAndParseResult(ServiceType.GET_MESSAGES_FOR_CONGRESS, authID, congressId);

		if(parseResult != null)
		{
			for(Message message : parseResult.getMessageList())
			{
				Cursor c = congressDatabaseAdapter.fetchMessage(message.getId().toString());
				if(c == null || c.getCount() == 0)
				{
					long ret = congressDatabaseAdapter.createMessage(message);
					if(ret == -1)
					{
						Log.e(TAG, "failed inserting " + message);
						error = generalError;
						return null;
					}
				}
				else
				{
					boolean ret = congressDatabaseAdapter.updateMessage(message);
					if(ret == false)
					{
						Log.e(TAG, "failed updating " + message);
						error = generalError;
						return null;
					}
				}

				if(c != null)
					c.close();
			}

			messageList = parseResult.getMessageList();
		}
		else
		{
			Log.d(TAG, "parseResult = null, error=" + error);
		}

		return messageList;
	}

	/**
	 * Reads the locally stored content version of the congress and asks the server whether it is
	 * current. It returns the parsed verdict, or null with error set.
	 */
	public VersionCheckParseResult checkVersion(String authID, String congressId)
	{
		Log.d(TAG, "checkVersion authID=" + authID + ", congressId=" + congressId);

		VersionCheckParseResult parseResult = null;

		String congressVersion = null;
		try
		{
			// Opens and closes its own transaction around the lookup, so this method needs no open
			// window from the caller and leaves the adapter field null afterwards.
			openDatabaseAndStartTransaction();
			Cursor c = congressDatabaseAdapter.fetchCongress(congressId);
			if(c != null)
			{
				// A found row supplies its stored Version column; an empty cursor sends "0", so a
				// congress never stored is reported with version "0".
				if(c.getCount() != 0)
					congressVersion = c.getString(c.getColumnIndexOrThrow("Version"));
				else
					congressVersion = "0";

				c.close();
			}
			closeDatabaseAndEndTransaction();
		}
		catch(Exception e)
		{
			// Any exception leaves congressVersion null, which the check below turns into
			// generalError without sending a request.
			Log.d(TAG, "can't get version for " + congressId);
		}

		if(congressVersion == null)
		{
			error = generalError;
		}
		else
		{
			// Sends four parameters in this order: auth id, congress id, local version, and the
			// fixed string "0".
			parseResult = (VersionCheckParseResult)sendRequestAndParseResult(ServiceType.CONGRESS_VERSION_CHECK, authID, congressId, congressVersion, "0");

			if(parseResult == null)
			{
				Log.d(TAG, "parseResult = null, error=" + error);
				parseResult = null;
			}
		}

		return parseResult;
	}

	/**
	 * Empties the Abstract, Presentation, Session, Room and SessionType tables, leaving
	 * congresses, sponsors, maps and messages in place. Like the upserts, it needs an open
	 * adapter.
	 */
	public void prepareDBForUpdate()
	{
		congressDatabaseAdapter.deleteAll("Abstract");
		congressDatabaseAdapter.deleteAll("Presentation");
		congressDatabaseAdapter.deleteAll("Session");
		congressDatabaseAdapter.deleteAll("Room");
		congressDatabaseAdapter.deleteAll("SessionType");
	}

	/**
	 * Delete the notes that have no presentation
	 */
	public void deleteNotesForPresentation()
	{
		// Only the number of deleted notes is logged; it is not returned.
		int count = congressDatabaseAdapter.deleteNotesWithoutPresentation();
		Log.d(TAG, "deleteNotesForPresentation count=" + count);
	}

	/**
	 * 
	 * @param deviceId
	 *            the device id
	 * @return true if the mocked authentication id was parsed and stored; false otherwise
	 */
	public boolean initApplicationRequestMock(String deviceId)
	{
		// Parses a fixed, built-in response with the INIT_APPLICATION parser instead of calling
		// the server, then stores the resulting auth id. Unlike sendRequestAndParseResult, it does
		// not check the result's error field.
		boolean ok = false;

		Log.d(TAG, "initApplicationRequestMock deviceId=" + deviceId);

		String response = "{\"status\":\"OK\",\"authId\":\"00000000-0000-0000-0000-000000000000\"}";

		Parser parser = ParserFactory.getParser(ServiceType.INIT_APPLICATION, context);
		if(parser == null)
		{
			error = generalError;
			Log.d(TAG, "parser = null, error=" + error);
		}
		else
		{
			ParseResult parseResult = parser.parse(response);

			if(parseResult == null)
			{
				Log.d(TAG, "parseResult = null, error=" + error);
			}
			else
			{
				String authId = ((InitParseResult)parseResult).getAuthId();

				Installation.writeInstallationFile(context, authId);

				ok = true;
			}
		}

		return ok;
	}

	/**
	 * Check if there is any update for the congress.
	 * 
	 * @param activity
	 *            the activity
	 * @return the new version of the congress or null if there is no update
	 */
	public String checkUpdate(AbstractListActivity activity)
	{
		String response = null;

		// The auth id is read from default SharedPreferences under the key "AuthId". If it is
		// absent, the method returns null without contacting the server.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		String authId = preferences.getString("AuthId", null);
		if(authId != null)
		{

			VersionCheckParseResult versionCheckParseResult = null;

			// checkVersion opens and closes its own transaction, so this method needs no open
			// database.
			versionCheckParseResult = checkVersion(authId, Constants.CONGRESS_ID.toString());

			if(versionCheckParseResult != null)
			{

				// Only the two update actions produce a value; every other action, or a failed
				// check, leaves the result null. The empty-string concatenation turns the current
				// version into a String.
				if(versionCheckParseResult.getAction() == VersionCheckParseResult.Action.UPDATE_NEW_MESSAGE || versionCheckParseResult.getAction() == VersionCheckParseResult.Action.UPDATE)
				{
					response = versionCheckParseResult.getCurrentVersion() + "";

				}
			}
		}

		return response;
	}

	/**
	 * 
	 * @param authID
	 *            authentication id used
	 * @param congressId
	 *            the congress id for witch sessions are returned
	 * @return the list of sessions
	 */
	public List<Session> getSessionsMock(String authID, String congressId)
	{
		Log.d(TAG, "getSessions authID=" + authID + ", congressId=" + congressId);

		List<Session> sessionList = null;

		// A fixed JSON response is parsed locally in place of a server call; storage then follows
		// the same steps and failure rules as getSessions.
		String response = "{\"sessionType\":[{\"order\":3,\"sessionType\":\"gogu\",\"sessionTypeId\":"
				+ "\"1. gogu\",\"color\":\"#0033FF\"},{\"order\":0,\"sessionType\":\"gog\",\"sessionTypeId\":"
				+ "\"2. gogu v22\",\"color\":null},{\"order\":2,\"sessionType\":\"Concurren\","
				+ "\"sessionTypeId\":\"B. Concurrent Symposia\",\"color\":\"#FF0000\"},{\"order\":3,"
				+ "\"sessionType\":\"Educationa\",\"sessionTypeId\":\"C. Educational Sessions \"," +
				"\"color\":null},{\"order\":1,\"sessionType\":\"Plenar\",\"sessionTypeId\":\"A. Plenary Sessions\"," +
				"\"color\":null},{\"order\":1,\"sessionType\":\"Poste\",\"sessionTypeId\":\"F. Poster Sessions " +
				"\",\"color\":null}]," +
				"\"sessionRoom\":[{\"sessionRoomId\":\"Forum\"},{\"sessionRoomId\":\"Elicium 1\"}," +
				"{\"sessionRoomId\":\"G102-103\"},{\"sessionRoomId\":\"G104-105\"}," +
				"{\"sessionRoomId\":\"Elicium 2\"},{\"sessionRoomId\":\"G106-107\"}," +
				"{\"sessionRoomId\":\"Poster Area\"}]," +
				"\"sessionList\":[{\"sessionId\":137," +
				"\"sessionType\":\"B. Concurrent Symposia\",\"congress\":1," +
				"\"sessionNumber\":\"S08\",\"sessionTitle\":\"Neurodegenerative diseases\"," +
				"\"sessionRoom\":\"Forum\",\"sessionStartTime\":\"00:00:00\",\"sessionEndTime\":\"23:59:00\"," +
				"\"contentversion\":null," +
				"\"sessionDate\":\"2012-02-15\"}],\"status\":\"OK\"}";

		Parser parser = ParserFactory.getParser(ServiceType.GET_SESSIONS_FOR_CONGRESS, context);
		if(parser == null)
		{
			error = generalError;
			Log.d(TAG, "parser = null, error=" + error);
		}
		else
		{
			// The parse result is used without checking its error field, unlike the server path.
			SessionsParseResult parseResult = (SessionsParseResult)parser.parse(response);


			if(parseResult != null)
			{

				for(SessionType sessionType : parseResult.getSessionTypeList())
				{
					Cursor c = congressDatabaseAdapter.fetchSessionType(sessionType.getTypeId());
					if(c == null || c.getCount() == 0)
					{
						long ret = congressDatabaseAdapter.createSessionType(sessionType);
						if(ret == -1)
						{
							Log.e(TAG, "failed inserting " + sessionType);
							error = generalError;
							return null;
						}
					}
					else
					{
						boolean res = congressDatabaseAdapter.updateSessionType(sessionType);
						if(res == false)
						{
							Log.e(TAG, "failed updating " + sessionType);
							error = generalError;
							return null;
						}
					}

					if(c != null)
						c.close();
				}

				for(Room room : parseResult.getRoomList())
				{
					// As in getSessions, the congress id is set only when the room is inserted,
					// and a non-numeric congressId throws out of the method.
					Cursor c = congressDatabaseAdapter.fetchRoom(room.getRoomId());
					if(c == null || c.getCount() == 0)
					{
						room.setCongressId(Long.parseLong(congressId));
						long ret = congressDatabaseAdapter.createRoom(room);
						if(ret == -1)
						{
							Log.e(TAG, "failed inserting " + room);
							error = generalError;
							return null;
						}
					}
					else
					{
						boolean res = congressDatabaseAdapter.updateRoom(room);
						if(res == false)
						{
							Log.e(TAG, "failed updating " + room);
							error = generalError;
							return null;
						}
					}

					if(c != null)
						c.close();
				}

				for(Session session : parseResult.getSessionList())
				{
					Cursor c = congressDatabaseAdapter.fetchSession(session.getId().toString());
					if(c == null || c.getCount() == 0)
					{
						long ret = congressDatabaseAdapter.createSession(session);
						if(ret == -1)
						{
							Log.e(TAG, "failed inserting " + session);
							error = generalError;
							return null;
						}
					}
					else
					{
						boolean res = congressDatabaseAdapter.updateSession(session);
						if(res == false)
						{
							Log.e(TAG, "failed updating " + session);
							error = generalError;
							return null;
						}
					}

					if(c != null)
						c.close();
				}

				sessionList = parseResult.getSessionList();
			}
			else
			{
				Log.d(TAG, "parseResult = null, error=" + error);
			}

		}

		return sessionList;
	}

	/**
	 * 
	 * @param authID
	 *            authentication id used
	 * @param sessionId
	 *            the session id for witch presentations are returned
	 * @return the list of presentations
	 */
	public List<Presentation> getPresentationsMock(String authID, String sessionId)
	{
		Log.d(TAG, "getPresentations authID=" + authID + ", sessionId=" + sessionId);

		List<Presentation> presentationList = null;

		// A fixed response stands in for the server reply; the presentations and abstracts it
		// holds are stored as in getPresentations.
		String response = "{\"presentationsList\":[{\"endTime\":\"15:30:00\",\"sessionId\":137,\"presentationId\":9,"
				+ "\"abstractId\":1,\"authorsBlock\":\"block\",\"keyWords\":null,\"presentationNumber\":"
				+ "\"ES1.2\",\"abstractTitle\":\"titlu1\",\"abstractBody\":\"body text\","
				+ "\"title\":\"Neonatal screening for inherited diseases\",\"startTime\":\"14:45:00\"},"
				+ "{\"endTime\":\"14:45:00\",\"sessionId\":137,\"presentationId\":10,\"abstractId\":2,\"authorsBlock\":"
				+ "\"autori 2\",\"keyWords\":\"keyuri\",\"presentationNumber\":\"ES1.1\",\"abstractTitle\":"
				+ "\"titlu 2\",\"abstractBody\":\"text body 2\",\"title\":\"Mitochondrial diseases\","
				+ "\"startTime\":\"14:00:00\"}],\"status\":\"OK\"}";

		Parser parser = ParserFactory.getParser(ServiceType.GET_PRESENTATIONS_FOR_SESSION, context);
		if(parser == null)
		{
			error = generalError;
			Log.d(TAG, "parser = null, error=" + error);
		}
		else
		{
			PresentationsParseResult parseResult = (PresentationsParseResult)parser.parse(response);

			if(parseResult != null)
			{
				// Unlike getPresentations, no plan lookup is made, so myPlan keeps whatever value
				// the parser gave it.
				for(Presentation presentation : parseResult.getPresentationList())
				{
					Cursor c = congressDatabaseAdapter.fetchPresentation(presentation.getPresentationId().toString());
					if(c == null || c.getCount() == 0)
					{
						long ret = congressDatabaseAdapter.createPresentation(presentation);
						if(ret == -1)
						{
							Log.e(TAG, "failed inserting " + presentation);
							error = generalError;
							return null;
						}
					}
					else
					{
						boolean res = congressDatabaseAdapter.updatePresentation(presentation);
						if(res == false)
						{
							Log.e(TAG, "failed updating " + presentation);
							error = generalError;
							return null;
						}
					}

					if(c != null)
						c.close();
				}

				for(Abstract abstr : parseResult.getAbstractList())
				{
					Cursor c = congressDatabaseAdapter.fetchAbstract(abstr.getAbstractId().toString());
					if(c == null || c.getCount() == 0)
					{
						long ret = congressDatabaseAdapter.createAbstract(abstr);
						if(ret == -1)
						{
							Log.e(TAG, "failed inserting " + abstr);
							error = generalError;
							return null;
						}
					}
					else
					{
						boolean res = congressDatabaseAdapter.updateAbstract(abstr);
						if(res == false)
						{
							Log.e(TAG, "failed updating " + abstr);
							error = generalError;
							return null;
						}
					}

					if(c != null)
						c.close();
				}

				presentationList = parseResult.getPresentationList();
			}
			else
			{
				Log.d(TAG, "parseResult = null, error=" + error);
			}
		}

		return presentationList;
	}

	/**
	 * 
	 * @param authID
	 *            authentication id used
	 * @param congressId
	 *            the congress id for witch message are returned
	 * @return the list of messages
	 */
	public List<Message> getMessagesMock(String authID, String congressId)
	{
		Log.d(TAG, "getMessagesMock authID=" + authID + ", congressId=" + congressId);

		List<Message> messageList = null;

		// A fixed single-message response is parsed and stored with the same upsert rules as
		// getMessages.
		String response = "{\"messagesList\":["
				+ "{\"congressId\":2,\"messageType\":\"note\",\"messageContent\":"
				+ "\"asadsadas\",\"messageTime\":null,\"messageId\":2}],"
				+ "\"status\":\"OK\"}";

		Parser parser = ParserFactory.getParser(ServiceType.GET_MESSAGES_FOR_CONGRESS, context);
		if(parser == null)
		{
			error = generalError;
			Log.d(TAG, "parser = null, error=" + error);
		}
		else
		{
			MessagesParseResult parseResult = (MessagesParseResult)parser.parse(response);

			if(parseResult != null)
			{
				for(Message message : parseResult.getMessageList())
				{
					Cursor c = congressDatabaseAdapter.fetchMessage(message.getId().toString());
					if(c == null || c.getCount() == 0)
					{
						long ret = congressDatabaseAdapter.createMessage(message);
						if(ret == -1)
						{
							Log.e(TAG, "failed inserting " + message);
							error = generalError;
							return null;
						}
					}
					else
					{
						boolean ret = congressDatabaseAdapter.updateMessage(message);
						if(ret == false)
						{
							Log.e(TAG, "failed updating " + message);
							error = generalError;
							return null;
						}
					}

					if(c != null)
						c.close();
				}

				messageList = parseResult.getMessageList();
			}
			else
			{
				Log.d(TAG, "parseResult = null, error=" + error);
			}
		}

		return messageList;
	}

	/**
	 * Builds a congress holding only an id and a content version, then inserts or updates it. It
	 * returns the object it built, not a row read back from the database, or null with
	 * generalError if the write fails.
	 */
	public Congress getCongress(Long congressId, String contentVersion)
	{
		Log.d(TAG, "getCongress congressID=" + congressId);

		Congress congress;

		congress = new Congress();
		congress.setId(congressId);
		congress.setVersion(contentVersion);

		Cursor c = congressDatabaseAdapter.fetchCongress(congress.getId().toString());
		if(c == null || c.getCount() == 0)
		{
			long ret = congressDatabaseAdapter.createCongress(congress);
			if(ret == -1)
			{
				Log.e(TAG, "failed inserting " + congress);
				error = generalError;
				return null;
			}
		}
		else
		{
			boolean res = congressDatabaseAdapter.updateCongress(congress);
			if(res == false)
			{
				Log.e(TAG, "failed updating " + congress);
				error = generalError;
				return null;
			}
		}

		if(c != null)
			c.close();

		return congress;
	}

	/*
	 * RETRIEVE file by NAME
	 */
	public File getFileByName(String fileName)
	{
		return Installation.getFileByName(context, fileName);

	}

	public File getPathName()
	{
		return Installation.getPathName(context);
	}

	/*
	 * DOWNLOAD FILE BY TYPE FROM BACKEND and store it under fileName
	 */
	public void downloadFile(String type, String id, String fileName, String size)
	{
		try
		{
			// With size null the URL carries the given id. With a size, id is ignored and the
			// congress id constant plus the size are sent instead. For example, type T with size S
			// gives the download path followed by ?type=T&congressId=, the constant, &size=S.
			String urlString = getUrl(ServiceType.DOWNLOAD, url) + "?type=" + type + "&id=" + id;

			if(size != null)
			{

				urlString = getUrl(ServiceType.DOWNLOAD, url) + "?type=" + type + "&congressId=" + Constants.CONGRESS_ID.toString()
						+ "&size=" + size;

			}

			// Downloads go through a plain GET on MyHttpClient rather than the JSON Transport used
			// for service calls.
			HttpGet httpGet = new HttpGet();

			MyHttpClient myHttp = new MyHttpClient(context);

			URI uri = new URI(urlString);

			httpGet.setURI(uri);

			HttpResponse httpResponse = null;

			InputStream is = null;

			byte[] bytes = null;

			httpResponse = myHttp.execute(httpGet);

			// An error answer, such as 404, is not the file, so the stored copy is kept.
			if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				// Throwing here sends control to the catch below, so nothing is written and any
				// earlier copy of the file stays.
				throw new IOException("Download answered " + httpResponse.getStatusLine());
			}

			is = httpResponse.getEntity().getContent();

			Log.d("RequestHelper", "getFile" + httpResponse);

			BufferedInputStream bis = new BufferedInputStream(is);

			// The initial capacity of 8192 bytes is only a starting size; the buffer grows as
			// bytes are appended.
			ByteArrayBuffer baf = new ByteArrayBuffer(8192);

			int current = 0;

			// Reads one byte at a time into memory, so the whole file is held in memory before it
			// is written.
			while((current = bis.read()) != -1)
			{
				baf.append((byte)current);
			}
			bis.close();

			bytes = baf.toByteArray();

			// Reached only after the full body has been read, so a read failure never leaves a
			// partial file behind.
			Installation.writeFile(context, fileName, bytes);


		}

		catch(Exception ee)
		{
			// Every failure, whether URI, network, status or write, is swallowed after printing
			// the stack trace. error is not set, and callers cannot tell that the download failed.
			ee.printStackTrace();
		}

	}

	public void mapDownload()
	{
		// Uses the congress id constant as the id parameter and no size.
		downloadFile(Constants.MAP_TYPE, String.valueOf(Constants.CONGRESS_ID), Constants.MAP_FILE_NAME, null);
	}

	public void programDownload()
	{
		downloadFile(Constants.PROGRAM_TYPE, String.valueOf(Constants.CONGRESS_ID), Constants.PROGRAM_FILE_NAME, null);
	}

	public String sponsorBannerDownload(String logoName, String size)
	{
		// Returns the given name whether or not the download succeeded.
		downloadFile(Constants.SPONSOR_TYPE, Constants.CONGRESS_ID.toString(), logoName, size);

		return logoName;
	}

	public String sponsorLogoDownload(Long id)
	{

		// The file name is derived from the sponsor id; for example, id 7 gives
		// logo_sponsor_7.png. The same id, as text, is sent as the download id.
		String logoName = "logo_sponsor_" + id + ".png";
		downloadFile(Constants.SPONSOR_TYPE, id.toString(), logoName, null);

		return logoName;
	}

	public String registerDevice(String authId, String registrationId, String congressId)
	{

		String response = null;
		// Parameters go out as auth id, congress id, registration id, which differs from this
		// method's own argument order.
		ParseResult parseResult = sendRequestAndParseResult(ServiceType.REGISTER_DEVICE, authId, congressId, registrationId);

		Log.w("RequestHelper", "parseResult" + parseResult);

		if(parseResult == null)
		{
			Log.d(TAG, "parseResult = null, error=" + error);
			Log.w("RequestHelper", "parseResult" + parseResult);
		}
		else
		{
			// Returns the parsed status string on success and null on failure, with error set by
			// sendRequestAndParseResult.
			response = parseResult.getStatus();
		}

		return response;

	}

}
