/*
 * Shows each URL in the list as a square thumbnail 100 density-independent pixels wide, with a
 * spinner until the picture is ready. A URL found in BitmapCache is shown at once. Otherwise a
 * CurrencyTask downloads it off the main thread, caches the result and swaps the spinner for the
 * image. The cell's tag holds its URL, which is how getView decides whether a recycled cell can be
 * returned unchanged.
 */
package com.gs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gs.task.CurrencyTask;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.T;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreImagesAdapter extends BaseAdapter {
    private List<String> data1 = new ArrayList<String>();
    private Context mContext;

    public MoreImagesAdapter(Context mContext, List<String> data1) {
        this.mContext = mContext;
        this.data1 = data1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Sizes are scaled by screen density: with a density of 2.0, a cell is 200 by 200 pixels.
        float scale = mContext.getResources().getDisplayMetrics().density;
        LinearLayout linearLayout = new LinearLayout(mContext);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                (int) (100 * scale), (int) (100 * scale));
        linearLayout.setLayoutParams(lp);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.GRAY);
        final ProgressBar pBar = new ProgressBar(mContext);
        linearLayout.addView(pBar);
        // A recycled cell is reused only when its tag equals this URL. Any other cell, or no cell,
        // leads to a fresh build, and the layout and spinner created above are used only in that
        // case.
        if (convertView == null || !(data1.get(position) + "").equals(convertView.getTag())) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    (int) (100 * scale), (int) (100 * scale)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(View.GONE);
            final String ImgUrl = data1.get(position).toString() + "";
            if (!T.isBlank(ImgUrl)) {
                // A cache hit skips the download and hides the spinner immediately.
                if (BitmapCache.getInstance().getBitmap(ImgUrl) != null) {
                    imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(ImgUrl));
                    pBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    new CurrencyTask(null, null, null, mContext) {
                        @Override
                        protected Map<String, Object> doInBackground(Void... params) {
                            // The "ISYUMING" value is read through UtilTool.getString and passed
                            // to the downloader unchanged.
                            String isYuMing = UtilTool.getString(context, "ISYUMING");
                            Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);
                            // A failed download marks the URL as "nopic" in Variable.imageMap and
                            // caches the nopic drawable under this URL, so later binds of the same
                            // URL hit the cache and do not retry.
                            if (bitMap == null) {
                                Variable.imageMap.put(ImgUrl, "nopic");
                                bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nopic);
                                BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                            } else {
                                BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
                            }
                            currencyMap.put("pic", bitMap);
                            return currencyMap;
                        }

                        @Override
                        protected void onPostExecute(Map<String, Object> result) {
                            // The bitmap comes from the task's currencyMap, filled in
                            // doInBackground. imageView and pBar are the ones captured for this
                            // cell, so the update lands on the view built in this call.
                            Bitmap bitMap = (Bitmap) currencyMap.get("pic");
                            imageView.setImageBitmap(bitMap);
                            imageView.setVisibility(View.VISIBLE);
                            pBar.setVisibility(View.GONE);
                        }
                    }.execute();
                }
            } else {
                // A blank URL shows the nopic drawable without starting a task.
                imageView.setImageResource(R.drawable.nopic);
                pBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            linearLayout.addView(imageView);
            // Tagging the cell with its URL lets a later getView for the same URL reuse it.
            linearLayout.setTag(ImgUrl);
        } else {
            linearLayout = (LinearLayout) convertView;
        }
        return linearLayout;
    }

}
