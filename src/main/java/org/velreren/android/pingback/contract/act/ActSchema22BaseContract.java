/*
 * Declares the type-22 act pingback fields: only type and resourcePage are key fields, value "22"
 * is the type the subclass assigns, and the s2 to s4 fields are not part of the key.
 */
package org.velreren.android.pingback.contract.act;

import org.velreren.android.pingback.annotations.KeyField;

@Deprecated
public abstract class ActSchema22BaseContract extends ActSchemaBaseContract {
    @KeyField(signature = 1, value = "22")
    protected String type;
    @KeyField(signature = 2)
    protected String resourcePage;
    protected String extraS2; //上报自定义信息 s2
    protected String extraS3; //上报自定义信息 s3
    protected String extraS4; //上报自定义信息 s4
}
