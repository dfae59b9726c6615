/*
 * Callback reporting which side of a drawable, top, bottom, left or right, was clicked.
 */
package com.telvolin.grocerystore.Interface;

public interface DrawableClickListener {

    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };

    public void onClick(DrawablePosition target);

}
