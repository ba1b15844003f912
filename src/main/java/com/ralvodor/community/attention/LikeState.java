package com.ralvodor.community.attention;

import com.ralvodor.util.StringUtils;

/**
 * A post id parsed to an int together with its like status.
 */
public class LikeState {

    public int postIdHash;
    public int likeStatus;

    public LikeState(String postId, int likeStatus) {
        // A non-numeric post id becomes 0, so such posts share the same key.
        this.postIdHash = StringUtils.parseIntOrZero(postId);
        this.likeStatus = likeStatus;
    }

    public boolean isLiked() {
        // Only status 1 means liked.
        return likeStatus == 1;
    }
}
