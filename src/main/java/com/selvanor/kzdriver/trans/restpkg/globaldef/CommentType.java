/*
 * Codes for the three rating levels a comment can carry, ordered good, ordinary, bad.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class CommentType {
    public static final int good         = 0;
    public static final int ordinary     = 1;
    public static final int bad          = 2;
}
