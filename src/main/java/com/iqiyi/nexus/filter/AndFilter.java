package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the logical AND boolean operator to combine two or more packet
 * filters. Filtering narrows down the set of packets intercepted
 * by a listener which is partially defined by the filter. When more than two
 * filters are used, the filters are evaluated in the order they were added.
 */

public class AndFilter implements QiyiOneFilter {

    /** List of the packet filters combined by the logical AND operation to
     * filter packets. */
    private List<QiyiOneFilter> filters = new ArrayList<QiyiOneFilter>();

    /**
     * Creates an empty AND filter.
     *
     * @see #addFilter(QiyiOneFilter)
     */
    public AndFilter() {
        super();
    }

    /**
     * Creates an AND filter using the specified filters.
     *
     * @param filterArray the initial list of filters for this filter.
     */
    public AndFilter(QiyiOneFilter... filterArray) {
        // An empty argument list yields a filter that accepts every message until filters are
        // added.
        super();

        // Ensure that the filters are not null
        if (filterArray == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        // Add each filter to the internal list of filters
        for (QiyiOneFilter filter : filterArray) {
            // One null element makes the whole constructor throw, even if earlier elements were
            // valid.
            if (filter == null) {
                throw new IllegalArgumentException("Parameter cannot be null.");
            }
            this.filters.add(filter);
        }
    }

    /**
     * Adds a packet filter to the filter list.
     *
     * @param filter the packet filter to add.
     */
    public void addFilter(QiyiOneFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        filters.add(filter);
    }


    /**
     * Checks the message against every filter in the list.
     *
     * @param qyOneMessage {@link ProtoPackets.QYOneMessage} to be filtered
     * @return  True if all the filters accept.
     */
    @Override
    public boolean accept(ProtoPackets.QYOneMessage qyOneMessage) {
        // Evaluation stops at the first filter that rejects, so later filters are not called for
        // that message.
        for (QiyiOneFilter filter : filters) {
            if (!filter.accept(qyOneMessage)) {
                return false;
            }
        }
        // Also reached when the list is empty, so an empty AND filter accepts everything.
        return true;
    }

    /**
     * Returns a String representation of the filter.
     *
     * @return Returns a String representation of the filter.
     */
    public String toString() {
        // Uses the list format, e.g. "[a, b]" for two filters.
        return filters.toString();
    }
}
