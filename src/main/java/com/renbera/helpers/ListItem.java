package com.renbera.helpers;

/**
 * A row of a list with several row types.
 */
public interface ListItem {
    /**
     * The row's type, by which a list chooses how to show getData().
     */
    int getItemType();

    Object getData();
}
