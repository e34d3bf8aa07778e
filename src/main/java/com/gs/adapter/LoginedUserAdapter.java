/*
 * Shows a list of strings as rows, each with a text and an image button. The hosting Context
 * serves as the click listener for both widgets. Each widget carries its row position as a tag, so
 * one shared listener can tell which row and which control was tapped.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnevio.sj.activity.R;

import java.util.ArrayList;
import java.util.List;

public class LoginedUserAdapter extends BaseAdapter {
    private List<String> str_dataList = new ArrayList<String>();
    private Context mContext;
    private LayoutInflater lInflater;

    public LoginedUserAdapter(Context context, List<String> mylist) {
        this.mContext = context;
        this.str_dataList = mylist;
        this.lInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so a list already on
     * screen redraws only after that is called.
     */
    public void setData(List<String> str_dataList) {
        this.str_dataList = str_dataList;
    }

    @Override
    public int getCount() {
        return str_dataList != null ? str_dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        View mView = lInflater.inflate(R.layout.logineruser_list, null);
        TextView mytext = ((TextView) mView.findViewById(R.id.logined_user_zlw));
        mytext.setText(str_dataList.get(position));
        mytext.setTextColor(Color.BLACK);
        mytext.setTag(Integer.valueOf(position));
        ImageButton iButton = ((ImageButton) mView.findViewById(R.id.logineduser_imagebutton_zlw));
        mytext.setOnClickListener((View.OnClickListener) mContext);
        iButton.setOnClickListener((View.OnClickListener) mContext);
        iButton.setTag(position);
        return mView;
    }

}
