package com.talvivia.nanhang.service;

/**
 * The app's TIME_TICK receiver; same job as receiver.AlarmReceiver.
 */
public class AlarmReceiver extends com.talvivia.nanhang.receiver.AlarmReceiver {
}
