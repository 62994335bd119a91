package org.velreren.basecard.v3.data.event;

/** The event a card element carries, as the page modules hand it around. */
public class EventData {
}
