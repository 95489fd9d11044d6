/*
 * List adapter for three different owners, chosen by kind: 0 reads the categories of a
 * CategoriesListActivity, 1 the items of a HistoryFragment, and any other value the items of a
 * WordListFragment. Every method reads the owner's live list, so after the list changes the owner
 * has to refresh the view.
 */
package app.flashcards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dictionary.ResultItemView;
import app.dictionary.model.ChineseEntry;
import app.dictionary.model.HistoryItem;
import app.dictionary.model.LabeledIcon;
import app.dictionary.model.Category;
import app.dictionary.ui.HistoryItemView;
import app.dictionary.ui.HistoryFragment;
import app.dictionary.ui.WordListFragment;
import app.dictionary.ui.WordRowView;

import cz.prirato.android.easyChinese.R;
import cz.prirato.android.easyChinese.gui.activities.CategoriesListActivity;

public final class ListAdapter
  extends BaseAdapter
{
  /**
   * Fixes both the cast applied to owner and the view type built, so it has to match the owner's
   * class.
   */
  public final int kind;
  public final Object owner;
  
  public ListAdapter( final int theKind, final Object theOwner )
  {
    kind = theKind;
    owner = theOwner;
  }
  
  @Override
  public final int getCount()
  {
    switch ( kind )
    {
      case 0: return ( (CategoriesListActivity) owner ).categories.size();
      case 1: return ( (HistoryFragment) owner ).items.size();
      default: return ( (WordListFragment) owner ).items.size();
    }
  }
  
  @Override
  public final Object getItem( int position )
  {
    switch ( kind )
    {
      case 0: return ( (CategoriesListActivity) owner ).categories.get( position );
      case 1: return ( (HistoryFragment) owner ).items.get( position );
      default: return ( (WordListFragment) owner ).items.get( position );
    }
  }
  
  @Override
  public final long getItemId( int position )
  {
    // History rows use their stored id; the other kinds use the position, so their ids change when
    // entries move.
    switch ( kind )
    {
      case 0: return position;
      case 1: return ( (HistoryItem) ( (HistoryFragment) owner ).items.get( position ) ).id;
      default: return position;
    }
  }
  
  @Override
  public final View getView( int position, View view, ViewGroup parent )
  {
    switch ( kind )
    {
      case 0:
        CategoriesListActivity activity = (CategoriesListActivity) owner;
        String n = ( (Category) activity.categories.get( position ) ).name;
        // A recycled view is assumed to be a ResultItemView and only gets its text changed; a new
        // one also carries the delete icon.
        if ( view != null )
          ( (ResultItemView) view ).setText( n );
        else {
          view = new ResultItemView( activity, new LabeledIcon( n, activity.getResources().getDrawable( R.drawable.delete_20x20 ) ) );
        }
        return view;
      case 1:
        HistoryItem key = (HistoryItem) getItem( position );
        HistoryItemView history;
        // A reused history row only gets its label updated; the item itself is passed only when a
        // new row is built.
        if ( view == null )
          history = new HistoryItemView( ( (HistoryFragment) owner ).getActivity(), key );
        else {
          history = (HistoryItemView) view;
          String s = key.label;
          history.label.setText( s );
        }
        return history;
    }
    WordListFragment fragment = (WordListFragment) owner;
    ChineseEntry entry = (ChineseEntry) fragment.items.get( position );
    WordRowView wordView;
    // Word rows are rebuilt through bind when reused, and otherwise created with the fragment as
    // their owner.
    if ( view != null ) {
      wordView = (WordRowView) view;
      wordView.bind( entry, fragment.getActivity() );
    } else {
      wordView = new WordRowView( fragment, fragment.getActivity(), entry );
    }
    return wordView;
  }
}
