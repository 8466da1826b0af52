/*
 * Keeps one shared MQTT client and a map from each topic to the listeners that want it. subscribe
 * registers listeners, builds the client through initClient if needed, and calls connect, which
 * either starts a connection or subscribes right away; on connect or reconnect every map key is
 * subscribed at QoS 2. Incoming messages are parsed into an id and an optional reference and
 * handed to that topic's listeners. unsubscribe drops emptied topics, and an empty map arms a
 * 10-second timer whose disconnect ends in releaseClient, which resets every field and the
 * singleton.
 */
package com.evrorex.smarespartner.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrorex.smarespartner.App;
import com.evrorex.smarespartner.infrastructure.MqttListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Holds one Paho client, shared through getInstance, and a map from each topic to its listeners.
 * It connects on the first subscribe and disconnects 10 seconds after the last topic is dropped.
 */
public class MqttUtilities {

    private final static String URI = "tcp://mqtt.example:1883";
    /**
     * Set back to null by releaseClient, so getInstance after a completed disconnect builds a new
     * object with an empty map.
     */
    private static MqttUtilities instance;
    private MqttAndroidClient client;
    /**
     * True from a started connect call until connectListener reports. While true, initClient keeps
     * the current client and connect starts no second attempt.
     */
    private boolean connecting;
    /**
     * Keys are the topics to hold at the broker; lookups use MqttTopic's own equals and hashCode,
     * while incoming topic strings go through findTopic.
     */
    private HashMap<MqttTopic, List<MqttListener>> subscriptions;
    /**
     * Non-null only while a disconnect is pending.
     */
    private Timer timer;

    /**
     * Once the client connects, every topic in the map is subscribed. This includes topics added
     * by subscribe while the connection attempt was running.
     */
    private final IMqttActionListener connectListener = new IMqttActionListener()
    {
        @Override
        public void onSuccess(IMqttToken asyncActionToken)
        {
            onConnected();
            // Cleared so that later subscribe calls can reach connect again.
            connecting = false;
            subscribeToTopics();
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception)
        {
            ThrowableExtension.printStackTrace(exception);
            // No retry is made here; the next subscribe call starts a new attempt.
            connecting = false;
            onConnectionFailed();
        }
    };

    private final IMqttActionListener disconnectListener = new IMqttActionListener()
    {
        @Override
        public void onSuccess(IMqttToken asyncActionToken)
        {
            onDisconnected();
            // Disconnect has finished, so the client is closed and all state is reset.
            releaseClient();
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception)
        {
            ThrowableExtension.printStackTrace(exception);
            // The client and the empty map are kept, and a later subscribe reuses that client if
            // it is still connected.
            onDisconnectionFailed();
        }
    };

    private final IMqttActionListener subscribeListener = new IMqttActionListener()
    {
        @Override
        public void onSuccess(IMqttToken asyncActionToken)
        {
            onSubscribed(asyncActionToken.getTopics());
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception)
        {
            ThrowableExtension.printStackTrace(exception);
            onSubscriptionFailed(asyncActionToken.getTopics());
        }
    };

    private final IMqttActionListener unsubscribeListener = new IMqttActionListener()
    {
        @Override
        public void onSuccess(IMqttToken asyncActionToken)
        {
            onUnsubscribed(asyncActionToken.getTopics());
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception)
        {
            ThrowableExtension.printStackTrace(exception);
            onUnsubscriptionFailed(asyncActionToken.getTopics());
        }
    };

    private final MqttCallbackExtended mqttCallback = new MqttCallbackExtended()
    {
        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken)
        {

        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI)
        {
            // reconnect is true for an automatic reconnect. Every topic in the map is subscribed
            // again. The first connection is handled by connectListener.
            if (reconnect)
            {
                Log.i("MqttUtilities", "RECONNECT");
                subscribeToTopics();
            }
        }

        @Override
        public void connectionLost(Throwable cause)
        {
            Log.i("MqttUtilities", "CONNECTION LOST");
        }

        @Override
        public void messageArrived(String topicName, MqttMessage message)
        {
            // The map is empty after releaseClient or once every listener has gone, so nothing can
            // receive the message.
            if (subscriptions.isEmpty()) return;

            if (message == null) return;

            Log.i("MqttUtilities", "MESSAGE ARRIVED");

            // MqttMessage.toString gives the payload as text.
            String msg = message.toString();

            if (TextUtils.isEmpty(msg))
            {
                return;
            }

            // Payload format: "<id>" or "<id>,<reference>"
            String[] strings = msg.split(",");

            // Java's split drops trailing empty parts, so "5," yields one part and a null
            // reference, while "5,a,b" yields three parts and is dropped.
            if (strings.length > 2)
            {
                return;
            }

            int messageId = 0;
            try
            {
                // For "42,orders" the id is 42 and the reference is "orders"; a non-numeric id is
                // reported and the message ignored.
                messageId = Integer.parseInt(strings[0]);
            }
            catch (NumberFormatException exception)
            {
                ExceptionUtilities.reportException(exception);
                return;
            }

            String tableReference = null;
            if (strings.length == 2)
            {
                tableReference = strings[1];
            }

            // With no matching key this is null; no null key is ever stored, so the lookup below
            // returns null and the method returns.
            MqttTopic topic = findTopic(topicName);

            List<MqttListener> listeners = subscriptions.get(topic);

            if (Utilities.isNullOrEmpty(listeners)) return;

            for (MqttListener listener : listeners)
            {
                // Null entries in the list are skipped rather than failing the loop.
                if (listener != null)
                {
                    listener.onMqttMessage(messageId, tableReference, topic);
                }
            }
        }
    };


    private MqttUtilities()
    {
        this.subscriptions = new HashMap<>();
        this.connecting = false;
    }

    /**
     * The broker hands over topic names as strings while the map is keyed by MqttTopic, so each
     * key's toString is compared in turn; the first match is returned, or null if none matches.
     */
    private MqttTopic findTopic(String input)
    {
        Set<MqttTopic> set = subscriptions.keySet();
        Iterator<MqttTopic> iterator = set.iterator();
        while (iterator.hasNext())
        {
            MqttTopic topic = iterator.next();
            if (input.equals(topic.toString()))
            {
                return topic;
            }
        }
        return null;
    }

    /**
     * Creates the object on the first call and again after releaseClient has cleared instance.
     */
    public static MqttUtilities getInstance()
    {
        if (instance == null)
        {
            instance = new MqttUtilities();
        }
        return instance;
    }

    private void onSubscribed(String... topics)
    {
        Log.i("MqttUtilities", "SUBSCRIBED");
    }

    /**
     * A connected or connecting client is kept. Otherwise a new client is built with the stored
     * unique id and AUTO_ACK. If isConnected throws, no client is created.
     */
    private void initClient()
    {
        try
        {
            // A client that is still connecting is kept even though it is not yet connected, so
            // its pending attempt is not orphaned.
            if (client != null && (client.isConnected() || connecting)) return;
        }
        catch (Exception exception)
        {
            ExceptionUtilities.reportException(exception);
            return;
        }

        Log.i("MqttUtilities", "init()");

        // The same client id across runs lets the broker keep the session, since cleanSession is
        // false in connect.
        String id = AppPreference.getInstance().getUniqueId();
        Context context = App.instance.getApplicationContext();
        client = new MqttAndroidClient(context, AppPreference.getInstance().getBrokerUrl(URI), id, MqttAndroidClient.Ack.AUTO_ACK);
        // The callback is set before any connect so that reconnects and messages are seen from the
        // start.
        client.setCallback(mqttCallback);
    }

    private void onSubscriptionFailed(String... topics)
    {
        Log.i("MqttUtilities", "SUBSCRIPTION FAILED");
    }

    /**
     * It cancels any pending disconnect so that a new subscription keeps the connection open. The
     * rest is ignored while an attempt is in progress.
     */
    private void connect()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (connecting) return;

        // Relies on initClient having set client; when already connected only the new topics need
        // subscribing.
        if (client.isConnected())
        {
            subscribeToTopics();
            return;
        }


        try
        {
            Log.i("MqttUtilities", "connect()");
            MqttConnectOptions options = new MqttConnectOptions();
            // Automatic reconnect is turned on only when ConnectionUtilities.isInternetConnected
            // returns true at this moment.
            options.setAutomaticReconnect(ConnectionUtilities.isInternetConnected());
            // With a persistent session the broker keeps this client's subscriptions and queued
            // QoS 1 and 2 messages between connections.
            options.setCleanSession(false);
            client.connect(options, null, connectListener);
            // Set only after connect returns, so a thrown MqttException leaves it false and a
            // later call can try again.
            connecting = true;
        }
        catch (MqttException exception)
        {
            ExceptionUtilities.reportException(exception);
        }
    }

    private void onUnsubscribed(String... topics)
    {
        Log.i("MqttUtilities", "UNSUBSCRIBED");
    }

    /**
     * Only one disconnect timer exists at a time. It fires after 10 seconds (10,000 ms) unless
     * connect cancels it first.
     */
    private void scheduleDisconnect()
    {
        if (client == null) return;

        // A pending timer is left alone, so further empty-map unsubscribes do not push the
        // disconnect back.
        if (timer != null) return;

        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    Log.i("MqttUtilities", "disconnect()");
                    client.disconnect(null, disconnectListener);
                    // If disconnect throws, this line is skipped and timer stays set, so later
                    // scheduleDisconnect calls return early until connect cancels it.
                    timer = null;
                }
                catch (MqttException exception)
                {
                    ExceptionUtilities.reportException(exception);
                }
            }
        }, TimeUnit.SECONDS.toMillis(10));
    }

    private void onUnsubscriptionFailed(String... topics)
    {
        Log.i("MqttUtilities", "UNSUBSCRIPTION FAILED");
    }

    /**
     * Runs after a successful disconnect. Any listeners still in the map are dropped along with
     * it.
     */
    private void releaseClient()
    {
        Log.i("MqttUtilities", "close()");

        // The callback is removed before close so no late message or reconnect reaches the reset
        // object.
        client.setCallback(null);
        client.close();
        client = null;
        subscriptions = new HashMap<>();
        connecting = false;
        instance = null;

        Log.i("MqttUtilities", "CLOSED");
    }

    private void subscribeToTopics()
    {
        try
        {
            if (subscriptions.isEmpty() || client == null)
                return;

            if (!client.isConnected())
                return;
        }
        catch (Exception exception)
        {
            ExceptionUtilities.reportException(exception);
            return;
        }

        Log.i("MqttUtilities", "subscribeToTopics()");
        MqttTopic[] mqttTopics = new MqttTopic[subscriptions.size()];
        // The array is presized, so toArray fills it in place; the order is the map's key order.
        mqttTopics = subscriptions.keySet().toArray(mqttTopics);
        String[] topics = new String[subscriptions.size()];
        for (int i = 0; i < mqttTopics.length; i++)
        {
            topics[i] = mqttTopics[i].toString();
        }
        final int[] qoss = new int[subscriptions.size()];
        // Every topic is requested at QoS 2, and the whole map is sent each time, including topics
        // already subscribed.
        Arrays.fill(qoss, 2);

        try
        {
            // One request covers all topics; its result comes back through subscribeListener.
            client.subscribe(topics, qoss, null, subscribeListener);
        }
        catch (MqttException e)
        {
            ExceptionUtilities.reportException(e);
            onSubscriptionFailed(topics);
        }
    }

    private void onConnectionFailed()
    {
        Log.i("MqttUtilities", "CONNECTION FAILED");
    }

    private void onConnected()
    {
        Log.i("MqttUtilities", "CONNECTED");
    }

    private void onDisconnectionFailed()
    {
        Log.i("MqttUtilities", "DISCONNECTION FAILED");
    }

    private void onDisconnected()
    {
        Log.i("MqttUtilities", "DISCONNECTED");
    }

    /**
     * Removes the listener from every topic. Topics left with no listeners are dropped from the
     * map, and unsubscribed at the broker while connected, and an empty map schedules the
     * disconnect. This also holds while the connection is being made or was lost.
     */
    public void unsubscribe(MqttListener listener)
    {
        boolean connected;
        try
        {
            // A null client means nothing was subscribed since the last release, so there is
            // nothing to remove.
            if (listener == null || client == null) return;

            // Read once up front so one connection state applies to the whole removal.
            connected = client.isConnected();
        }
        catch (Exception exception)
        {
            ExceptionUtilities.reportException(exception);
            return;
        }

        Log.i("MqttUtilities", "unsubscribe(MqttListener)");
        List<MqttTopic> unsubscribeTopics = new ArrayList<>();

        Set<MqttTopic> keys = subscriptions.keySet();
        Iterator<MqttTopic> iterator = keys.iterator();
        while (iterator.hasNext())
        {
            MqttTopic topic = iterator.next();
            List<MqttListener> listeners = subscriptions.get(topic);
            if (listeners.contains(listener))
            {
                listeners.remove(listener);
            }

            // Topics already left with no listeners are collected here too.
            if (Utilities.isNullOrEmpty(listeners))
            {
                unsubscribeTopics.add(topic);
            }
        }

        if (!Utilities.isNullOrEmpty(unsubscribeTopics))
        {
            String[] topics = new String[unsubscribeTopics.size()];
            for (int i = 0; i < unsubscribeTopics.size(); i++)
            {
                topics[i] = unsubscribeTopics.get(i).toString();
            }
            try
            {
                if (connected)
                    client.unsubscribe(topics, null, unsubscribeListener);
            }
            catch (MqttException exception)
            {
                ExceptionUtilities.reportException(exception);
            }

            // Topics are dropped from the map even when the unsubscribe call threw or was not made.
            for (MqttTopic topic : unsubscribeTopics)
            {
                // Keys are removed only after iteration ends, since removing through the map while
                // iterating its key set would throw ConcurrentModificationException.
                subscriptions.remove(topic);
            }
        }

        try
        {
            if (subscriptions.isEmpty())
            {
                scheduleDisconnect();
            }
        }
        catch (Exception exception)
        {
            ExceptionUtilities.reportException(exception);
        }
    }

    /**
     * A null listener or an empty topic list does nothing. Topics with an empty name are skipped,
     * and a listener is never added twice to one topic. connect then either connects or, if
     * already connected, subscribes right away.
     */
    public void subscribe(MqttListener listener, MqttTopic... topics)
    {
        if (listener == null) return;

        if (Utilities.isArrayNullOrEmpty(topics)) return;

        Log.i("MqttUtilities", "subscribe(MqttListener, String...)");

        // The client is built before topics are added so connect has a client to use.
        initClient();
        for (MqttTopic topic : topics)
        {
            // A null topic would throw here, so callers must pass non-null topics.
            if (TextUtils.isEmpty(topic.toString())) continue;

            List<MqttListener> listeners = subscriptions.get(topic);
            if (listeners == null)
            {
                listeners = new ArrayList<>();
                subscriptions.put(topic, listeners);
            }
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }

        try
        {
            // connect also cancels any pending disconnect timer, so a new subscription keeps the
            // connection.
            connect();
        }
        catch (Exception exception)
        {
            ExceptionUtilities.reportException(exception);
        }
    }
}
