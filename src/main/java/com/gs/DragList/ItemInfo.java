/*
 * Declares an empty class in the DragList package with no members.
 */
package com.gs.DragList;

public class ItemInfo {
}
