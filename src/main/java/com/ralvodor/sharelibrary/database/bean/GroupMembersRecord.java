/*
 * Database row for the xUtils DbUtils mapping. groupId is the key, and membersJson holds the reply
 * text.
 */
package com.ralvodor.sharelibrary.database.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * The last member list fetched for one group, kept as the reply's JSON.
 */
public class GroupMembersRecord {
    @Id
    @NoAutoIncrement
    public String groupId;
    public String membersJson;
}
