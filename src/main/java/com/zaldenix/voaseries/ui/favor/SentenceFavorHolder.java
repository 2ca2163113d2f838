/*
 * Adds a delete-mode checkbox to the sentence evaluation row. The adapter supplies two fetchers:
 * one says whether delete mode is on, and the other returns the shared list of selected items.
 * Binding shows or hides the checkbox and sets its state from that list. Checking or unchecking
 * adds the current item to the list or removes it, and a click on the text toggles the box in
 * delete mode instead of running the normal text action.
 */
package com.zaldenix.voaseries.ui.favor;

import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.SentenceFavorPart;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.IPlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.RecordPlayer;

import java.util.List;

public class SentenceFavorHolder extends EvaluateHolder {

    CheckBox mCheckBox;

    private final DeleteModeFetcher mDeleteModeFetcher;
    private final SelectedDataFetcher mSelectedDataFetcher;

    public SentenceFavorHolder(View itemView,
                               boolean needOrder,
                               RecordPlayer player,
                               IPlayManager playManager,
                               PermissionRequester pr,
                               ShareReporter sr,
                               OnEvaluatedListener l,
                               EvaluateCountChecker ecc,
                               Notifier notifier,
                               ActivePositionFetcher fetcher,
                               DeleteModeFetcher dmf,
                               SelectedDataFetcher sdf) {
        super(itemView, needOrder, player, playManager, null, pr, sr, l,
                ecc, notifier, fetcher);

        mDeleteModeFetcher = dmf;
        mSelectedDataFetcher = sdf;

        mCheckBox = itemView.findViewById(R.id.checkbox);
        mCheckBox.setOnCheckedChangeListener(this::change);
    }

    /**
     * Changes the shared list in place. The contains check keeps an item from being added twice,
     * and removing an item that is not in the list does nothing.
     */
    private void change(CompoundButton buttonView, boolean isChecked) {
        List<Pair<SentenceFavorPart, ReadEvaluateItem>> selected =
                mSelectedDataFetcher.getSelectedData();
        if (isChecked) {
            if (!selected.contains(pair)) {
                selected.add(pair);
            }
        } else {
            selected.remove(pair);
        }
    }

    /**
     * Set in setItem before the checkbox state is set, because setChecked can fire change, which
     * must use the item now bound to this recycled row.
     */
    Pair<SentenceFavorPart, ReadEvaluateItem> pair;

    public void setItem(Pair<SentenceFavorPart, ReadEvaluateItem> item) {
        pair = item;
        if (mDeleteModeFetcher.getDeleteMode()) {
            mCheckBox.setVisibility(View.VISIBLE);
            // Restores the checkbox from the shared list, so a recycled row shows the selection of
            // its new item rather than of the old one.
            mCheckBox.setChecked(mSelectedDataFetcher.getSelectedData().contains(item));
        } else {
            mCheckBox.setVisibility(View.GONE);
        }

        super.setItem(item.second);
    }

    @Override
    protected void clickTextPart(View view) {
        if (mDeleteModeFetcher.getDeleteMode()) {
            // Toggling goes through the checked-change listener, so a text click in delete mode
            // updates the selection exactly as a tap on the checkbox does.
            mCheckBox.toggle();
        } else {
            super.clickTextPart(view);
        }
    }

    interface DeleteModeFetcher {
        boolean getDeleteMode();
    }

    interface SelectedDataFetcher {
        List<Pair<SentenceFavorPart, ReadEvaluateItem>> getSelectedData();
    }
}
