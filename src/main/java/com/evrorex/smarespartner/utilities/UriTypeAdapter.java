/*
 * Gson adapter that writes a Uri as its string form and reads a JSON string back into a Uri. The
 * adapter has to be registered with a Gson builder for the Uri type. Deserialising goes through
 * parseUri, which callers can also use directly.
 */
package com.evrorex.smarespartner.utilities;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriTypeAdapter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {

    @Override
    public JsonElement serialize(Uri uri, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(uri.toString());
    }

    @Override
    public Uri deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return parseUri(json, type, context);
    }

    public Uri parseUri(JsonElement json, Type type, JsonDeserializationContext context) {
        // getAsString expects a JSON primitive; another element type makes Gson throw.
        String value = json.getAsString();

        // TextUtils.isEmpty also covers null, so both null and empty text give Uri.EMPTY instead
        // of going to Uri.parse.
        if (TextUtils.isEmpty(value))
            return Uri.EMPTY;

        return Uri.parse(value);
    }
}
