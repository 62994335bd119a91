/*
 * Declares the fields of the type-20 act pingback; KeyField signatures 1 to 4 follow the order the
 * subclass returns from getParamKeys, and value "20" is the type it assigns.
 */
package org.velreren.android.pingback.contract.act;

import org.velreren.android.pingback.annotations.KeyField;

@Deprecated
public abstract class ActSchema20BaseContract extends ActSchemaBaseContract {
    @KeyField(signature = 1, value = "20")
    protected String type;
    @KeyField(signature = 2)
    protected String resourcePage;
    @KeyField(signature = 3)
    protected String block;
    @KeyField(signature = 4)
    protected String resourceSeat;
    protected String position;
    protected String resource; //参数r
}
