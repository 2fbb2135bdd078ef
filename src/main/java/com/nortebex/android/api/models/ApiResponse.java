/*
 * Wraps every service reply: a response code, a session id and the typed payload. The field names
 * match the JSON keys, so Gson fills them directly.
 */
package com.nortebex.android.api.models;

public class ApiResponse<T> {

    private String ResponseCode;
    private String SID;
    private T Response;

    private static String activeSID;

    public String getResponseCode(){
        return ResponseCode;
    }

    public String getSID() {
        return SID;
    }

    public T getResponse(){
        // Reading the payload records this reply's SID process-wide for getActiveSID, which
        // returns an empty string until some payload has been read.
        activeSID = getSID();
        return Response;
    }

    public static String getActiveSID(){
        if(activeSID == null){
            return "";
        }
        return activeSID;
    }
}
