/*
 * Declares one callback per outcome of a network call. Two receive a parsed JSON object or a
 * server response, one receives a server error, and the others each handle a specific exception
 * type, with onUnknownError taking any other exception.
 */
package app.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpHelper;

public interface NetworkErrorHandler {
    void onConnectTimeout(ConnectTimeoutException connectTimeoutException);

    void onIoError(IOException iOException);

    void onJsonError(JSONException jSONException);

    void onJsonObject(JSONObject jSONObject);

    void onMalformedUrl(MalformedURLException malformedURLException);

    void onServerError(HttpHelper.ServerError serverError);

    void onServerResponse(HttpHelper.ServerResponse serverResponse);

    void onSocketTimeout(SocketTimeoutException socketTimeoutException);

    void onUnknownError(Exception exc);
}
