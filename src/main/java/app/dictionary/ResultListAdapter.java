/*
 * Lists LabeledIcon items as ResultItemView rows and uses each item's position as its id.
 */
package app.dictionary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dictionary.model.LabeledIcon;

import java.util.ArrayList;
import java.util.List;

public final class ResultListAdapter extends BaseAdapter {
    public final Context context;
    public final List items;

    /**
     * items keeps the same list object, so getCount and getView see later changes that the caller
     * makes to it.
     */
    public ResultListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LabeledIcon labeledIcon = (LabeledIcon) items.get(position);
        // A new row is built already showing its item; a recycled view is cast to ResultItemView
        // and only its label and icon are replaced.
        if(view == null) {
            return new ResultItemView(context, labeledIcon);
        }
        ResultItemView resultItemView = (ResultItemView) view;
        resultItemView.setText(labeledIcon.label);
        resultItemView.setIcon(labeledIcon.icon);
        return resultItemView;
    }
}
