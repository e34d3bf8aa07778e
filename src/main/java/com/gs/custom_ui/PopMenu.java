/*
 * Builds a full-width popup menu from an inflated LinearLayout and closes it when the transparent
 * background is tapped. Callers construct it with a mode string, call initMenu once, then
 * openPopMenuWindow and closePopMenuWindow as needed. initMenu measures the screen, builds the
 * PopupWindow and picks a mode. In the normal and yn modes, setNormalMode or setYesOrNoMode turns
 * parallel arrays into listMap and picks a GridView for MenuAdapter_. In map_menu mode, a separate
 * layout is added instead. The screen height stored by initMenu later decides where
 * openPopMenuWindow shows the window.
 */
package com.gs.custom_ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gs.adapter.MenuAdapter_;
import com.alnevio.sj.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出菜单PopupWindow，点击背景关闭
 */
public class PopMenu {
    public PopupWindow popupWindow_Menu = null;
    public LinearLayout popupWindow_Menu_parent = null;
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    public GridView gridView = null;

    /**
     * One map per menu entry, with keys source, name and id, filled by the mode setters and handed
     * to MenuAdapter_; it stays null in map_menu mode.
     */
    public List<Map<String, Object>> listMap;
    public MenuAdapter_ menuAdapter;
    public Context context;

    /* 普通模式默认值 */

    // 图片
    public int[] menuImgSource = {R.drawable.menu_btn_cz,
            R.drawable.menu_btn_cz, R.drawable.menu_btn_cz};
    // 文字
    public String[] menuImgName = {"首页", "删除", "退出"};
    // id
    public int[] menuIds = {R.id.radio_button0,
            R.id.radio_button1, R.id.radio_button2};

    /* 确定/取消模式默认值 */
    public int[] menuImgSourceYn = {0, R.drawable.menu_btn_cz,
            R.drawable.menu_btn_cz, 0};
    //  文字
    public String[] menuImgNameYn = {"", "确定", "取消", ""};
    // id
    public int[] menuIdsYn = {0, 1001, 1003, 0};

    // 显示模式-默认是普通模式
    public String showType = "Normal";

    //构造
    public PopMenu(Context context, String type) {
        this.context = context;
        this.showType = type;
    }

    /**
     * Must run before openPopMenuWindow, since popupWindow_Menu and mScreenHeight are only set
     * here; context must be an Activity because it is cast to reach the window manager and the
     * layout inflater.
     */
    public void initMenu() {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(
                dm);
        this.mScreenWidth = dm.widthPixels;
        this.mScreenHeight = dm.heightPixels;

        // The root of test1 must be a LinearLayout with a background, because later steps set its
        // alpha and add views and a click listener to it.
        this.popupWindow_Menu_parent = (LinearLayout) ((Activity) context)
                .getLayoutInflater().inflate(R.layout.test1, null);

        // 这里监听用来关闭窗口
        popupWindow_Menu_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow_Menu != null) {
                    popupWindow_Menu.dismiss();
                }
            }
        });

        // 背景设为透明
        popupWindow_Menu_parent.getBackground().setAlpha(0);
        // The constructor's focusable flag of true is overridden by setFocusable(false) just
        // below.
        popupWindow_Menu = new PopupWindow(popupWindow_Menu_parent,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置点击屏幕之外的部分关闭PopupWindow
        popupWindow_Menu.setFocusable(false);
        popupWindow_Menu.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the window can dismiss it; older
        // platform versions ignore outside touches on a PopupWindow that has none.
        popupWindow_Menu.setBackgroundDrawable(new BitmapDrawable());

        popupWindow_Menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        //分模式、渲染Adapter
        if (showType.equals("normal")) {
            // showType is matched exactly and case-sensitively; any value other than normal, yn or
            // map_menu leaves listMap, gridView and the adapter unset, and the popup shows only
            // the bare layout.
            this.setNormalMode();
            menuAdapter = new MenuAdapter_(context, listMap);
            gridView.setAdapter(menuAdapter);
        } else if (showType.equals("yn")) {
            this.setYesOrNoMode();
            menuAdapter = new MenuAdapter_(context, listMap);
            gridView.setAdapter(menuAdapter);

        } else if (showType.equals("map_menu")) {
            // This mode hides gridview1 and appends map_menue_item to the root instead, so no
            // adapter or listMap is built.
            gridView = (GridView) popupWindow_Menu_parent
                    .findViewById(R.id.gridview1);
            gridView.setVisibility(View.GONE);

            LinearLayout map_menu_linLayout = (LinearLayout) ((Activity) context)
                    .getLayoutInflater().inflate(R.layout.map_menue_item,
                            null, false);
            popupWindow_Menu_parent.addView(map_menu_linLayout);
        }

    }

    /**
     * 弹出PopMenu，自定义显示位置
     */
    public void openPopMenuWindow() {
        // 未显示时才弹出
        if (null != popupWindow_Menu && !popupWindow_Menu.isShowing()) {
            // The window is centred and then shifted down by mScreenHeight - 150; for example, a
            // 1920-pixel-high screen gives an offset of 1770.
            popupWindow_Menu.showAtLocation(popupWindow_Menu_parent,
                    Gravity.CENTER, 0,
                    mScreenHeight - 150);
        }
    }

    /**
     * 关闭PopMenu
     *
     * @return 是否关闭了正在显示的窗口
     */
    public boolean closePopMenuWindow() {
        // Returns true only when a showing window was dismissed, so a caller can tell whether the
        // call consumed the action.
        boolean sign = false;
        if (null != popupWindow_Menu && popupWindow_Menu.isShowing()) {
            popupWindow_Menu.dismiss();
            sign = true;
        }
        return sign;
    }

    /**
     * 确定/取消模式
     */
    public void setYesOrNoMode() {
        listMap = new ArrayList<>();
        // The three Yn arrays are read at the same index, so names and ids must be at least as
        // long as the image array that bounds the loop; slots with source 0 and an empty name fill
        // the first and last positions.
        for (int i = 0; i < menuImgSourceYn.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("source", menuImgSourceYn[i]);
            map.put("name", menuImgNameYn[i]);
            map.put("id", menuIdsYn[i]);
            listMap.add(map);
        }
        // 取得gridView
        gridView = (GridView) popupWindow_Menu_parent
                .findViewById(R.id.gridview2);

        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * 普通模式
     */
    public void setNormalMode() {
        listMap = new ArrayList<>();
        for (int i = 0; i < menuImgSource.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("source", menuImgSource[i]);
            map.put("name", menuImgName[i]);
            map.put("id", menuIds[i]);
            listMap.add(map);
        }

        // The default normal list has three entries, so 3 > 4 fails and gridview2 is used;
        // gridview1 is chosen only for five or more entries.
        if (listMap.size() > 4) {
            // 取得gridView
            gridView = (GridView) popupWindow_Menu_parent
                    .findViewById(R.id.gridview1);
        } else {
            gridView = (GridView) popupWindow_Menu_parent
                    .findViewById(R.id.gridview2);
        }

        gridView.setVisibility(View.VISIBLE);
    }
}
