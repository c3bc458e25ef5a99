/*
 * Holds one grid item's name and image value, stored as nullable properties.
 */
package com.selmerix.dashBoard.model

class GridViewItemModel(name: String, image: Int) {
    var mItemName: String? = name;
    var mImage: Int? = image;
}
