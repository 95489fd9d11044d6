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

    public ResultListAdapter(Context c, ArrayList l) {
        context = c;
        items = l;
    }

    @Override  // android.widget.Adapter
    public final int getCount() {
        return items.size();
    }

    @Override  // android.widget.Adapter
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override  // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override  // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup parent) {
        LabeledIcon labeledIcon = (LabeledIcon) items.get(i);
        if(view == null) {
            return new ResultItemView(context, labeledIcon);
        }
        ResultItemView resultItemView = (ResultItemView) view;
        resultItemView.setText(labeledIcon.label);
        resultItemView.setIcon(labeledIcon.icon);
        return resultItemView;
    }
}
