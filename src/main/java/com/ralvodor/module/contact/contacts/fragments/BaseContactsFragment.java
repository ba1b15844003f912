/*
 * Shows contacts as an alphabetically grouped list with a letter bar; subclasses supply the
 * loading through fetchContacts. onCreateView builds the views and calls refresh, which shows the
 * loading view and runs a load. Results reach showUsers, which fills the adapter and rebuilds the
 * letter-to-position index the bar jumps with. Between onCreate and onDestroy the fragment listens
 * for events: a RefreshEvent starts a full load and a ChatListRefreshEvent a cache reload. Row
 * headers and the bar both use getSortLetter, and the secretary account gets neither a header nor
 * an index entry.
 */
package com.ralvodor.module.contact.contacts.fragments;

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

import com.ralvodor.adapter2.RecyclerItemAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.message.SecretaryAccount;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.chatting.forward.ForwardHelper;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.event.ChatListRefreshEvent;
import com.ralvodor.event.RefreshEvent;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.QuickAlphabeticBar;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class BaseContactsFragment extends Fragment {

    protected RecyclerView recyclerView;

    QuickAlphabeticBar alphabeticBar;

    protected CusRelativeLayout container;

    protected ContactsAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before refresh, because refresh uses the container that initView looks
        // up.
        View view = initView(inflater);

        refresh();
        return view;
    }

    protected View initView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.bm_contact_fragment_list, null);

        container = (CusRelativeLayout) contentView.findViewById(R.id.container);
        alphabeticBar = (QuickAlphabeticBar) contentView.findViewById(R.id.fast_scroller);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps the bar's highlighted letter in step with the scroll position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (alphabeticBar == null) {
                    return;
                }

                if (adapter == null) {
                    return;
                }

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int posFirstVisibleItem = manager.findFirstVisibleItemPosition();
                int posLastVisibleItem = manager.findLastVisibleItemPosition();

                // An empty or missing list, or no visible position, is skipped before the item at
                // the first visible position is read.
                List<ChatUser> items = adapter.getItems();
                if (items == null || posFirstVisibleItem < 0 || posFirstVisibleItem >= items.size()) {
                    return;
                }
                ChatUser visibleChatUser = items.get(posFirstVisibleItem);
                // The top of the list always highlights "A" and a fully scrolled bottom highlights
                // "#". For example, with 30 items and item 29 as the last visible one, 29 + 1 ==
                // 30 selects "#". Any other position uses the first visible user's sort key.
                if (posFirstVisibleItem == 0) {
                    alphabeticBar.setCurrentLetter("A");
                } else if (posLastVisibleItem + 1 == adapter.getItemCount()) {
                    alphabeticBar.setCurrentLetter("#");
                } else {
                    if (visibleChatUser != null) {
                        String visibleSortKey = visibleChatUser.getSortKey();
                        if (!TextUtils.isEmpty(visibleSortKey)) {
                            // Uses the raw first character of the sort key, without the
                            // upper-casing or "#" mapping that getSortLetter applies.
                            alphabeticBar.setCurrentLetter(visibleSortKey.substring(0, 1));
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        adapter = new ContactsAdapter(getContext());
        recyclerView.setAdapter(adapter);

        return contentView;
    }

    /**
     * Needs the container, so it can only run after initView.
     */
    public void refresh() {
        container.showLoadingView();
        loadContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Loads with fromCache false. On failure the fail view's rule reports handlesRetry as true
     * only when the adapter already holds items, such as a failed refresh over a list that is
     * already shown.
     */
    public void loadContacts() {
        fetchContacts(false, new EmptyResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> users) {
                showUsers(users);
            }

            @Override
            public void onFailure(int code, String msg) {
                container.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
                    @Override
                    public boolean handlesRetry() {
                        return adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty() ? true : false;
                    }

                    @Override
                    public void onRetryClicked() {
                        refresh();
                    }

                    @Override
                    public void onFailShown() {

                    }
                });
            }
        });
    }

    /**
     * Loads with fromCache true. On failure, retrying runs a full refresh rather than another
     * cache read.
     */
    public void reloadFromCache() {
        fetchContacts(true, new EmptyResultCallback<List<ChatUser>>() {
            @Override
            public void onSuccess(List<ChatUser> users) {
                showUsers(users);
            }

            @Override
            public void onFailure(int code, String msg) {
                container.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
                    @Override
                    public void onRetry() {
                        refresh();
                    }
                });
            }
        });
    }

    // Overridden by subclasses to load their contact list
    protected void fetchContacts(boolean fromCache, final ResultCallback<List<ChatUser>> callback) {

    }

    /**
     * Called for a RefreshEvent while the fragment is registered; it starts a full reload with the
     * loading view.
     */
    public void onEvent(RefreshEvent event) {
        refresh();
    }

    /**
     * Called for a ChatListRefreshEvent; it reloads through the cached path.
     */
    public void onEvent(ChatListRefreshEvent event) {
        reloadFromCache();
    }

    /**
     * Never returns null: a missing adapter or item list gives a new empty list, and otherwise it
     * returns what getItems gives.
     */
    public List<ChatUser> getUsers() {
        if (adapter == null) {
            return new ArrayList<>();
        }
        if (adapter.getItems() == null) {
            return new ArrayList<>();
        }
        return adapter.getItems();
    }

    /**
     * The loading view is hidden in both branches. A null or empty list shows the subclass's empty
     * text; otherwise the items are set and the index is rebuilt to match them.
     */
    private void showUsers(List<ChatUser> users) {
        container.hideLoadingView();
        if (users == null || users.isEmpty()) {
            container.showEmptyText(getEmptyText());
        } else {
            if (adapter != null) {
                container.showListView();
                adapter.setItems(users);
                setupAlphaIndexer(users);
            }
        }
    }

    /**
     * Records only the first position of each letter, which marks where that group starts because
     * the list arrives sorted. Positions are list indexes that count the secretary: [secretary,
     * "anna", "bob", "ben"] gives {"A": 1, "B": 2}.
     */
    private void setupAlphaIndexer(List<ChatUser> users) {
        if (alphabeticBar == null) {
            return;
        }
        if (users == null) {
            return;
        }
        // First list position for each index letter; the secretary account is left out
        final HashMap<String, Integer> indexer = new HashMap<>();
        for (int i = 0; i < users.size(); i++) {
            ChatUser user = users.get(i);
            if (SecretaryAccount.isSecretaryId(user.getMemberid())) {
                continue;
            }

            String letter = getSortLetter(user.getSortKey());
            if (!indexer.containsKey(letter)) {
                indexer.put(letter, i);
            }
        }
        alphabeticBar.setAlphaIndexer(indexer);

        alphabeticBar.setOnSelectListener(new QuickAlphabeticBar.OnSelectListener() {
            @Override
            public void onSelectionCleared() {

            }

            @Override
            public void onLetterSelected(String letter) {
                if (recyclerView != null) {
                    Integer position = indexer.get(letter);
                    if (position != null) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
    }

    /**
     * Trims the key and looks at its first character: an ASCII letter comes back upper-cased and
     * anything else, including a null or blank key, becomes "#". For example, " zhang" gives "Z"
     * and "3abc" gives "#".
     */
    private String getSortLetter(String sortKey) {
        if (sortKey == null) {
            return "#";
        }
        if (sortKey.trim().length() == 0) {
            return "#";
        }
        char firstChar = sortKey.trim().substring(0, 1).charAt(0);

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(firstChar + "").matches()) {
            return (firstChar + "").toUpperCase(Locale.CHINESE);
        } else {
            return "#";
        }
    }

    /** Gives the page the arguments its factory sets: the kindergarten and the class. */
    static <F extends BaseContactsFragment> F withClass(F fragment, String kindergartenId, String classId) {
        Bundle bundle = new Bundle();
        bundle.putString("kindergartenid", kindergartenId);
        bundle.putString("classid", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Default title is empty; subclasses override it.
     */
    public CharSequence getTitle() {
        return "";
    }

    protected String getEmptyText() {
        return "";
    }

    /**
     * Binds ChatUser rows, drawing a letter header above the first row of each group.
     */
    class ContactsAdapter extends RecyclerItemAdapter<ChatUser, ContactsAdapter.ContactViewHolder> {

        public ContactsAdapter(Context context) {
            super(context);
        }

        public ContactsAdapter(Context context, List<ChatUser> items) {
            super(context, items);
        }

        @Override
        public int getLayoutId() {
            return R.layout.bm_contact_layout_contacts_item;
        }

        @Override
        public ContactViewHolder createViewHolder(View item, int viewType) {
            return new ContactViewHolder(item);
        }

        @Override
        public void bindItemView(final int position, View itemView, ContactViewHolder viewHolder, final ChatUser item) {
            // A header shows when this row's letter differs from the previous row's. A previous
            // secretary row counts as "", so the row after it always gets a header. For example,
            // [secretary, "anna", "amy"] puts "A" above row 1 and nothing above row 2.
            String letter = getSortLetter(item.getSortKey());
            String lastLetter = "";
            if (position > 0) {
                final ChatUser lastSortKey = getItems().get(position - 1);
                if (!SecretaryAccount.isSecretaryId(String.valueOf(lastSortKey.getMemberid()))) {
                    lastLetter = getSortLetter(lastSortKey.getSortKey());
                }
            }
            if (lastLetter.equals(letter) || SecretaryAccount.isSecretaryId(item.getMemberid())) {
                viewHolder.alphaView.setVisibility(View.GONE);
            } else {
                viewHolder.alphaView.setVisibility(View.VISIBLE);
                viewHolder.alphaView.setText(letter);
            }
            viewHolder.textView.setText(item.getRemarkIfExits());

            ImageLoaders.displayImage(getContext(), item.getPhoto(), (ImageView) viewHolder.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arguments are read at click time. checkinid, IS_SHARE_MODEL and
                    // INTENT_MESSAGE_ID are not set by withClass or newInstance, so unless another
                    // caller adds them, checkId is null and share mode is off. In share mode the
                    // message is forwarded to this contact; otherwise the contact is opened
                    // through the ShareHost callback.
                    Bundle bundle = getArguments();
                    String checkId = bundle.getString("checkinid");
                    final boolean isShareModel = bundle.getBoolean("IS_SHARE_MODEL", false);
                    if (isShareModel) {
                        String msgId = bundle.getString("INTENT_MESSAGE_ID");
                        ForwardHelper.forwardMessage(getActivity(), item.getNick(), item.getPhoto(),
                                item.getMemberid(), item.getImid(), msgId);
                    } else {
                        ShareHost.getInstance().getCallback().openContact(getContext(), item.getMemberid(),
                                checkId, item.getImid(), item.getNick(), item.getPhoto(), item.getPhoneNum());
                    }
                }
            });
        }

        /**
         * Holds the row's name text, avatar and letter header views, looked up once per row view.
         */
        class ContactViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;
            public RoundedCornerImageView imageView;
            public TextView alphaView;

            public ContactViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text);
                alphaView = (TextView) itemView.findViewById(R.id.alpha);
                imageView = (RoundedCornerImageView) itemView.findViewById(R.id.image);
            }
        }

    }

}
