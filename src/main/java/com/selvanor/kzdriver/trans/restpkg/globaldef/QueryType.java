/*
 * Codes for the scope of a query: all records (0) or by time (1).
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class QueryType {
    public static final int all         = 0;
    public static final int time       = 1;
}
