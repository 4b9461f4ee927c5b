/*
 * Shows the names from the BlockedUsersDB handed to newInstance as one inflated row each in a
 * LinearLayout, and shows the empty-state text only when there are no names. Each row's Unblock
 * button removes that name from the database and then rebuilds the whole list, so the screen
 * follows the stored table. The database must be set before onViewCreated runs, because
 * onViewCreated calls loadBlockedUsers.
 */
package com.ei.radionance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.radionance.R;
import com.ei.radionance.sqlite.BlockedUsersDB;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import java.util.List;

/**
 * Bottom sheet listing the blocked chat users, each with an Unblock button, or a text when there
 * are none.
 */
public class BlockedUsersBottomSheetFragment extends BottomSheetDialogFragment {
    private BlockedUsersDB blockedUsersDB;
    LinearLayout blockedUsersList;
    TextView textView;

    public static BlockedUsersBottomSheetFragment newInstance(BlockedUsersDB blockedUsersDB) {
        BlockedUsersBottomSheetFragment fragment = new BlockedUsersBottomSheetFragment();
        fragment.blockedUsersDB = blockedUsersDB;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blocked_users_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must be found before loadBlockedUsers runs, because it writes to each of
        // them.
        blockedUsersList = view.findViewById(R.id.blockedUsersList);
        textView = view.findViewById(R.id.textView);
        loadBlockedUsers();
    }

    /**
     * Rebuilds the list from the database; unblocking a user reloads it.
     */
    private void loadBlockedUsers() {
        // Clearing first keeps a reload after an unblock from adding rows beside the old ones.
        blockedUsersList.removeAllViews();
        List<String> blockedUsers = blockedUsersDB.getBlockedUsers();
        // With an empty list the text shows and the loop below adds no rows.
        textView.setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
        for (String name : blockedUsers) {
            // Inflated with attachToRoot false so it takes the parent's layout params, and it is
            // added by hand after it is filled.
            View item = getLayoutInflater().inflate(R.layout.item_blocked_user, blockedUsersList, false);
            ((TextView) item.findViewById(R.id.blocked_user_name)).setText(name);
            MaterialButton btnUnblock = item.findViewById(R.id.btnUnblock);
            // The listener holds this row's name, and the reload it triggers drops this row as
            // well.
            btnUnblock.setOnClickListener(v -> {
                blockedUsersDB.unblockUser(name);
                loadBlockedUsers();
            });
            blockedUsersList.addView(item);
        }
    }
}
