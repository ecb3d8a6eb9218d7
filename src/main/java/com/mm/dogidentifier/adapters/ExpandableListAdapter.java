/*
 * Feeds an ExpandableListView. Each group is a characteristic with its star rating, and its
 * children are the text lines found by looking the group object up in the map. The headers list
 * and the map are kept as passed, so the two must agree: every header needs an entry in the map.
 * Group and child rows are inflated once and then reused through convertView.
 */
package com.mm.dogidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mm.dogidentifier.R;
import com.mm.dogidentifier.ui.fragments.CharacteristicsFragment.CharacteristicsAndRate;

import java.util.HashMap;
import java.util.List;

/**
 * Lists a breed's characteristics with their ratings; each one opens to its description.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Typed as Object, but getGroupView casts each header to CharacteristicsAndRate, so any other
     * type throws ClassCastException.
     */
    private final List<Object> headers;
    /**
     * Keyed by the header objects themselves, so lookups depend on their equals and hashCode.
     */
    private final HashMap<Object, List<String>> children;

    public ExpandableListAdapter(Context context, List<Object> headers, HashMap<Object, List<String>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no list in the map makes this throw NullPointerException.
        return children.get(headers.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions; since hasStableIds is false, the list does not rely on them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching; the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.characteristic_group_item, parent, false);
        }
        CharacteristicsAndRate header = (CharacteristicsAndRate) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.characteristicNameTextView)).setText(header.getCharacteristics());
        ((RatingBar) convertView.findViewById(R.id.characteristicRatingBar)).setRating(header.getRating());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The child layout's root must itself be a TextView, because the row view is cast to
            // one directly.
            convertView = LayoutInflater.from(context).inflate(R.layout.characteristic_child_item, parent, false);
        }
        ((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Description lines are plain text and cannot be tapped.
        return false;
    }
}
