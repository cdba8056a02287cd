/*
 * Lists every conversation the IM client holds, one row each showing its id, in a plain ListView
 * built in code. onResume refills the adapter, so conversations added while the page was hidden
 * show up.
 */
package com.ixvenor.easeim.section.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/** The conversations of the IM client, one row each, read again each time the page shows. */
public class ConversationListFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps rows from piling up, since each resume adds every conversation
        // again.
        adapter.clear();
        // Rows follow the iteration order of the map's values, and nothing here sorts them.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            adapter.add(conversation.conversationId());
        }
    }
}
