/*
 * String codes compared, case-insensitively, against an audit record's status field.
 */
package com.velreren.youxi.business.project.usecase.status;

public class AuditStatus {

    public static final String AUDIT_PASS = "1";
    public static final String AUDIT_FAIL = "0";
}
