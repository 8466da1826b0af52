/*
 * Wraps the partner server's REST endpoints for the Android app. Each operation has a synchronous
 * method that builds a fresh JSONHttpClient, resolves an absolute URL through getUrl, and gets or
 * posts JSON. Most operations also have a public overload that runs that method inside a
 * SmaresTask built around a SmaresCallback. An instance comes from with(...) and can then be
 * configured through account, authentication and language. Authorized calls take their header
 * value from getAuthentication, which caches a bearer string per instance and otherwise asks the
 * Android AccountManager for a token. The server root comes from the app mode stored in
 * AppPreference, so the same relative paths can reach different hosts.
 */
package com.evrorex.smarespartner.webserviceHelper.smaresApi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.utilities.AppPreference;
import com.evrorex.smarespartner.utilities.ExceptionUtilities;
import com.evrorex.smarespartner.utilities.Utilities;
import com.evrorex.smarespartner.webserviceHelper.AccessToken;
import com.evrorex.smarespartner.webserviceHelper.JSONHttpClient;
import com.evrorex.smarespartner.webserviceHelper.SmaresCallback;
import com.evrorex.smarespartner.webserviceHelper.SmaresTask;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.definitions.ItemCollection;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableComment;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableObject;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittablePayment;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.submittable.SubmittableReturnItem;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue", "EmptyMethod"})
public class SmaresPartnerApi {

    // Tag for the single log line written by getImageUrl.
    private static final String TAG = SmaresPartnerApi.class.getSimpleName();
    // Relative path that getImageUrl resolves through getUrl and then appends an image id to.
    private static final String IMAGE = "service/image/";

    // Path roots grouped by server area. Every endpoint constant below is built from one of them
    // and stays relative, so it must go through getUrl before use.
    private static final String ROOT_ACCOUNT = "api/account/";
    private static final String ROOT_MONITOR = "api/monitor/";
    private static final String ROOT_CAPTAIN = "api/captain/";
    private static final String ROOT_KITCHEN = "api/kitchen/";
    private static final String ROOT_SETTINGS = "api/settings/";

    // Templates with %s are filled by String.format. The two-placeholder templates,
    // UPDATE_ITEM_STATUS and UPDATE_ORDER_STATUS, take an id first and a status value second; for
    // example, item "42" gives api/kitchen/item/42/ followed by the status value.
    private static final String ACTIVATE_ORGANIZATION = ROOT_MONITOR + "organizations/%s/open";
    private static final String ACTIVATE_ITEM = ROOT_MONITOR + "items/%s/activate";
    private static final String ACTIVATE_SERVICE = ROOT_MONITOR + "operations/%s/activate";
    private static final String ADD_COMMENT = ROOT_MONITOR + "requests/%s/comment";
    private static final String ADD_ORDER = ROOT_CAPTAIN + "requests";
    private static final String CLOSE_SESSION = ROOT_CAPTAIN + "sessions/close";
    private static final String DEACTIVATE_ORGANIZATION = ROOT_MONITOR + "organizations/%s/close";
    private static final String DEACTIVATE_ITEM = ROOT_MONITOR + "items/%s/deactivate";
    private static final String DEACTIVATE_SERVICE = ROOT_MONITOR + "operations/%s/deactivate";
    private static final String GET_ITEMS = ROOT_MONITOR + "items";
    private static final String GET_KITCHENS = ROOT_KITCHEN + "kitchens/";
    private static final String GET_ORDER = ROOT_MONITOR + "requests/%s";
    private static final String GET_ORDERS = ROOT_MONITOR + "newRequests";
    private static final String GET_ORGANIZATION = ROOT_MONITOR + "organizationInfo";
    private static final String GET_PLACE = ROOT_CAPTAIN + "locations/%s";
    private static final String GET_PLACES = ROOT_CAPTAIN + "locations";
    private static final String GET_PLACE_ITEMS = ROOT_CAPTAIN + "locations/%s/items";
    private static final String GET_SECTIONS = ROOT_CAPTAIN + "sections";
    private static final String GET_SERVER_VERSION = ROOT_CAPTAIN + "version/android";
    private static final String GET_SERVICES = ROOT_MONITOR + "operations";
    private static final String GET_SESSION =  ROOT_CAPTAIN + "session";
    private static final String GET_SESSIONS = ROOT_CAPTAIN + "sessions";
    private static final String GET_USER = ROOT_ACCOUNT + "userInfo";
    private static final String INCREASE_PRINT_COUNT = ROOT_CAPTAIN + "sessions/printCounter";
    private static final String LOGIN = ROOT_ACCOUNT + "token";
    private static final String LOGOUT = ROOT_ACCOUNT + "logout";
    private static final String ORDER_LEVELS = ROOT_SETTINGS + "requestLevels";
    private static final String PRINT_SESSION = ROOT_CAPTAIN + "sessions/print";
    private static final String RETURN_ITEMS = ROOT_CAPTAIN + "returnItems/%s";
    private static final String UPDATE_DELIVERY_CHARGES = ROOT_CAPTAIN + "sessions/delivery";
    private static final String UPDATE_DISCOUNT = ROOT_CAPTAIN + "sessions/discount";
    private static final String UPDATE_ITEM_STATUS = ROOT_KITCHEN + "item/%s/%s";
    private static final String UPDATE_ORDER = ROOT_CAPTAIN + "requests/%s";
    private static final String UPDATE_ORDER_STATUS = ROOT_MONITOR + "requests/%s/%s";

    // Account used for the token lookup. When it is null, getAuthentication picks the first
    // account of the app's account type and stores it here.
    private Account account;
    // Cached Authorization value, already prefixed with "bearer ". A null or empty value makes the
    // next getAuthentication call ask AccountManager again.
    private String authentication;
    // Needed for AccountManager, string resources and AppPreference. It is assigned only in
    // with(Context).
    private Context context;
    // Optional language override. When it is empty, getLanguage falls back to the app-wide
    // language code.
    private String language;

    // Posts a null body; the item id appears only in the path. Any failure reaches the caller as
    // an IOException, which the task wrapper of the same name receives from run().
    private void activateItem(String itemId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(ACTIVATE_ITEM, itemId));
        client.postObject(url, null, Void.class);
    }

    // Same empty-body POST pattern as activateItem, aimed at the organization open endpoint.
    private void activateOrganization(String organizationId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(ACTIVATE_ORGANIZATION, organizationId));
        client.postObject(url, null, Void.class);
    }

    // Same empty-body POST pattern, aimed at the operation activate endpoint with the service id
    // in the path.
    private void activateService(String serviceId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(ACTIVATE_SERVICE, serviceId));
        client.postObject(url, null, Void.class);
    }

    // The order id for the path is read from the comment itself, and the whole comment object is
    // sent as the body. A null order id would be formatted into the path as the text "null".
    private void addComment(SubmittableComment comment) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(ADD_COMMENT, comment.getOrderId()));
        client.postObject(url, comment, Void.class);
    }

    // Identifies the session either directly or through a location, as chosen by isLocationId, and
    // passes both values in a parameter map.
    private void closeSession(String id, boolean isLocationId, List<SubmittablePayment> payments) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("isLocationId", isLocationId);
        // A null payment list is replaced by an empty one, so toArray always has a list to work
        // on; with null payments a zero-length array is sent instead of a NullPointerException
        // being thrown.
        payments = (payments != null ? payments : new ArrayList<SubmittablePayment>());
        SubmittablePayment[] arr = payments.toArray(new SubmittablePayment[payments.size()]);

        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(CLOSE_SESSION);
        // postParams receives the id map and the payment array together in one request.
        client.postParams(url, map, arr, Void.class);
    }

    // Mirror of activateItem, aimed at the deactivate endpoint; it posts no body.
    private void deactivateItem(String itemId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(DEACTIVATE_ITEM, itemId));
        client.postObject(url, null, Void.class);
    }

    // Mirror of activateOrganization, aimed at the close endpoint.
    private void deactivateOrganization(String organizationId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(DEACTIVATE_ORGANIZATION, organizationId));
        client.postObject(url, null, Void.class);
    }

    // Mirror of activateService, aimed at the operation deactivate endpoint.
    private void deactivateService(String serviceId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(DEACTIVATE_SERVICE, serviceId));
        client.postObject(url, null, Void.class);
    }

    // Returns the cached bearer value when one exists. Otherwise it resolves an account, asks
    // AccountManager for that account's auth token and caches the outcome through
    // authentication(token).
    private String getAuthentication() {
        if (!TextUtils.isEmpty(authentication)) {
            return authentication;
        }
        String token = "";
        AccountManager manager = AccountManager.get(context);
        // An account set through account(...) takes priority. Otherwise the first account of the
        // configured type is used and kept in the field, so later lookups skip this search.
        if (account == null) {
            Account[] accounts = manager.getAccountsByType(context.getString(R.string.account_type));
            if (!Utilities.isArrayNullOrEmpty(accounts)) {
                account = accounts[0];
            }
        }
        if (account != null) {
            // getResult below blocks until the authenticator answers, and AccountManager does not
            // allow such a blocking call on the main thread. This path therefore has to run on a
            // worker thread, which every SmaresTask-based entry point relies on when it calls from
            // run().
            AccountManagerFuture<Bundle> future = manager.getAuthToken(account, "", null, null, null, null);
            try {
                Bundle bundle = future.getResult();
                token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                ExceptionUtilities.reportException(e);
            }
        }
        // An empty token stores null, so this call returns null and the next call retries the
        // lookup rather than caching the failure. A token such as "abc" is stored and returned as
        // "bearer abc".
        authentication(token);
        return authentication;
    }

    // Sends the device id headers and turns the search criteria into request parameters for the
    // kitchens endpoint.
    private KitchenCollection getKitchens(SearchCriteria searchCriteria) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());

        Map<String, Object> map = searchCriteria.getMap();
        final String url = getUrl(GET_KITCHENS);
        return client.getParams(url, map, KitchenCollection.class);
    }

    // Returns the override when it is set, and otherwise the app-wide language code on every call,
    // so a later change to the app language is picked up.
    private String getLanguage() {
        if (TextUtils.isEmpty(language)) {
            return App.getLanguageCode();
        }
        return language;
    }

    private List<OrderLevel> getOrderLevels() throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        // A TypeToken is used because erasure allows no class literal for ArrayList<OrderLevel>.
        // The token carries the element type, so the JSON list is read as OrderLevel objects.
        TypeToken<ArrayList<OrderLevel>> token = new TypeToken<ArrayList<OrderLevel>>(){};
        Type type = token.getType();
        final String url = getUrl(ORDER_LEVELS);
        return client.get(url, null, type);
    }

    // Fetches the items of one location; the location id is formatted into the captain path.
    private ItemCollection getPlaceItems(String placeId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(GET_PLACE_ITEMS, placeId));
        return client.get(url, null, ItemCollection.class);
    }

    // Although it hits the same locations endpoint as the public getPlaces(SearchCriteria), this
    // overload parses the response as a SessionCollection and adds no HasOpenSession parameter.
    private SessionCollection getPlaces(PlaceSearchCriteria searchCriteria) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());

        Map<String, Object> map = searchCriteria.getMap();
        final String url = getUrl(GET_PLACES);
        return client.getParams(url, map, SessionCollection.class);
    }

    // Builds a client with neither token nor language, so this call never reaches AccountManager.
    // The boxed Integer returned by the client is unboxed into the int result.
    private int getServerVersion() throws IOException {
        JSONHttpClient client = new JSONHttpClient();
        final String url = getUrl(SmaresPartnerApi.GET_SERVER_VERSION);
        return client.get(url, null, Integer.class);
    }

    // Lists operations from the monitor area without device headers.
    private ServiceCollection getServices() throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(GET_SERVICES);
        return client.get(url, null, ServiceCollection.class);
    }

    // Same shape as getPlaces(PlaceSearchCriteria), but aimed at the sessions endpoint and
    // filtered by the session criteria map.
    private SessionCollection getSessions(SessionSearchCriteria searchCriteria) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        Map<String, Object> map = searchCriteria.getMap();
        final String url = getUrl(GET_SESSIONS);
        return client.getParams(url, map, SessionCollection.class);
    }

    // Chooses the server root from the stored app mode and appends the relative path. For example,
    // mode -3 with a custom root lacking a final slash gets "/" added before api/monitor/items is
    // appended.
    private String getUrl(String relativePath) {
        String root = null;
        int mode = AppPreference.of(context).getAppMode();
        // -3: custom server, -2: development server, -1: production server
        switch (mode) {
            case -3:
                root = AppPreference.of(context).getCustomUrl();
                break;
            case -2:
                root = "http://dev.partner.example/";
                break;
            case -1:
                root = "https://partner.example/";
                break;
        }
        // Only the custom root can arrive without a trailing slash, because both built-in roots
        // already end with one.
        if (root != null && !root.endsWith("/")) { root += "/"; }
        return root + relativePath;
    }

    // Loads the signed-in user's profile with the device headers attached.
    private Person getUser() throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final String url = getUrl(GET_USER);
        return client.get(url, null, Person.class);
    }

    // Posts with the current bearer value and the device headers. It clears neither the cached
    // authentication nor the account on this instance.
    private void logout() throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final String url = getUrl(LOGOUT);
        client.postObject(url, null, Void.class);
    }

    // The item list itself becomes the JSON body, and the order id goes into the path.
    private void returnItems(String orderId, List<SubmittableReturnItem> items) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final String url = getUrl(String.format(RETURN_ITEMS, orderId));
        client.postObject(url, items, Void.class);
    }

    // The charge travels as a BigDecimal parameter next to id and isLocationId. Unlike
    // closeSession, no array is sent with it.
    private void updateDeliveryCharges(String id, boolean isLocationId, BigDecimal deliveryCharges) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("isLocationId", isLocationId);
        map.put("deliveryCharge", deliveryCharges);
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        final String url = getUrl(UPDATE_DELIVERY_CHARGES);
        client.postParams(url, map, Void.class);
    }

    // Same parameter layout as updateDeliveryCharges, with the amount under the key discountValue.
    private void updateDiscount(String id, boolean isLocationId, BigDecimal discountValue) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("isLocationId", isLocationId);
        map.put("discountValue", discountValue);
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        final String url = getUrl(UPDATE_DISCOUNT);
        client.postParams(url, map, Void.class);
    }

    // Resolves the root first, then fills in the item id and the status value, and posts an empty
    // body with the device headers.
    private void updateItemStatus(String itemId, OrderItemStatus status) throws IOException {
        final String url = String.format(getUrl(UPDATE_ITEM_STATUS), itemId, status.getValue());
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        client.postObject(url, null, Void.class);
    }

    // Same pattern as updateItemStatus, but aimed at the monitor requests path with an order id
    // and an order status value.
    private void updateOrderStatus(String orderId, OrderStatus status) throws IOException {
        final String url = String.format(getUrl(UPDATE_ORDER_STATUS), orderId, status.getValue());
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        client.postObject(url, null, Void.class);
    }

    // Uses the application context from App.instance, so code without a Context at hand can still
    // build an instance.
    public static SmaresPartnerApi with() {
        return with(App.instance.getApplicationContext());
    }

    // Each call returns a new instance, so the account, the cached token and the language are
    // never shared between instances.
    public static SmaresPartnerApi with(Context context) {
        SmaresPartnerApi api = new SmaresPartnerApi();
        api.context = context;
        return api;
    }

    // Fluent setter. If a bearer value is already cached, getAuthentication keeps returning it and
    // the new account is not consulted until that cache is empty.
    public SmaresPartnerApi account(Account account) {
        this.account = account;
        return this;
    }

    // Every callback overload follows this shape. run() calls the synchronous method of the same
    // name with the captured final arguments and returns null for Void operations or the fetched
    // object otherwise. The value of execute() is handed back to the caller.
    public SmaresTask<?> activateItem(final String itemId, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                activateItem(itemId);
                return null;
            }
        }.execute();
    }

    public SmaresTask<?> activateOrganization(final String organizationId, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                activateOrganization(organizationId);
                return null;
            }
        }.execute();
    }

    public SmaresTask<?> activateService(final String serviceId, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                activateService(serviceId);
                return null;
            }
        }.execute();
    }

    public SmaresTask<?> addComment(final SubmittableComment comment, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                addComment(comment);
                return null;
            }
        }.execute();
    }

    // Wraps the public synchronous addOrder, so the same request can also be made directly on a
    // worker thread.
    public SmaresTask<?> addOrder(final SubmittableObject newObject, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                addOrder(newObject);
                return null;
            }
        }.execute();
    }

    // Posts a new order object as the body to the captain requests endpoint, together with the
    // device headers.
    public void addOrder(SubmittableObject newObject) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final String url = getUrl(SmaresPartnerApi.ADD_ORDER);
        client.postObject(url, newObject, Void.class);
    }

    // Fluent setter that normalizes the token. "abc" becomes "bearer abc", while null or ""
    // becomes null, which makes getAuthentication fall back to AccountManager.
    public SmaresPartnerApi authentication(String token) {
        authentication = TextUtils.isEmpty(token) ? null : String.format("bearer %s", token);
        return this;
    }

    // Payments may be null here, because the synchronous closeSession turns null into an empty
    // array.
    public SmaresTask<?> closeSession(final String id, final boolean isLocationId, final List<SubmittablePayment> payments, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                closeSession(id, isLocationId, payments);
                return null;
            }
        }.execute();
    }

    public SmaresTask<?> deactivateItem(final String itemId, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                deactivateItem(itemId);
                return null;
            }
        }.execute();
    }

    public SmaresTask<?> deactivateOrganization(final String organizationId, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                deactivateOrganization(organizationId);
                return null;
            }
        }.execute();
    }

    public SmaresTask<?> deactivateService(final String serviceId, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                deactivateService(serviceId);
                return null;
            }
        }.execute();
    }

    // Builds a URL only and makes no request; the image id is appended as given, with no encoding.
    public String getImageUrl(String imageId) {
        Log.i(TAG, String.format("getImageUtl(imageId: %s)", imageId));
        return getUrl(IMAGE) + imageId;
    }

    public SmaresTask<?> getItems(SmaresCallback<ItemCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getItems();
            }
        }.execute();
    }

    // Fetches the monitor item list with no extra headers or parameters.
    public ItemCollection getItems() throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(GET_ITEMS);
        return client.get(url, null, ItemCollection.class);
    }

    public SmaresTask<?> getKitchens(final SearchCriteria searchCriteria, SmaresCallback<KitchenCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getKitchens(searchCriteria);
            }
        }.execute();
    }

    // Passes an empty kitchen id, which getOrder treats as absent, so no kitchenId parameter is
    // sent.
    public SmaresTask<?> getOrder(final String id, SmaresCallback<Order> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getOrder(id, "");
            }
        }.execute();
    }

    public SmaresTask<?> getOrder(final String id, final String kitchenId, SmaresCallback<Order> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getOrder(id, kitchenId);
            }
        }.execute();
    }

    // Fetches one order by id, optionally narrowed to a kitchen, and sends the device headers.
    public Order getOrder(String id, String kitchenId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final Map<String, Object> params = new HashMap<>();
        // Only a non-empty kitchen id is added; when it is missing, an empty parameter map is
        // still passed to getParams.
        if (!TextUtils.isEmpty(kitchenId)) {
            params.put("kitchenId", kitchenId);
        }
        final String url = String.format(getUrl(GET_ORDER), id);
        return client.getParams(url, params, Order.class);
    }

    public SmaresTask<?> getOrderLevels(SmaresCallback<List<OrderLevel>> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getOrderLevels();
            }
        }.execute();
    }

    public SmaresTask<?> getOrders(final OrderSearchCriteria searchCriteria, SmaresCallback<OrderCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getOrders(searchCriteria);
            }
        }.execute();
    }

    // Turns the criteria into parameters for the new-requests endpoint and sends the device
    // headers.
    public OrderCollection getOrders(OrderSearchCriteria searchCriteria) throws IOException {
        Map<String, Object> params = searchCriteria.getMap();
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final String url = getUrl(GET_ORDERS);
        return client.getParams(url, params, OrderCollection.class);
    }

    public SmaresTask<?> getOrganization(SmaresCallback<Organization> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getOrganization();
            }
        }.execute();
    }

    // Fetches the organization info for the current token, with the device headers attached.
    public Organization getOrganization() throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final String url = getUrl(GET_ORGANIZATION);
        return client.get(url, null, Organization.class);
    }

    // Synchronous only. The location id is placed in the path, and the response is parsed with
    // Session as the target class.
    public Place getPlace(String placeId) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        String url = getUrl(String.format(GET_PLACE, placeId));
        return client.get(url, null, Session.class);
    }

    public SmaresTask<?> getPlaceItems(final String placeId, SmaresCallback<ItemCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getPlaceItems(placeId);
            }
        }.execute();
    }

    // Here searchCriteria is statically a PlaceSearchCriteria, so the call resolves to the private
    // overload that takes that type, and the callback receives a SessionCollection.
    public SmaresTask<?> getPlaces(final PlaceSearchCriteria searchCriteria, SmaresCallback<SessionCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getPlaces(searchCriteria);
            }
        }.execute();
    }

    // With a plain SearchCriteria the call resolves to the public overload, and the callback
    // receives a PlaceCollection.
    public SmaresTask<?> getPlaces(final SearchCriteria searchCriteria, SmaresCallback<PlaceCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getPlaces(searchCriteria);
            }
        }.execute();
    }

    // Adds HasOpenSession=false to the criteria map before the request; Map.put overrides any
    // value the criteria already set for that key.
    public PlaceCollection getPlaces(SearchCriteria searchCriteria) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        Map<String, Object> params = searchCriteria.getMap();
        params.put("HasOpenSession", false);
        final String url = getUrl(GET_PLACES);
        return client.getParams(url, params, PlaceCollection.class);
    }

    public SmaresTask<?> getSections(SmaresCallback<List<Section>> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getSections();
            }
        }.execute();
    }

    // Uses a TypeToken, as getOrderLevels does, so that the JSON array is read as Section objects;
    // this call also sends the device headers.
    public List<Section> getSections() throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        TypeToken<ArrayList<Section>> token = new TypeToken<ArrayList<Section>>(){};
        Type type = token.getType();
        final String url = getUrl(GET_SECTIONS);
        return client.get(url, null, type);
    }

    // The task returns the boxed server version from the private getServerVersion, which sends no
    // token.
    public SmaresTask<?> getServerVersion(SmaresCallback<Integer> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getServerVersion();
            }
        }.execute();
    }

    public SmaresTask<?> getServices(SmaresCallback<ServiceCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getServices();
            }
        }.execute();
    }

    // Wraps the public getSession so the callback receives the parsed Session.
    public SmaresTask<?> getSession(final String id, final boolean isLocationId, SmaresCallback<Session> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getSession(id, isLocationId);
            }
        }.execute();
    }

    // Sends id and isLocationId as parameters to the single-session endpoint, without device
    // headers.
    public Session getSession(String id, boolean isLocationId) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("isLocationId", isLocationId);
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        final String url = getUrl(GET_SESSION);
        return client.getParams(url, map, Session.class);
    }

    // Runs the private getSessions, which attaches the device headers and the criteria map.
    public SmaresTask<?> getSessions(final SessionSearchCriteria searchCriteria, SmaresCallback<SessionCollection> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getSessions(searchCriteria);
            }
        }.execute();
    }

    // Runs the private getUser; its token lookup in getAuthentication happens inside run().
    public SmaresTask<?> getUser(SmaresCallback<Person> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return getUser();
            }
        }.execute();
    }

    // Synchronous only, with no task wrapper, so the request and any AccountManager lookup happen
    // on the calling thread.
    public void increasePrintCount(String id, boolean isLocationId) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("isLocationId", isLocationId);
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        final String url = getUrl(SmaresPartnerApi.INCREASE_PRINT_COUNT);
        client.postParams(url, map, Void.class);
    }

    // Not fluent, unlike account and authentication. An empty value makes getLanguage fall back to
    // the app language.
    public void language(String language) {
        this.language = language;
    }

    // Sends an OAuth2 password-grant form through a client without a token and returns the parsed
    // AccessToken. The instance's cached authentication is not updated; to use the new token on
    // this instance, pass it to authentication(...).
    public AccessToken login(String username, String password) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("grant_type", "password");
        map.put("username", username);
        map.put("password", password);
        map.put("scope", "oauth.partner.example");
        JSONHttpClient client = new JSONHttpClient();
        final String url = getUrl(SmaresPartnerApi.LOGIN);
        return client.postToken(url, map);
    }

    // Wraps login so the callback receives the AccessToken, or the task receives the IOException
    // thrown by run().
    public SmaresTask<?> login(final String username, final String password, SmaresCallback<AccessToken> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                return login(username, password);
            }
        }.execute();
    }

    // Wraps logout; the request carries whatever bearer value getAuthentication yields at that
    // moment.
    public SmaresTask<?> logout(SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                logout();
                return null;
            }
        }.execute();
    }

    public void printOrder(String id) {
    }

    // Synchronous only, like increasePrintCount. It posts id and isLocationId to the print
    // endpoint on the calling thread.
    public void printSession(String id, boolean isLocationId) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("isLocationId", isLocationId);
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        final String url = getUrl(SmaresPartnerApi.PRINT_SESSION);
        client.postParams(url, map, Void.class);
    }

    // Captures the order id and the item list; the list is posted as the request body unchanged.
    public SmaresTask<?> returnItems(final String orderId, final List<SubmittableReturnItem> items, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                returnItems(orderId, items);
                return null;
            }
        }.execute();
    }

    // Forwards the BigDecimal charge unchanged to the synchronous updateDeliveryCharges.
    public SmaresTask<?> updateDeliveryCharges(final String id, final boolean isLocationId, final BigDecimal deliveryCharge, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                updateDeliveryCharges(id, isLocationId, deliveryCharge);
                return null;
            }
        }.execute();
    }

    // Forwards the BigDecimal discount unchanged to the synchronous updateDiscount.
    public SmaresTask<?> updateDiscount(final String id, final boolean isLocationId, final BigDecimal discountValue, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                updateDiscount(id, isLocationId, discountValue);
                return null;
            }
        }.execute();
    }

    // Runs the private updateItemStatus, which reads the status value while building the URL.
    public SmaresTask<?> updateItemStatus(final String itemId, final OrderItemStatus status, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                updateItemStatus(itemId, status);
                return null;
            }
        }.execute();
    }

    // Wraps the public synchronous updateOrder, which can also be called directly from a worker
    // thread.
    public SmaresTask<?> updateOrder(final String orderId, final SubmittableObject object, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                updateOrder(orderId, object);
                return null;
            }
        }.execute();
    }

    // Posts the updated order object to the captain requests path with the order id and the device
    // headers.
    public void updateOrder(String orderId, SubmittableObject object) throws IOException {
        JSONHttpClient client = new JSONHttpClient(getAuthentication(), getLanguage());
        client.addHeader("Device-Id", AppPreference.of(context).getGcmId());
        client.addHeader("Device-Unique-Id", AppPreference.of(context).getUniqueId());
        final String url = getUrl(String.format(UPDATE_ORDER, orderId));
        client.postObject(url, object, Void.class);
    }

    // Runs the private updateOrderStatus, which formats the order id and the status value into the
    // monitor path.
    public SmaresTask<?> updateOrderStatus(final String orderId, final OrderStatus status, SmaresCallback<Void> callback) {
        return new SmaresTask(callback) {
            @Override
            protected Object run() throws IOException {
                updateOrderStatus(orderId, status);
                return null;
            }
        }.execute();
    }
}
