package org.velreren.basecore.widget;

/**
 * How the tab strip marks the selected tab: a line, a smile curve or a gradient bar.
 */
public enum TabStripIndicatorType {
    LINE, SMILE, GRADIENT
}
