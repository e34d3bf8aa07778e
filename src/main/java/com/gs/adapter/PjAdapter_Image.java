/*
 * Shows image paths as rows, each an ImageView from the img_pj_item layout, recycled through a
 * holder kept in the view's tag. Every bind first sets the image_pj_item placeholder, tags the
 * ImageView with the path and then passes the path to ImgUtil.img to load into it.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.gs.util.T;
import com.alnevio.sj.activity.R;

import java.util.List;

public class PjAdapter_Image extends BaseAdapter {

    private int width = 0;
    private int height = 0;
    private float density = 0;
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<String> listItems = null; // dataList

    private AsyncImageLoader asyncImageLoader;
    private Bitmap defaultBmp;

    public PjAdapter_Image(Context context, List<String> listItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listItems = listItems;
        this.width = width;
        this.height = height;
        asyncImageLoader = new AsyncImageLoader();
        // The nopic drawable is cast to BitmapDrawable, so it must be a bitmap resource; its
        // bitmap is kept in defaultBmp.
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(
                R.drawable.nopic);
        defaultBmp = bd.getBitmap();
    }

    @Override
    public int getCount() {
        return listItems != null ? listItems.size() : 0;
    }

    @Override
    public Object getItem(int postion) {
        return listItems.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        T.ViewHolder3 holder = null;
        if (convertView == null) {
            holder = new T.ViewHolder3();
            convertView = inflater.inflate(R.layout.img_pj_item, null);
            holder.img_iv = (ImageView) convertView
                    .findViewById(R.id.img_local_imageview);
            convertView.setTag(holder);
        } else {
            holder = (T.ViewHolder3) convertView.getTag();
        }
        // Resetting to the placeholder first means a recycled view does not keep the previous
        // row's picture.
        holder.img_iv.setImageResource(R.drawable.image_pj_item);
        holder.img_iv.setTag(listItems.get(position));

        String path = listItems.get(position);
        // Null, empty and "null" paths are all passed on as "default", while the tag set above
        // still holds the original value.
        if (path == null || path.equals("") || "null".equals(path)) {
            path = "default";
        }
        ImgUtil.img(path, holder.img_iv);

        return convertView;
    }

}
