package com.ralvodor.parseBean;

import java.io.Serializable;

/**
 * The notice part of the client-restart reply; nothing reads its content yet.
 */
public class NoticeBean implements Serializable {
}
