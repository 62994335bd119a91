/*
 * Stores the Condition that Condition.create builds from the JSON, typed as T. It matches another
 * GenericResult when equals on the two stored values agrees.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.condition.Condition;

public class GenericResult<T extends Condition> extends Result {

    private T value = null;

    @Override
    protected void parseDetail(String json) {
        // A null from Condition.create leaves value as it was.
        Condition result = Condition.create(json);
        if (result != null) {
            try {
                value = (T) result;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean matches(Result r) {
        // The raw instanceof test accepts any GenericResult, so only the stored values decide, and
        // two null values match.
        if (!(r instanceof GenericResult)) {
            return false;
        }
        GenericResult<T> another = (GenericResult) r;
        return this.value == null ? another.value == null : this.value.equals(another.value);
    }

    public T getValue() {
        return value;
    }

}
