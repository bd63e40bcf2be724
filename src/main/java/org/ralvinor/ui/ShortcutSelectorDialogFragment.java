/*
 * Shows a borderless, titleless dialog that lists shortcut options in a RecyclerView and reports
 * the tapped option to an OnOptionSelectedListener. onCreateDialog takes the list from the "items"
 * argument when present and otherwise builds it from the three static arrays; newInstance stores
 * an empty Bundle, so instances made through it use the arrays. Tapping a ListItem row notifies
 * the listener, if one was set through setOptionSelectedListener, and closes the dialog. The
 * cancel button, the back key and touches outside close it without a selection. onStart sizes the
 * window once the dialog exists.
 */
package org.ralvinor.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ralvinor.R;
import org.ralvinor.model.Unit;
import org.ralvinor.ui.recyclerview.DividerItemDecoration;
import org.ralvinor.ui.recyclerview.ListItem;
import org.ralvinor.util.FragmentMgr;

public class ShortcutSelectorDialogFragment extends DialogFragment {

    /**
     * Parallel arrays read at the same index, so titles, icons and types must keep the same length
     * and order; the loop is driven by titles.
     */
    public static String[] titles = {"雲寶問天氣", "打卡報天氣", "影音說天氣", "圖卡聊天氣"};
    public static int[] icons = {R.mipmap.icon_chatbot, R.mipmap.icon_checkin, R.mipmap.icon_video, R.mipmap.icon_card};
    public static int[] types = {1, 2, 3, 4};

    public static ShortcutSelectorDialogFragment newInstance() {
        ShortcutSelectorDialogFragment f = new ShortcutSelectorDialogFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    private OnOptionSelectedListener listener;
    private List<ListItem> items;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must not be null here; newInstance always sets a Bundle.
        if (getArguments().getParcelableArrayList("items") != null) {
            items = getArguments().getParcelableArrayList("items");
        } else {
            items = new ArrayList<>();
            // Example: index 2 pairs the third title with icon_video and type 3.
            int index = 0;
            for (String item : titles) {
                items.add(new ListItem(item, icons[index], types[index], false));
                index++;
            }
        }

        final Dialog dialog = new Dialog(getContext(), R.style.NoBorderDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shortcut_selector_dialog, null, false);

        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        //divider
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), R.drawable.divider_white, false);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use the default item animator for the recycler view
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new ItemAdapter(15, items, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Parcelable parcelable) {
                // A click on anything other than a ListItem is ignored and leaves the dialog open.
                if (parcelable instanceof ListItem) {
                    final ListItem item = (ListItem) parcelable;
                    if (listener != null)
                        listener.onOptionSelected(item);
                    dialog.dismiss();
                }
            }
        }));

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    // Workaround for bug 19917
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry so the saved state bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The width is two thirds of the x value from Unit.getScreenSize, multiplied before
        // dividing, and the height wraps the content. Example: x = 1081 gives 2162 / 3 = 720
        // pixels. This runs after super.onStart, when getDialog returns the dialog built in
        // onCreateDialog.
        getDialog().getWindow().setLayout(Unit.getScreenSize(getContext()).x*2/3, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Without a listener, a selection only closes the dialog.
     */
    void setOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void showFragment(FragmentManager fragmentManager, String fragmentTag) {
        FragmentMgr.addFragmentWithFade(fragmentManager, this, fragmentTag);
    }

    /**
     * False before the dialog is created and after it is gone.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public interface OnOptionSelectedListener {
        public void onOptionSelected(ListItem item);
    }

}
