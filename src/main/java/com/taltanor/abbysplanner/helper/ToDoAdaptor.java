package com.taltanor.abbysplanner.helper;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltanor.abbysplanner.R;
import com.taltanor.abbysplanner.domain.ToDoItem;

import java.util.List;

public class ToDoAdaptor extends ArrayAdapter<ToDoItem> {
    public ToDoAdaptor(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ToDoAdaptor(Context context, int textViewResourceId, List<ToDoItem> items) {
        super(context, textViewResourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // row root.
            v = vi.inflate(R.layout.to_do_items, null);
        }

        ToDoItem p = getItem(position);

        if (p != null) {
            // All five views start invisible because a recycled row may still show the view chosen
            // for an earlier item.
            TextView importantTextView = (TextView) v.findViewById(R.id.to_do_important_item);
            importantTextView.setVisibility( View.INVISIBLE );
            importantTextView.setText(p.getTitle());

            TextView calendarTextView = (TextView) v.findViewById(R.id.to_do_item_calendar);
            calendarTextView.setVisibility( View.INVISIBLE );
            calendarTextView.setText(p.getTitle());

            TextView completeTextView = (TextView) v.findViewById(R.id.to_do_complete_item);
            completeTextView.setVisibility( View.INVISIBLE );
            completeTextView.setText(p.getTitle());
            // OR keeps the existing paint flags and adds strike-through, so completed items appear
            // crossed out.
            completeTextView.setPaintFlags( completeTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            TextView normalTextView = (TextView) v.findViewById(R.id.to_do_normal_item);
            normalTextView.setVisibility( View.INVISIBLE );
            normalTextView.setText(p.getTitle());

            TextView transferredTextView = (TextView) v.findViewById(R.id.to_do_transferred_item);
            transferredTextView.setVisibility( View.INVISIBLE );
            transferredTextView.setText(p.getTitle());

            // First match wins, in the order calendar, complete, important, transferred, then
            // normal. An item with complete "t" and important "t" shows only the struck-through
            // view.
            if ( p.isCalendar() ) {
                calendarTextView.setVisibility( View.VISIBLE );
            } else if ( p.getComplete() != null && p.getComplete().equals("t") ) {
                completeTextView.setVisibility(View.VISIBLE);
            } else if ( p.getImportant() != null && p.getImportant().equals("t") ) {
                importantTextView.setVisibility(View.VISIBLE);
            } else if ( p.getTransferred() != null && p.getTransferred().equals("t") ) {
                transferredTextView.setVisibility(View.VISIBLE);
            } else {
                normalTextView.setVisibility(View.VISIBLE);
            }
        }
        // When getItem returns null, the view comes back unchanged and may still show a recycled
        // row's text.
        return v;
    }
}
