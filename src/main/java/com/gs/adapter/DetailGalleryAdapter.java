/*
 * Supplies gallery cells for a list of image URL strings. Each getView call inflates an item_more
 * row and sizes it to 100 by 85 dp as a Gallery cell. It then passes the row's URL to ImgUtil.img
 * together with the row's ImageView, using "default" in place of a blank URL. The count follows
 * the list's current size.
 */
package com.gs.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gs.custom_ui.MyGallery;
import com.gs.util.AsyncImageLoader;
import com.gs.util.ImgUtil;
import com.alnevio.sj.activity.R;

import java.util.HashMap;
import java.util.List;

public class DetailGalleryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private int mCount;
    private List<String> data1;
    private HashMap<Integer, View> mViewMaps;
    private AsyncImageLoader asyncImageLoader;
    private Bitmap defaultBmp;
    private MyGallery myGallery;
    private ImageSwitcher imageSwitcher;
    private Bitmap bitmap;

    public DetailGalleryAdapter(Context context, List<String> data1, MyGallery myGallery) {
        this.context = context;
        this.data1 = data1;
        this.myGallery = myGallery;
        // mCount is fixed at the size seen here, while getCount reads data1 on every call; the
        // size() call also means a null list fails right here with a NullPointerException.
        this.mCount = data1.size();
        this.mViewMaps = new HashMap<Integer, View>(data1.size());

        // 设置默认图片
        asyncImageLoader = new AsyncImageLoader();
        // The cast needs R.drawable.nopic to resolve to a BitmapDrawable, or construction throws
        // ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
        this.defaultBmp = bd.getBitmap();
        mInflater = LayoutInflater.from(context);

        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Gallery1);
        typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    @Override
    public int getCount() {
        return data1 != null ? data1.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data1.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailGalleryAdapter.ViewHolder holder = new DetailGalleryAdapter.ViewHolder();
        if (true) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more, null);
            // Density turns dp into pixels: at density 2.0 the cell becomes 200 by 170 pixels, and
            // at 1.5 it becomes 150 by 127 after int truncation. The cast on the next line needs
            // item_more's root to be a LinearLayout.
            float scale = context.getResources().getDisplayMetrics().density;
            ((LinearLayout) convertView).setLayoutParams(new Gallery.LayoutParams((int) (100 * scale), (int) (85 * scale)));
            holder.image = (ImageView) convertView.findViewById(R.id.item_more_imageView);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.item_more_progressbar);
            // The tag holds the position as an Integer, not the holder.
            convertView.setTag(position);
        }

        String ImgUrl = data1.get(position).toString();
        // Empty text and the literal string "null" are both replaced by "default" before the call
        // below.
        if (ImgUrl == null || ImgUrl.equals("") || "null".equals(ImgUrl)) {
            ImgUrl = "default";
        }
        ImgUtil.img(ImgUrl,holder.image);

        return convertView;
    }

    class ViewHolder {
        public ImageView image;
        public ProgressBar pb;
    }

}
