/*
 * Lists collected analytics events on a two-level screen where every row shows a name and a count.
 * Each event row expands into a nested expandable list of its parameters, and each parameter
 * expands into its values. The data is taken once, from AnalyticsManager2.collectEventInfo.copy(),
 * when the activity object is created, and both adapters read only that field. EventListAdapter
 * drives the outer list set up in onCreate. Each ValueListAdapter is bound to one event index and
 * is created for each child view. A click on the ivBlack view is handled by CloseClickListener.
 */
package com.ixtafen.lib.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixtafen.lib.event.info.CollectEventInfo;

import app.analytics.event.AnalyticsManager2;
import app.analytics.event.CloseClickListener;

public class IIxtafenEventActivity extends AppCompatActivity {
    private final EventListAdapter adapter = new EventListAdapter();
    private final CollectEventInfo collectEventInfo;
    private ExpandableListView lisViewParent;

    {
        // This runs during construction, before onCreate, so the adapters always find the field
        // set. The lists show whatever this one call returned.
        collectEventInfo = AnalyticsManager2.collectEventInfo.copy();
    }

    private void initList() {
        lisViewParent.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public int dpToPx(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast so the result rounds to the nearest integer instead of
        // truncating. For example, 10 dp at density 1.75 is 17.5, plus 0.5 gives 18.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, which look up views in
        // this layout.
        setContentView(R.layout.ixtafen_event_activity_layout);

        lisViewParent = findViewById(R.id.lisViewParent);
        initList();
        findViewById(R.id.ivBlack).setOnClickListener(new CloseClickListener(this));
    }

    public class EventListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The number of events in the snapshot. An empty list shows an empty screen.
            return collectEventInfo.eventInfoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each event has exactly one child row, the whole nested parameter list, so only
            // childPosition 0 occurs.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return collectEventInfo.eventInfoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // With one child per group, this returns the event's first parameter. getChildView
            // does not call it.
            return collectEventInfo.eventInfoList.get(groupPosition).parameterInfoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves, so a group's id is its index in eventInfoList.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            EventViewHolder holder;
            // Recycled rows reuse the EventViewHolder kept in the view tag, which avoids repeating
            // the findViewById lookups. A new row gets its holder stored there first.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ixtafen_event_item_event_layout, parent, false);
                holder = new EventViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EventViewHolder) convertView.getTag();
            }
            CollectEventInfo.EventInfo eventInfo = collectEventInfo.eventInfoList.get(groupPosition);
            holder.nameText.setText(eventInfo.name);
            holder.numText.setText(String.valueOf(eventInfo.getNum()));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // 子列表的适配器绑定了事件位置，因此每次新建视图
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ixtafen_event_item_parameter_layout, parent, false);
            ParameterItemHolder holder = new ParameterItemHolder(itemView, groupPosition);
            itemView.setTag(holder);
            // Sizes the nested list at a fixed 60 dp per parameter rather than wrapping its
            // content. For example, 3 parameters give 180 dp, which is 360 px at density 2.0.
            ViewGroup.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(collectEventInfo.eventInfoList.get(groupPosition).parameterInfoList.size() * 60));
            holder.listView.setLayoutParams(layoutParams);
            holder.adapter.notifyDataSetChanged();

            return itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public class EventViewHolder {
            public TextView nameText;
            public TextView numText;

            public EventViewHolder(View convertView) {
                nameText = convertView.findViewById(R.id.tvName);
                numText = convertView.findViewById(R.id.tvNum);
            }
        }

        /**
         * Holds the nested list and its ValueListAdapter, which is created here for the event at
         * pos. Each child view is therefore tied to one event index.
         */
        public class ParameterItemHolder {
            public ExpandableListView listView;
            public ValueListAdapter adapter;

            public ParameterItemHolder(View convertView, int pos) {
                listView = convertView.findViewById(R.id.listView);
                adapter = new ValueListAdapter(pos);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Serves one event's parameters as groups and each parameter's values as children. It always
     * indexes eventInfoList with the groupIndex fixed at construction.
     */
    public class ValueListAdapter extends BaseExpandableListAdapter {
        public final int groupIndex;

        public ValueListAdapter(int pos) {
            groupIndex = pos;
        }

        @Override
        public int getGroupCount() {
            // groupIndex must stay a valid index into eventInfoList for as long as this adapter is
            // attached.
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition)
                    .valueInfoList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition)
                    .valueInfoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Parameter rows reuse the event row layout, so this holder looks up the same tvName
            // and tvNum views as EventViewHolder.
            ParameterViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ixtafen_event_item_event_layout, parent, false);
                holder = new ParameterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // The tag was set when this view was first created, so the cast holds for views
                // this adapter made.
                holder = (ParameterViewHolder) convertView.getTag();
            }
            CollectEventInfo.ParameterInfo parameterInfo =
                    collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition);
            holder.nameText.setText(parameterInfo.name);
            holder.numText.setText(String.valueOf(parameterInfo.getNum()));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ValueViewHolder holder = null;
            // Value rows are recycled through the view tag in the same way as event rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ixtafen_event_item_value_layout, parent, false);
                holder = new ValueViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ValueViewHolder) convertView.getTag();
            }
            CollectEventInfo.ValueInfo valueInfo =
                    collectEventInfo.eventInfoList.get(groupIndex).parameterInfoList.get(groupPosition).valueInfoList.get(childPosition);
            holder.nameText.setText(valueInfo.name);
            holder.numText.setText(String.valueOf(valueInfo.getNum()));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public class ParameterViewHolder {
            public TextView nameText;
            public TextView numText;

            public ParameterViewHolder(View convertView) {
                nameText = convertView.findViewById(R.id.tvName);
                numText = convertView.findViewById(R.id.tvNum);
            }
        }

        public class ValueViewHolder {
            public TextView nameText;
            public TextView numText;

            public ValueViewHolder(View convertView) {
                nameText = convertView.findViewById(R.id.tvName);
                numText = convertView.findViewById(R.id.tvNum);
            }
        }
    }
}
