/*
 * Feeds an expandable list in which each group is a string key and its children are the ShenHeBean
 * list stored under that key in the child map. Group rows show the key with its child count. Child
 * rows show a name and a time plus buttons whose taps are reported to the supplied Handler as
 * Messages rather than handled here. The type string sets the child mode: "3" shows a toggle pair
 * driven by N_SFYX, and any other value shows the child's 1-based number.
 */
package com.gs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gs.DataBean.ShenHeBean;
import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

public class SHGLAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<String> parent;
    private Context context;
    /**
     * Keyed by the group strings in parent; every key in parent needs an entry here, or getChild,
     * getChildrenCount and both view methods fail on the null list.
     */
    private Map<Object, List<ShenHeBean>> child;
    private Handler handler;
    private String type;

    public SHGLAdapter(Context ctx, List<String> parent, Map<Object, List<ShenHeBean>> child, String type, Handler handler) {
        this.context = ctx;
        this.parent = parent;
        this.child = child;
        this.type = type;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        final String key = parent.get(groupPosition);
        return child.get(key).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parentView) {
        Viewholder_child viewholder_child = new Viewholder_child();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shzt_lv_item, null);
            convertView.setId(12344321);
            viewholder_child.name = (TextView) convertView.findViewById(R.id.shzt_item_child_tv);
            viewholder_child.time = (TextView) convertView.findViewById(R.id.shzt_item_chile_tv_time);
            viewholder_child.isShangJia = (Button) convertView.findViewById(R.id.shzt_item_child_btn);
            viewholder_child.isShangJia_r = (Button) convertView.findViewById(R.id.shzt_item_child_btn_r);
            viewholder_child.leibiao = (Button) convertView.findViewById(R.id.shzt_item_chile_tv_shop);
            convertView.setTag(viewholder_child);
        } else {
            viewholder_child = (Viewholder_child) convertView.getTag();
        }
        // Group and child positions are stored under two resource-id keys, so code holding only
        // the row view can recover which child it shows.
        convertView.setTag(R.id.shzt_item_chile_tv_time, groupPosition);
        convertView.setTag(R.id.shzt_item_chile_tv_shop, childPosition);
        final String key = parent.get(groupPosition);

        final ShenHeBean child_item = child.get(key).get(childPosition);
        viewholder_child.name.setText(child_item.getName());
        viewholder_child.time.setText(child_item.getD_SQSJ());

        // The list-button tap posts message 4321 through sendMessage, so it is queued on the
        // Handler's looper; the bean id is sent with a trailing space under "data1".
        viewholder_child.leibiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4321;
                Bundle data = new Bundle();
                data.putString("data1", child_item.getId().toString() + " ");
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
        View.OnClickListener listener;
        if (type.equals("3")) {
            // An N_SFYX of "0" shows only isShangJia_r, and any other value shows only isShangJia;
            // the same listener is set on both buttons.
            if (child_item.getN_SFYX().equals("0")) {
                viewholder_child.isShangJia.setVisibility(View.GONE);
                viewholder_child.isShangJia_r.setVisibility(View.VISIBLE);
            } else {
                viewholder_child.isShangJia.setVisibility(View.VISIBLE);
                viewholder_child.isShangJia_r.setVisibility(View.GONE);
            }

            listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 1234;
                    Bundle data = new Bundle();
                    // "ids" joins group, child and bean id with # between them: group 1, child 2
                    // and id 57 give "1#2#57".
                    data.putString("ids", groupPosition + "#" + childPosition + "#" + child_item.getId());
                    msg.setData(data);
                    // handleMessage is called directly, so the Handler processes the message on
                    // the clicking thread before onClick returns, unlike the queued message above.
                    handler.handleMessage(msg);
                }
            };
            viewholder_child.isShangJia.setOnClickListener(listener);
            viewholder_child.isShangJia_r.setOnClickListener(listener);
        } else {
            // Outside type 3, the right button only shows the child's 1-based number, so
            // childPosition 0 shows "1".
            viewholder_child.isShangJia_r.setText((childPosition + 1) + "");
            viewholder_child.isShangJia_r.setVisibility(View.VISIBLE);
            viewholder_child.isShangJia.setVisibility(View.GONE);
        }
        // Buttons inside list rows are made non-focusable so that the row itself can still receive
        // item clicks.
        viewholder_child.isShangJia.setFocusable(false);
        viewholder_child.isShangJia_r.setFocusable(false);
        viewholder_child.leibiao.setFocusable(false);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        final String key = parent.get(groupPosition);
        return child.get(key).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parent == null ? 0 : parent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parentView) {
        Viewholder_parent view_parent = new Viewholder_parent();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shzt_lv_item_fenlei, null);

            view_parent.dalei = (TextView) convertView
                    .findViewById(R.id.shzt_item_tv_dalei);
            convertView.setTag(view_parent);
        } else {
            view_parent = (Viewholder_parent) convertView.getTag();
        }

        // The header text is the key followed by its child count in parentheses; a key A with
        // three children shows "A (3)".
        view_parent.dalei.setText(parent.get(groupPosition)
                + " ("
                + child.get(parent.get(groupPosition)).size()
                + ")");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions returned by getGroupId and getChildId, and they are reported as
        // stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    class Viewholder_child {
        TextView name;
        TextView time;
        Button isShangJia;
        Button isShangJia_r;
        Button leibiao;
    }

    class Viewholder_parent {
        TextView dalei;
    }

}
