/*
 * Callback for one received MQTT message: its id, text content and topic.
 */
package com.evrorex.smarespartner.infrastructure;

import com.evrorex.smarespartner.utilities.MqttTopic;

public interface MqttListener {
	void onMqttMessage(int messageId, String messageContent, MqttTopic topic);
}
