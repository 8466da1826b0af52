package com.evrorex.smarespartner.webserviceHelper;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.utilities.UriTypeAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * HttpClient for JSon objects
 */
public class JSONHttpClient {

    /**
     * Shared by all clients and by HttpException. Dates are read and written as
     * "yyyy-MM-dd'T'HH:mm:ss" with no zone, and Uri values go through UriTypeAdapter.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").registerTypeAdapter(Uri.class, new UriTypeAdapter()).create();
    /**
     * 50 seconds, applied separately to connecting and to each read.
     */
    private final int timeout = (int) TimeUnit.SECONDS.toMillis(50);
    /**
     * Every non-null entry is sent as a request header on each later GET and POST from this
     * instance.
     */
    private Map<String, Object> headers;

    /**
     * Create a basic Json Http client
     */
    public JSONHttpClient() {
        initHeaders(null);
    }

    /**
     * Create a basic Json Http client
     *
     * @param authorization the authorization
     */
    public JSONHttpClient(String authorization) {
        initHeaders(authorization);
    }

    /**
     * Create a basic Json Http client
     *
     * @param authorization the authorization
     * @param language      the wanted language
     */
    @SuppressWarnings("SameParameterValue")
    public JSONHttpClient(String authorization, String language) {
        initHeaders(authorization, language);
    }

    /**
     * Thrown for any status outside 200–205. The message is the "Message" field of a JSON error
     * body. If the body isn't valid JSON, the raw body becomes the message. If the body is empty,
     * the message stays null.
     */
    public static class HttpException extends IOException {

        private final int httpCode;

        private String message;

        public HttpException(int httpCode, String json) {
            this.httpCode = httpCode;
            try {
                ErrorMessage message = gson.fromJson(json, ErrorMessage.class);
                if (message != null) {
                    this.message = message.getMessage();
                }
            } catch (Exception e) {
                ExceptionUtilities.reportException(e);
                this.message = json;
            }
        }

        public int getHttpCode() {
            return httpCode;
        }

        @Override
        public String getMessage() {
            return message;
        }

        private static class ErrorMessage {
            @SerializedName("Message")
            private String message;

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Plain mutable entry, so parameter lists can repeat a key, which a Map can't.
     */
    public static class HashMapEntry<K, V> implements Map.Entry<K, V> {

        private final K key;

        private V value;

        public HashMapEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            final V oldValue = this.value;
            this.value = value;
            return oldValue;
        }
    }

    /**
     * Convert an InputStream to a String
     *
     * @param is the InputStream
     * @return the String representing the InputStream
     */
    private String convertStreamToString(InputStream is) {
        // Every line, the last included, gets "\n" appended, so line endings come out normalized.
        // A read error is reported and the text read so far is returned. No stream, such as the
        // error stream of a reply without a body, reads as empty.
        if (is == null) return "";
        InputStreamReader isReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isReader);
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null)
                sb.append(line).append("\n");
        } catch (IOException e) {
            ExceptionUtilities.reportException(e);
        } finally {
            try {
                isReader.close();
                reader.close();
            } catch (IOException e) {
                ExceptionUtilities.reportException(e);
            }
        }

        return sb.toString();
    }

    /**
     * Only fields declared on the runtime class itself are used, not inherited ones. Final, static
     * and null fields are skipped. The key is the SerializedName value if present, otherwise the
     * field name. An IllegalAccessException stops the loop and keeps the entries gathered so far.
     */
    private static List<Map.Entry<String, Object>> convertToListMultimap(Object src) {
        ArrayList<Map.Entry<String, Object>> list = new ArrayList<>();

        if (src == null) return list;

        Field[] fields = src.getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                // Made accessible first so private fields can be read.
                field.setAccessible(true);

                if (Modifier.isFinal(field.getModifiers())) continue;
                if (Modifier.isStatic(field.getModifiers())) continue;
                Object value = field.get(src);
                if (value == null) {
                    continue;
                }
                SerializedName serialized = field.getAnnotation(SerializedName.class);
                String fieldName = serialized == null ? field.getName() : serialized.value();
                list.add(new HashMapEntry<>(fieldName, value));
            }
        } catch (IllegalAccessException e) {
            ExceptionUtilities.reportException(e);
        }

        return list;
    }

    private static List<Map.Entry<String, Object>> convertToListMultimap(Map<String, Object> src) {
        ArrayList<Map.Entry<String, Object>> list = new ArrayList<>();

        list.addAll(src.entrySet());

        return list;
    }

    /**
     * Directly get the body of an HTTP Get request and return it
     *
     * @param url      the url to call
     * @param entryKey the list of key/value to use as GET parameters
     * @return the body of the server response
     * @throws IOException fail/success status
     */
    private String get(String url, List<Map.Entry<String, Object>> entryKey) throws IOException {

        HttpURLConnection connection = null;
        InputStream inputStream = null;

        String response;

        try {
            String urlParam = url;
            // "?" is always added, so with no parameters the URL ends in a bare "?".
            urlParam += "?";
            urlParam += urlEncodeUTF8(entryKey);
            URL address = new URL(urlParam);

            connection = (HttpURLConnection) address.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (headers != null) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) continue;
                    connection.setRequestProperty(entry.getKey(), entry.getValue().toString());
                }
            }
            int responseCode = connection.getResponseCode();

            // Only 200 to 205 count as success. Everything else, 206 included, goes to the error
            // stream and becomes an HttpException.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.getInputStream();
                response = convertStreamToString(inputStream);
            } else {
                inputStream = connection.getErrorStream();
                throw new HttpException(responseCode, convertStreamToString(inputStream));
            }
        } catch (JsonSyntaxException e) {
            ExceptionUtilities.reportException(e);
            return null;
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ExceptionUtilities.reportException(e);
            }
        }
        return response;
    }

    /**
     * Directly add an HTTP header using it's name and it's value
     *
     * @param name  the header name
     * @param value the header value
     */
    public void addHeader(String name, Object value) {
        // Headers persist, so they apply to every later request made by this instance.
        headers.put(name, value);
    }

    /**
     * Remove a previously added header
     *
     * @param name the name of the header to remove
     */
    public void removeHeader(String name) {
        headers.remove(name);
    }

    /**
     * Directly get the body of an HTTP Get request and return the data converted from JSON to the Class T
     *
     * @param url      the url to call
     * @param src      the object to use as GET parameters
     * @param classOfT the Class T of interest
     * @return the object of Class T from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T get(String url, Object src, Class<T> classOfT) throws IOException {
        // The non-null fields of src become query parameters.
        return getParams(url, convertToListMultimap(src), classOfT);
    }

    /**
     * Directly get the body of an HTTP Get request and return the data converted from JSON to the Type
     *
     * @param url    the url to call
     * @param src    the object to use as GET parameters
     * @param typeOf the Type of interest
     * @return the object of Type from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T get(String url, Object src, Type typeOf) throws IOException {
        return getParams(url, convertToListMultimap(src), typeOf);
    }

    /**
     * Directly get the body of an HTTP Get request and return the data converted from JSON to the Class T
     *
     * @param url      the url to call
     * @param src      the list of key/value to use as GET parameters
     * @param classOfT the Class T of interest
     * @return the object of Class T from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T getParams(String url, List<Map.Entry<String, Object>> src, Class<T> classOfT) throws IOException {

        String response = get(url, src);

        // An empty response body parses to null, so callers must handle a null result.
        return gson.fromJson(response, classOfT);
    }

    /**
     * Directly get the body of an HTTP Get request and return the data converted from JSON to the Type
     *
     * @param url    the url to call
     * @param src    the list of key/value to use as GET parameters
     * @param typeOf the Type of interest
     * @return the object of Type from the server response or <l>null</l>
     * @throws IOException fail/success status
     */

    public <T> T getParams(String url, List<Map.Entry<String, Object>> src, Type typeOf) throws IOException {
        String response = get(url, src);
        return gson.fromJson(response, typeOf);
    }

    /**
     * Directly get the body of an HTTP Get request and return the data converted from JSON to the Class T
     *
     * @param url      the url to call
     * @param src      the HashMap to use as GET parameters
     * @param classOfT the Class T of interest
     * @return the object of Class T from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T getParams(String url, Map<String, Object> src, Class<T> classOfT) throws IOException {
        String response = get(url, convertToListMultimap(src));
        return gson.fromJson(response, classOfT);
    }

    /**
     * Directly get the body of an HTTP Get request and return the data converted from JSON to the Type
     *
     * @param url    the url to call
     * @param src    the Map to use as GET parameters
     * @param typeOf the Type of interest
     * @return the object of Type from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T getParams(String url, Map<String, Object> src, Type typeOf) throws IOException {
        String response = get(url, convertToListMultimap(src));

        return gson.fromJson(response, typeOf);
    }

    /**
     * Send an HTTP Post request and return the response body converted from JSON to the Class T
     *
     * @param url      the url to call
     * @param src      the object to post
     * @param classOfT the Class T of interest
     * @return the object of Class T from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T postObject(String url, Object src, Class<T> classOfT) throws IOException {
        // A null object is posted as an empty body.
        return postObject(url, src != null ? gson.toJson(src) : "", classOfT);
    }

    /**
     * Send an HTTP Post request and return the response body converted from JSON to the Class T
     *
     * @param url      the url to call
     * @param src      the body to post
     * @param classOfT the Class T of interest
     * @return the object of Class T from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T postObject(String url, String src, Class<T> classOfT) throws IOException {

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStreamWriter writer = null;
        T t;

        try {
            // A null body is turned into an empty one so the write below still happens.
            if (src == null) src = "";
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Headers must be set here, before the output stream is opened, because the request is
            // committed once writing starts.
            if (headers != null) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) continue;
                    connection.setRequestProperty(entry.getKey(), entry.getValue().toString());
                }
            }

            // here we write the source object
            writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(src);
            writer.flush();

            // Asking for the status completes the request after the flushed body.
            int responseCode = connection.getResponseCode();
            if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.getErrorStream();
                throw new HttpException(responseCode, convertStreamToString(inputStream));
            }

            inputStream = connection.getInputStream();

            String response = convertStreamToString(inputStream);

            // An empty body, such as a 204 reply, parses to null.
            t = gson.fromJson(response, classOfT);

        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (writer != null) {
                    writer.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ExceptionUtilities.reportException(e);
            }
        }

        return t;
    }

    /**
     * Send an HTTP Post request and return the response body converted from JSON to the Class T
     *
     * @param url      the url to call
     * @param src      the Map to use as url parameters
     * @param classOfT the Class T of interest
     * @return the object of Class T from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T postParams(String url, Map<String, Object> src, Class<T> classOfT) throws IOException {

        // Parameters go in the query string, and the body is sent empty with the default JSON
        // Content-Type.
        url += "?";
        url += urlEncodeUTF8(convertToListMultimap(src));

        return postObject(url, null, classOfT);
    }

    /**
     * Send an HTTP Post request and return the response body converted from JSON to the Class T
     *
     * @param url          the url to call
     * @param src          the Map to use as url parameters
     * @param requestClass the all the parameters that needs to be sent in the request body
     * @param classOfT     the Class T of interest
     * @return the object of Class T from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public <T> T postParams(String url, Map<String, Object> src, Object requestClass, Class<T> classOfT) throws IOException {

        url += "?";
        url += urlEncodeUTF8(convertToListMultimap(src));

        return postObject(url, requestClass, classOfT);
    }

    /**
     * Send an HTTP Post request and return the response body converted from JSON to an AccessToken object
     *
     * @param url      the url to call
     * @param parameters the Map to send as form-encoded body
     * @return the AccessToken object from the server response or <l>null</l>
     * @throws IOException fail/success status
     */
    public AccessToken postToken(String url, Map<String, Object> parameters) throws IOException {

        // This overwrites Content-Type for the whole instance until the request is done; later
        // calls on the same client send JSON again.
        addHeader("Content-Type", "application/x-www-form-urlencoded");

        // The body is the form encoding of the map, e.g. {"username": "a b"} gives "username=a+b".
        // Pair order follows the map's iteration order.
        try {
            return postObject(url, urlEncodeUTF8(convertToListMultimap(parameters)), AccessToken.class);
        } finally {
            addHeader("Content-Type", "application/json");
        }
    }

    /**
     * Init the HTTP header needed to contact the API
     *
     * @param authorization the authorization
     */
    private void initHeaders(String authorization) {
        initHeaders(authorization, null);
    }

    /**
     * Init the HTTP header needed to contact the API
     *
     * @param authorization the authorization
     * @param language      the used language
     */
    private void initHeaders(String authorization, String language) {
        // A fresh map is created, so each constructor starts from these defaults. Authorization
        // and Accept-Language are added only when non-empty, and the Authorization value is sent
        // as given.
        headers = new HashMap<>();
        if (!TextUtils.isEmpty(authorization)) {
            addHeader("Authorization", authorization);
        }

        if (!TextUtils.isEmpty(language)) {
            addHeader("Accept-Language", language);
        }

        addHeader("Accept", "application/json");
        addHeader("Content-Type", "application/json");
        addHeader("Device-OS", "android");
    }

    private static String urlEncodeUTF8(String string) {
        try {
            // UTF-8 is always available on the platform, so the rethrow below isn't expected to
            // run.
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    private static String urlEncodeUTF8(List<Map.Entry<String, Object>> map) {
        StringBuilder string = new StringBuilder();
        for (Map.Entry<String, Object> entry : map) {
            if (string.length() > 0) {
                string.append("&");
            }
            if (entry.getKey() == null) continue;
            // Key and value are both encoded, so "q" and "a&b" give "q=a%26b". A null value
            // becomes an empty value, as in "q=".
            string.append(String.format("%s=%s", urlEncodeUTF8(entry.getKey()), urlEncodeUTF8(entry.getValue() != null ? entry.getValue().toString() : "")));
        }
        return string.toString();
    }
}
