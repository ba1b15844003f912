/*
 * Plain holder filled from one page of a reply-list response; every field is public and read
 * directly, and nothing here initialises or checks any of them.
 */
package com.ralvodor.sharelibrary.bean.community;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * One page of replies to a post or story: the page's replies, the total number of replies,
 * whether more pages follow, and the post's like state.
 */
public class PostListBean extends BaseBean {
    public int totalCount;
    public boolean hasMore;
    public int isLike;
    public long likeCount;
    public List<PostReply> list;
}
