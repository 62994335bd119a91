/*
 * Tag key names for a project id and a type, plus two type codes: project is 1, member is 2.
 */
package com.velreren.youxi.common.constants;

public class ProjectTags {
    public static final String TAG_PROJECT_ID = "tagProjectId";
    public static final String TAG_TYPE = "tagType";
    public static final int TYPE_PROJECT = 1;
    public static final int TYPE_MEMBER = 2;
}
