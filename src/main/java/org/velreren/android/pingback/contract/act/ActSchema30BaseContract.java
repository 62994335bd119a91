/*
 * Declares the type-30 act pingback fields, keyed only on type and resourcePage; value "30" is the
 * type its subclass assigns.
 */
package org.velreren.android.pingback.contract.act;

import org.velreren.android.pingback.annotations.KeyField;

@Deprecated
public abstract class ActSchema30BaseContract extends ActSchemaBaseContract {
    @KeyField(signature = 1, value = "30")
    protected String type;
    @KeyField(signature = 2)
    protected String resourcePage;
    protected String time; // 参数tm
}
