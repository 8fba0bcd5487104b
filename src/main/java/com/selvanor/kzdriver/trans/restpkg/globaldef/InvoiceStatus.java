/*
 * Codes for whether an order needs an invoice and, if it does, whether the invoice has been
 * issued.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

//invoiceStatus	该订单是否要求开发票
//0	否
//1	是,未开
//2	是，已开
public class InvoiceStatus {
    public static final int No_Need_Invoice = 0;
    public static final int Need_Invoice = 1;
    public static final int Invoice_Done = 2;
}
