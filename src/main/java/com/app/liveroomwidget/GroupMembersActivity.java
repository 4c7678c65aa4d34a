/*
 * Declares an activity with no members of its own beyond BaseActivity.
 */
package com.app.liveroomwidget;

import com.app.activity.BaseActivity;

public class GroupMembersActivity extends BaseActivity{
}
