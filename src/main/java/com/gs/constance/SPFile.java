/*
 * Supplies the shared cache file name, copied from MapApps.IP_Info when the class loads.
 */
package com.gs.constance;

import com.alnevio.sj.activity.MapApps;

/**
 * description: 共用的SPFile(缓存文件名)
 */
public class SPFile {
    public static String IP_Info = MapApps.IP_Info;
}
