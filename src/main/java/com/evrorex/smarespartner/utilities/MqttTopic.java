/*
 * Builds MQTT topic names under the prefix "smaresPartner/". withArgs stores extra values on the
 * constant, and toString fills the pattern with the id of the user from AppPreference, the first
 * argument, or both. It returns null whenever a needed value is missing or empty. For example,
 * SESSION_DETAILS.withArgs("42") with user id "u1" gives "smaresPartner/u1/sessions/42".
 */
package com.evrorex.smarespartner.utilities;

import android.text.TextUtils;

import com.evrorex.smarespartner.webserviceHelper.smaresApi.Person;

public enum MqttTopic {
    SESSIONS("%s/sessions"),
    SESSION_DETAILS("%s/sessions/%s"),
    ORDERS("%s/requests"),
    KITCHEN_DETAILS("kitchens/%s");

    private final String pattern;
    MqttTopic(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Held on the enum constant itself, which is shared, so toString uses whatever the latest
     * withArgs call on that constant stored.
     */
    private String[] args;
    public MqttTopic withArgs(String... args) {
        this.args = args;
        return this;
    }

    @Override
    public String toString() {
        String topicFormat = "smaresPartner/"+pattern;

        Person user = AppPreference.getInstance().getUser();
        switch (this) {
            case SESSIONS:
            case ORDERS:
                if(user == null) return null;
                if(TextUtils.isEmpty(user.getId())) return null;

                return String.format(topicFormat, user.getId());
            case SESSION_DETAILS:
                if(user == null) return null;
                if(TextUtils.isEmpty(user.getId())) return null;
                if(Utilities.isArrayNullOrEmpty(args)) return null;
                if(TextUtils.isEmpty(args[0])) return null;

                return String.format(topicFormat, user.getId(), args[0]);
            // Kitchen topics need only the argument and do not read the user.
            case KITCHEN_DETAILS:
                if(Utilities.isArrayNullOrEmpty(args)) return null;
                if(TextUtils.isEmpty(args[0])) return null;

                return String.format(topicFormat, args[0]);
        }

        return null;
    }
}
