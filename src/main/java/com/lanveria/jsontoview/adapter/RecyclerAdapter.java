/*
 * Declares an empty public class with no members, so it holds no state and does nothing on its
 * own.
 */
package com.lanveria.jsontoview.adapter;

public class RecyclerAdapter {
}
