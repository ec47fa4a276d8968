/*
 * Builds a Gson-mapped Error from any Throwable. parse prefers the JSON object that readErrorBody
 * finds in an HTTP error body, falls back to an object holding only the HTTP code, and starts
 * empty for other failures. In every case a missing or null message is filled from the throwable's
 * localized message.
 */
package com.cytevik.customer.utils;

import com.cytevik.customer.models.appointment.Error;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns a failed call into the server's error ({statusCode, message}). An HTTP error carries it in
 * its body as {"error": {...}}; any other failure (no connection, unreadable answer) becomes an
 * error with the failure's message and no status code.
 */
public class ErrorParser {

    public static Error parse(Throwable throwable) {
        JsonObject error = null;
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            error = readErrorBody(response);
            // An unreadable or unsuitable body still keeps the HTTP code, e.g. a 502 with an HTML
            // page becomes {statusCode: 502, message: exception text}.
            if (error == null) {
                error = new JsonObject();
                error.addProperty("statusCode", ((HttpException) throwable).code());
            }
        }
        if (error == null) {
            error = new JsonObject();
        }
        // A message from the server body wins, and the throwable's text only fills the gap; when
        // the body is used, its own statusCode is taken as is.
        if (!error.has("message") || error.get("message").isJsonNull()) {
            error.addProperty("message", throwable.getLocalizedMessage());
        }
        return new Gson().fromJson(error, Error.class);
    }

    public static Error parseError(Throwable throwable) {
        return parse(throwable);
    }

    private static JsonObject readErrorBody(Response<?> response) {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        try {
            JsonElement body = JsonParser.parseString(response.errorBody().string());
            if (!body.isJsonObject()) {
                return null;
            }
            JsonObject object = body.getAsJsonObject();
            if (object.has("error") && object.get("error").isJsonObject()) {
                return object.getAsJsonObject("error");
            }
            // A top-level object with neither field, e.g. {"ok":false}, counts as no error body.
            return object.has("message") || object.has("statusCode") ? object : null;
        } catch (Exception e) {
            return null;
        }
    }
}
