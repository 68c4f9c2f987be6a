/*
 * Declares a class that has no fields or methods.
 */
package com.wellara.faceshop.room.event;

public class GoodsEventTag {
}
