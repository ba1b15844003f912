/*
 * Shows a contact list in a RecyclerView with an alphabet side bar, and lets the user share a link
 * taken from the fragment arguments with a chosen contact. onCreateView builds the views and
 * adapter, then reload shows a loading view and calls fetchContacts. Subclasses override
 * fetchContacts to deliver a list through a callback, and showContacts then fills the adapter and
 * builds the letter-to-position index used by the side bar. Scrolling updates the bar's current
 * letter, and tapping a letter scrolls to the first contact under it. Event bus events trigger
 * reloads or refreshes between onCreate and onDestroy.
 */
package com.ralvodor.module.share.contacts.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.RecyclerItemAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.message.SecretaryAccount;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.friendship.FriendshipApi;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.event.ContactsFinishEvent;
import com.ralvodor.event.ChatListRefreshEvent;
import com.ralvodor.event.RefreshEvent;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.QuickAlphabeticBar;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.sharelibrary.view.dialog.ShareDialog;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class BaseContactsFragment extends Fragment {

    protected CusRelativeLayout contentContainer;
    protected RecyclerView recyclerView;
    /**
     * Created in createView and null before that, so the scroll listener, the fail rule,
     * showContacts and getContacts all check it before use.
     */
    protected ChatUserAdapter adapter;
    QuickAlphabeticBar alphaBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the two onEvent handlers receive events from
        // onCreate until onDestroy.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView must run before reload, because reload calls contentContainer.showLoadingView
        // and the loaded list is handed to the adapter that createView creates.
        View contentView = createView(inflater);
        reload();
        return contentView;
    }

    protected View createView(LayoutInflater inflater) {
        View container = inflater.inflate(R.layout.bm_contact_fragment_list, null);
        contentContainer = container.findViewById(R.id.container);
        alphaBar = container.findViewById(R.id.fast_scroller);
        recyclerView = container.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The adapter is only assigned after this listener is attached, so both it and the
                // bar are checked before use.
                if (alphaBar == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firtItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // Visible positions come straight from the layout manager, so an empty or missing
                // list is skipped here; the null check below only guards a null element.
                List<ChatUser> items = adapter.getItems();
                if (items == null || firtItemPosition < 0 || firtItemPosition >= items.size()) {
                    return;
                }
                ChatUser fistItem = items.get(firtItemPosition);
                // The bar letter is chosen in three cases. At the top it is "A". When the last
                // item is visible it is "#". Otherwise it is the raw first character of the first
                // visible contact's sort key. Example: with 20 items, first visible 5 and last
                // visible 19 gives 19 + 1 == 20, so "#". First visible 5 and last visible 12, with
                // key "bob", gives "b".
                if (firtItemPosition == 0) {
                    alphaBar.setCurrentLetter("A");
                } else if (lastItemPosition + 1 == adapter.getItemCount()) {
                    alphaBar.setCurrentLetter("#");
                } else {
                    if (fistItem == null) return;
                    String sort = fistItem.getSortKey();
                    if (TextUtils.isEmpty(sort)) return;
                    alphaBar.setCurrentLetter(sort.substring(0, 1));
                }
            }
        });
        adapter = new ChatUserAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return container;
    }

    public void reload() {
        // Shows the loading view before fetching; only showContacts hides it again, once a fetch
        // succeeds.
        contentContainer.showLoadingView();
        loadContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    public void loadContacts() {
        // Passes sync as false here, while refreshContacts passes true; the flag reaches the
        // subclass fetch unchanged.
        fetchContacts(false, new EmptyResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> result) {
                showContacts(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                contentContainer.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
                    @Override
                    public boolean handlesRetry() {
                        // Reports true only when the adapter already holds a non-empty list from
                        // an earlier successful load.
                        return adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty();
                    }

                    @Override
                    public void onFailShown() {

                    }

                    @Override
                    public void onRetryClicked() {
                        // Retrying goes through reload, so the loading view is shown again and the
                        // non-sync fetch is repeated.
                        reload();
                    }
                });
            }
        });
    }

    public void refreshContacts() {
        fetchContacts(true, new EmptyResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> result) {
                showContacts(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Unlike loadContacts, this uses a plain retry callback with no rule, but retry
                // still goes through reload, so the retried fetch is non-sync.
                contentContainer.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
                    @Override
                    public void onRetry() {
                        reload();
                    }
                });
            }
        });
    }

    /**
     * Full reload: shows the loading view and fetches with sync false.
     */
    public void onEvent(RefreshEvent event) {
        reload();
    }

    /**
     * Refreshes without showing the loading view first, fetching with sync true.
     */
    public void onEvent(ChatListRefreshEvent event) {
        refreshContacts();
    }


    /**
     * Does nothing in the base class. A subclass must override it and call onSuccess or onFailure
     * on callback, or a view shown by reload stays in its loading state.
     */
    protected void fetchContacts(boolean sync, ResultCallback<List<ChatUser>> callback) {

    }

    /**
     * Never returns null. It gives a new empty list when there is no adapter or no items;
     * otherwise it gives whatever the adapter's getItems returns.
     */
    public List<ChatUser> getContacts() {
        if (adapter == null) return new ArrayList<>();
        if (adapter.getItems() == null) return new ArrayList<>();
        return adapter.getItems();
    }

    private void showContacts(List<ChatUser> contacts) {
        contentContainer.hideLoadingView();
        // Null and empty results are treated the same and show the subclass's empty message; the
        // adapter and the alpha index keep their earlier contents.
        if (contacts == null || contacts.isEmpty()) {
            contentContainer.showEmptyText(getEmptyMessage());
            return;
        }
        if (adapter != null) {
            contentContainer.showListView();
            adapter.setItems(contacts);
            buildAlphaIndex(contacts);
        }

    }

    /**
     * Both this and getEmptyMessage default to empty strings, which subclasses override with their
     * own title and empty-list text.
     */
    public CharSequence getTitle() {
        return "";
    }

    protected String getEmptyMessage() {
        return "";
    }

    private void buildAlphaIndex(final List<ChatUser> contacts) {
        if (alphaBar == null || contacts == null) {
            return;
        }
        // Maps each index letter to the position of its first contact in contacts, the same list
        // passed to setItems, so the stored value can be scrolled to directly.
        final HashMap<String, Integer> alphaIndexer = new HashMap<>();

        for (int i = 0; i < contacts.size(); i++) {
            ChatUser user = contacts.get(i);
            // Secretary accounts get no index entry but still advance i, so later positions stay
            // aligned with the adapter. Example: secretary at 0, "Amy" at 1, "Alan" at 2 and "Bob"
            // at 3 gives A→1 and B→3.
            if (SecretaryAccount.isSecretaryId(user.getMemberid())) continue;
            String name = user.getSortKey();
            String key = getSortLetter(name);
            // 避免重复
            if (!alphaIndexer.containsKey(key)) {
                alphaIndexer.put(key, i);
            }
        }

        alphaBar.setAlphaIndexer(alphaIndexer);
        alphaBar.setOnSelectListener(new QuickAlphabeticBar.OnSelectListener() {

            @Override
            public void onSelectionCleared() {

            }

            @Override
            public void onLetterSelected(String letter) {
                if (recyclerView != null) {
                    Integer position = alphaIndexer.get(letter);
                    // Letters that have no contacts are absent from the map, so selecting them
                    // does nothing.
                    if (position == null) return;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // An offset of 0 puts the letter's first contact at the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    /**
     * 取首个字符作为索引字母（大写），不是英文字母时返回 #
     */

    private String getSortLetter(String inputString) {
        if (null == inputString) {
            return "#";
        }

        if (inputString.trim().length() == 0) {
            return "#";
        }

        // Leading spaces are removed first. Example: " alice" gives 'a' and returns "A", while
        // "3d" or a non-Latin first character returns "#".
        char firstChar = inputString.trim().substring(0, 1).charAt(0);

        // The pattern is matched against one character only, so it just tests whether that
        // character is an ASCII letter.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(firstChar + "").matches()) {
            return (firstChar + "").toUpperCase(Locale.CHINESE);
        } else {
            return "#";
        }
    }


    class ChatUserAdapter extends RecyclerItemAdapter<ChatUser, ChatUserAdapter.ContactViewHolder> {

        public ChatUserAdapter(Context context) {
            super(context);
        }

        public ChatUserAdapter(Context context, List<ChatUser> datas) {
            super(context, datas);
        }

        @Override
        public int getLayoutId() {
            return R.layout.bm_contact_layout_contacts_item;
        }

        @Override
        public ContactViewHolder createViewHolder(View parent, int position) {
            return new ContactViewHolder(parent);
        }

        @Override
        public void bindItem(int position, View itemView, final ContactViewHolder holder, final ChatUser mUser) {
            // A letter header is shown only where the letter changes from the previous row.
            // Example: a previous row "Bob" and a current row "Bella" both map to "B", so the
            // header is hidden; a current row "Carl" shows "C".
            String currentKey = getSortLetter(mUser.getSortKey());
            String prevKey = "";
            if (position > 0) {
                ChatUser prev = getItems().get(position - 1);
                // A secretary in the previous row leaves prevKey as "". Since getSortLetter never
                // returns "", the contact after a secretary always shows its header.
                if (!SecretaryAccount.isSecretaryId(String.valueOf(prev.getMemberid()))) {
                    prevKey = getSortLetter(prev.getSortKey());
                }
            }

            // Secretary rows never show a header, whatever their sort key.
            if (prevKey.equals(currentKey) || SecretaryAccount.isSecretaryId(mUser.getMemberid())) {
                holder.alphaView.setVisibility(View.GONE);
            } else {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(currentKey);
            }

            holder.nameView.setText(mUser.getRemarkIfExits());
            ImageLoaders.displayImage(getAdapterContext(), (Object) mUser.getPhoto(), (ImageView) holder.avatarView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = getArguments();
                    // The share payload comes from the fragment arguments under
                    // AppConstants.mapParamsKey. title, contentString and contentUrl must be
                    // non-empty or the tap does nothing, while imgurl may be empty.
                    HashMap<String, String> map = (HashMap<String, String>) bundle.getSerializable(AppConstants.mapParamsKey);
                    final String title = map.get("title");
                    final String contentString = map.get("contentString");
                    final String imgurl = map.get("imgurl");
                    final String contentUrl = map.get("contentUrl");
                    if (TextUtils.isEmpty(title) ||
                            TextUtils.isEmpty(contentString) ||
                            TextUtils.isEmpty(contentUrl)) {
                        return;
                    }

                    // The share dialog opens only when this check reports isFriend as true;
                    // otherwise a toast is shown and nothing is sent.
                    FriendshipApi.fetchContactAllowed(mUser.getMemberid(), new FriendshipApi.PermissionCallback() {
                        @Override
                        public void onResult(boolean isFriend) {
                            if (isFriend) {
                                new ShareDialog.ShareDialogBuilder(getActivity())
                                        .setTitle(title)
                                        .setAvatarUrl(mUser.getPhoto())
                                        .setUserName(mUser.getNick())
                                        .setActionListener(new ShareDialog.ShareActionListener() {
                                            @Override
                                            public void onConfirm(String content) {
                                                // The link message is sent first. The text typed in
                                                // the dialog follows only if it is non-empty, and
                                                // the ContactsFinishEvent is posted after both
                                                // sends.
                                                MessageSender.sendLinkMessage(mUser.getImid(), title, contentString, imgurl, contentUrl);
                                                if (!TextUtils.isEmpty(content)) {
                                                    MessageSender.sendTextMessage(mUser.getImid(), content);
                                                }
                                                ToastUtils.showBottomToastRes(R.string.share_success);
                                                EventBusHelper.post(new ContactsFinishEvent());
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        })
                                        .build()
                                        .show();
                            } else {
                                ToastUtils.showBottomToast("您不是对方的好友，请先添加对方为好友");
                            }
                        }
                    });
                }
            });
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public TextView alphaView;
            public RoundedCornerImageView avatarView;

            /**
             * Looks up the name, letter header and avatar views once per holder so bindItem can
             * reuse them.
             */
            public ContactViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.text);
                alphaView = (TextView) itemView.findViewById(R.id.alpha);
                avatarView = (RoundedCornerImageView) itemView.findViewById(R.id.image);
            }
        }
    }

}
