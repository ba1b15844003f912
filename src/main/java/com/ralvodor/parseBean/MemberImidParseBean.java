/*
 * Reply bean with one check and one conversion: isTeacher tests the teacher flag, and getUserBean
 * copies the ids, nick and photo into a new ChatUser.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Reply of the member-by-IM-id lookup (parent/member/imid): who stands behind a chat id, with nick
 * and photo, and whether that member is a teacher (teacher == 1).
 */
public class MemberImidParseBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    public String memberid;
    public String imid;
    public String name;
    public String photo;
    public int teacher;

    /**
     * Only exactly 1 counts; 0, 2, or a missing value read as not a teacher.
     */
    public boolean isTeacher() {
        return teacher == 1;
    }

    /** The member as a contact row: user id, IM id, nick and photo. */
    public ChatUser getUserBean() {
        ChatUser user = new ChatUser();
        user.setUserId(memberid);
        user.setHuanxinId(imid);
        user.setNick(name);
        user.setPhoto(photo);
        // The same photo url is set as both the photo and the head icon.
        user.setHeadIcon(photo);
        return user;
    }
}
