/*
 * Member id and chat id are kept as strings, as the reply gives them. A null data list ends paging
 * just as an empty one does.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * Reply of the online member search (parent/member/page): one page of members matching the
 * keyword; an empty or missing list ends paging.
 */
public class MemberSearchParseBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    public List<Data> data;

    /** One member found: id, name, photo and chat id. */
    public static class Data {
        public String id;
        public String name;
        public String photo;
        public String imid;
    }
}
