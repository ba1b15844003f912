/*
 * Empty Serializable class with no fields; only the type carries meaning.
 */
package com.ralvodor.event;

import java.io.Serializable;

public class DeleteFriendMessageEvent implements Serializable{

}
