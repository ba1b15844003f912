/*
 * Groups the three roles of the user home screen. The view shows member info and friendship state.
 * The presenter receives the screen's actions. The member API carries the network requests the
 * presenter makes, and its results come back through HttpCallback.
 */
package com.ralvodor.activity.common.userhomeshow;

import android.app.Activity;

import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.event.TextEvent;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.parseBean.MemberInfoParseBean;

public class UserHomeContract {

    public interface UserHomeView {
        void refreshInfo(MemberInfoParseBean parseBean);

        void setFriendshipState(boolean isFriend, FriendshipBean friendshipBean);
    }

    public interface UserHomePresenter {

        void loadMemberInfo(String targetid); // 获取成员信息

        void openSettings(boolean initBlackState, String bigIconUrl); // 打开设置界面

        void openBigImage(); // 打开大图

        void openHistory(); // 打开历史记录

        void syncContact(); // 同步用户信息到本地数据库
        /**
         * The implementation keeps the given bean as the current member and returns that same
         * bean.
         */
        MemberInfoParseBean setMemberInfo(MemberInfoParseBean parseBean); // 保存成员信息

        void callPhone(); // 给TA打电话

        void onEvent(TextEvent event); // 刷新类型

        void addMember();

        void startChat(String mtType, String imid, String className, String showName, String avatar); // 触发聊天

        /**
         * Stores the ids that the other presenter methods read later, so it is called before them.
         */
        void initParams(String targetid, String imid, String classid, String checkinid, boolean isMyself);

        void addTypedMember(int addType); // 添加类型的成员

        /**
         * The type codes match MemberApi.updateFriendship: 1 adds a friend, 2 deletes a friend, 3
         * blocks and 4 unblocks.
         */
        void changeFriendship(int type);
    }

    public interface MemberApi {
        void addMember(Activity activity, boolean enableCache, boolean autoCancel, String targetid, String addType, HttpCallback callback); // 添加好友，或者关注好友

        void updateFriendship(String targetid, int type, HttpCallback callback); // 更新好友关系

        void getMemberInfo(String targetid, String checkinid, String classid, HttpCallback callback); // 获取用户信息
    }
}
