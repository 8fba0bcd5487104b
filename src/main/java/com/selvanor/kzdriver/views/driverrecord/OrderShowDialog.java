/*
 * Shows an order or a driving record in a dialog without a title, built from the task_order
 * layout, with OrderHelper filling and driving the content. Each constructor inflates the layout,
 * gives the view to a new OrderHelper, loads the data into it and wires the helper's shut-down
 * button to dismiss. getOrderHelper gives callers access to that same helper afterwards.
 */
package com.selvanor.kzdriver.views.driverrecord;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.trans.result.info.DrivingRecordInfo;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;
import com.selvanor.kzdriver.views.taskstatus.OrderHelper;

public class OrderShowDialog extends Dialog {
    private LayoutInflater layoutInflater;
    private OrderHelper orderHelper;
    /**
     * Only stored and returned; nothing in the dialog's behaviour here depends on it.
     */
    private int flage;

    public int getFlage() {
        return flage;
    }

    public void setFlage(int flage) {
        this.flage = flage;
    }

    public void dismiss() {
        super.dismiss();
    }

    public OrderShowDialog(Activity context, Handler handler, OrderInfo orderInfo, boolean needAnimate) {
        super(context);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added. Without it, a default title bar would appear above the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.task_order, null);
        this.setContentView(contentView);

        orderHelper = new OrderHelper(handler, context);
        orderHelper.init(contentView);
        orderHelper.initOrderData(orderInfo, needAnimate);
        // The helper's shut-down button closes this dialog through dismiss.
        orderHelper.setShutDownBtnClickListener(new OrderHelper.ShutDownBtnClickListener() {

            @Override
            public void onShutDownBtnClick(Button shutDownBtn) {
                dismiss();
            }
        });
    }

    /**
     * Same setup as the order constructor, except that a driving record is passed to
     * initOrderData. Any change to the layout or listener wiring has to be made in both
     * constructors.
     */
    public OrderShowDialog(Activity context, Handler handler, DrivingRecordInfo drivingRecordInfo, boolean needAnimate) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.task_order, null);
        this.setContentView(contentView);
        orderHelper = new OrderHelper(handler, context);
        orderHelper.init(contentView);
        orderHelper.initOrderData(drivingRecordInfo, needAnimate);
        orderHelper.setShutDownBtnClickListener(new OrderHelper.ShutDownBtnClickListener() {

            @Override
            public void onShutDownBtnClick(Button shutDownBtn) {
                dismiss();
            }
        });
    }

    public OrderHelper getOrderHelper() {
        return orderHelper;
    }
}
