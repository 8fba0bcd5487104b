/*
 * Width and height pairs for three image sizes.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class PicSize {
    /**
     * The small and item sizes are square, while the big size is 600 by 800, a 3:4 ratio.
     */
    public static final int SMALL_SIZE_WIDTH = 200;
    public static final int SMALL_SIZE_HEIGHT = 200;
    public static final int BIG_SIZE_WIDTH = 600;
    public static final int BIG_SIZE_HEIGHT = 800;
    public static final int ITEM_SIZE_WIDTH = 320;
    public static final int ITEM_SIZE_HEIGHT = 320;
}
