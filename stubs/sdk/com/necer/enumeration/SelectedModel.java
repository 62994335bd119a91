/* Stand-in for NCalendar 5.x (com.necer, jcenter only; not served by Maven Central): how many days a calendar keeps selected; one. */
package com.necer.enumeration;

public enum SelectedModel {
    SINGLE_SELECTED
}
