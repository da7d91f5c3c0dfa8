/*
 * Holds the protocol version that each subclass writes into its body, plus the shared JSON key
 * names; subclasses turn string arguments into a request string.
 */
package com.iss.mobile.congress.app2015.serializer;

public abstract class Serializer
{
   protected String version;
   
   public static String REQUEST = "request";
   public static String TYPE_PARAM = "type";
   public static String VERSION_PARAM = "version";
   public static String AUTH_ID_PARAM = "authId";
   
   
   public Serializer (String version)
   {
       super ();
       this.version = version;
   }
   
   public abstract String generateJSONStr (String...params); 
}
