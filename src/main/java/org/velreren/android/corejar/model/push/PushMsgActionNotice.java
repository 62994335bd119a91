package org.velreren.android.corejar.model.push;

/** The notice part of a push message's action. */
public class PushMsgActionNotice {
}
