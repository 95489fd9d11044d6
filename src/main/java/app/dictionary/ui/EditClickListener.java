/*
 * Opens the entry editor for one word row: on click it builds an Intent for EditActivity that
 * carries the entry as the "word" extra, then starts it from the row's list fragment with request
 * code 0.
 */
package app.dictionary.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dictionary.model.ChineseEntry;

import cz.prirato.android.easyChinese.gui.activities.EditActivity;

public final class EditClickListener implements View.OnClickListener {
    public final Context context;
    public final ChineseEntry word;
    public final WordRowView row;

    public EditClickListener(WordRowView row, FragmentActivity context, ChineseEntry word) {
        this.row = row;
        this.context = context;
        this.word = word;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("word", word);
        // Starting through the fragment, not the context, sends the editor's result back to that
        // fragment.
        this.row.fragment.startActivityForResult(intent, 0);
    }

}
