/*
 * An empty class with no fields or methods.
 */
package com.lanveria.jsontoview.holder;

public class RecyclerViewHolder {

}
