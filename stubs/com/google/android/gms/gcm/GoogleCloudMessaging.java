/*
 * Stand-in for play-services-gcm's GoogleCloudMessaging, which no registry serves in the form the
 * app calls: it hands out a registration id (a random token kept by the one instance of the
 * process) and tells the type of a received GCM intent. It delivers nothing by itself: push
 * messages reach the app only as broadcasts with the action RECEIVE, sent by whoever plays the
 * push service.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    /** Action of the broadcasts that carry push messages. */
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static GoogleCloudMessaging instance;

    public String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Returns this instance's registration id, made on the first call.
     *
     * @throws IOException when no sender id is given
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
            throw new IOException("MISSING_SENDER");
        }
        if (registrationId == null) {
            registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
        }
        return registrationId;
    }

    /**
     * The "message_type" extra of a RECEIVE intent, or MESSAGE_TYPE_MESSAGE when it has none;
     * null for any other intent.
     */
    public String getMessageType(Intent intent) {
        if (!RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
