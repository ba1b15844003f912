package com.ralvodor.bean;

import java.io.Serializable;

/**
 * The member part of the check-in class reply; nothing reads its content yet.
 */
public class MemberinfoBean implements Serializable {
}
