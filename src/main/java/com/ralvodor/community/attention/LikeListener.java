/*
 * Both calls get the same three values, the row's data index plus the post and plate ids.
 */
package com.ralvodor.community.attention;

/**
 * Likes or un-likes a post shown in a member's post list (CommunityInfoAdapter); the position is
 * the row's data index, so the list can update that row.
 */
public interface LikeListener {

    void onLike(int position, String postId, String plateId);

    void onCancelLike(int position, String postId, String plateId);
}
