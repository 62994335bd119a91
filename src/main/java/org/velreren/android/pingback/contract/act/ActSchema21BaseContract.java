/*
 * Declares the type-21 act pingback fields: type, resourcePage and block are key fields with
 * signatures 1 to 3, and value "21" is the type the subclass assigns.
 */
package org.velreren.android.pingback.contract.act;

import org.velreren.android.pingback.annotations.KeyField;

@Deprecated
public abstract class ActSchema21BaseContract extends ActSchemaBaseContract {
    @KeyField(signature = 1, value = "21")
    protected String type;
    @KeyField(signature = 2)
    protected String resourcePage;
    @KeyField(signature = 3)
    protected String block;
    protected String position;
    protected String itemList;
}
