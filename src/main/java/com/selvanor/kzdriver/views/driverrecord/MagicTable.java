/*
 * Builds a table of styled text cells from a row and column count, with an optional bold header
 * above it, and rebuilds all of its content on each initTable call. The caller fills the table
 * through RowLoadListener, which sees each row and then each of its cells after default styling.
 * Taps arrive through RowClickListener. Layout depends on the column count: with more than two
 * columns every column stretches and shrinks evenly, exactly two gives a weighted header and a
 * stretchable second column, and fewer than two gives no header.
 */
package com.selvanor.kzdriver.views.driverrecord;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.views.ClickRow;

/**
 * The Class MagicTable.
 */
public class MagicTable extends LinearLayout {

    /** The context. */
    private Context context = null;
    
    /** The row click listener. */
    private RowClickListener rowClickListener = null;
    
    /**
     * The Interface RowClickListener.
     */
    public interface RowClickListener{
        
        /**
         * On row click.
         *
         * @param row the row
         * @param rowNo the row no
         */
        abstract void onRowClick(TableRow row, int rowNo);
    }
    
    /**
     * The Interface RowLoadListener.
     */
    public interface RowLoadListener{
        
        /**
         * On row load.
         *
         * @param row the row
         * @param rowNo the row no
         */
        abstract void onRowLoad(TableRow row, int rowNo);
        
        /**
         * On item load.
         *
         * @param item the item
         * @param rowNo the row no
         * @param colNo the col no
         */
        abstract void onItemLoad(TextView item, int rowNo, int colNo);
    }
    
    /**
     * Instantiates a new magic table.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public MagicTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Vertical, so that a header, when one is built, sits above the table or its scroll view.
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * Inits the table.
     *
     * @param rowNum the row num
     * @param colNum the col num
     * @param strenColNum the stren col num
     * @param activity the activity
     * @param handler the handler
     * @param rowLoadListener the row load listener
     * @param rowClickListener the row click listener
     * @param tableHead the table head
     * @param needScrollView the need scroll view
     * @param allcenter the allcenter
     */
    public void initTable(int rowNum, int colNum, int[] strenColNum, 
            final Activity activity,
            Handler handler, RowLoadListener rowLoadListener, 
            final RowClickListener rowClickListener, String[] tableHead, boolean needScrollView, boolean allcenter){
        // Kept in a field that the row click handlers read at tap time; when it is null, taps do
        // nothing.
        this.rowClickListener = rowClickListener;
        // Clears any earlier header and table, so repeated calls replace the content rather than
        // add to it.
        this.removeAllViews();
        TableLayout contenTable = new TableLayout(context);
        if(colNum == 2){
            contenTable.setPadding(5, 0, 5, 0);
        }
        
        if(colNum > 2) {
            TableLayout header = new TableLayout(context);
            for(int i = 0; i < colNum; i++){
                header.setColumnStretchable(i, true);
                contenTable.setColumnStretchable(i, true);
            }
            // The header is built only when tableHead has exactly one title per column; otherwise
            // the table is shown without a header.
            if(colNum==tableHead.length){
                TableRow headerRow = new TableRow(activity);
                if(colNum > 2) {
                    headerRow.setPadding(0, 10, 5, 10);
                }
                for(int i = 0; i < colNum; i++){
                    TextView textView = new TextView(activity);
                    textView.setTextColor(Color.BLACK);
                    textView.setTextSize(14);
                    textView.getPaint().setFakeBoldText(true);
                    textView.setText(tableHead[i]);
                    textView.setGravity(Gravity.CENTER); 
                    if(colNum > 2) {
                        textView.setPadding(5, 0, 5, 0);
                    }
                    headerRow.addView(textView);
                }
                header.addView(headerRow);
                header.setBackgroundResource(R.drawable.driver_record_table_header);
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                addView(header);
            }
        }
        else if(colNum == 2){
            // A plain horizontal LinearLayout rather than a TableLayout, so that the two header
            // cells are sized by weight instead of by column width.
            LinearLayout header = new LinearLayout(activity);
            
            contenTable.setColumnStretchable(1, true);
            if(colNum==tableHead.length){
                    for(int i = 0; i < colNum; i++){
                        TextView textView = new TextView(activity);
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams
                                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        if(i == 0){
                            lParams.weight = 1;
                        }else if(i == 1){
                            // Both cells ask for MATCH_PARENT, so the overflow is shared out by
                            // weight and the smaller weight ends up wider: about 26% for the first
                            // cell and 74% for the second, which matches the stretchable second
                            // column below.
                            lParams.weight = 0.35f;
                        }
                        textView.setTextColor(Color.BLACK);
                        textView.setTextSize(14);
                        textView.getPaint().setFakeBoldText(true);
                        textView.setText(tableHead[i]);
                        textView.setGravity(Gravity.CENTER); 
                        header.addView(textView, lParams);
                    }
                    header.setBackgroundResource(R.drawable.driver_record_table_header);
                    header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                    addView(header);
            }
        }
        
        // When rowNum is 0 the loop body never runs, no listener is called, and only the header is
        // shown.
        for (int i = 0; i < rowNum; i++) {
            final ClickRow row = new ClickRow(activity);
            if(colNum > 2) {
                row.setPadding(0, 0, 5, 20);
            }else if(colNum == 2){
                row.setPadding(0, 0, 0, 20);
            }
            // Copied into a final local so that each click handler reports its own row number.
            final int index = i;
            // onRowLoad runs before the cells are added, and the row is emptied right after it. It
            // can therefore set row-level properties such as a background, but any child views it
            // adds are dropped.
            rowLoadListener.onRowLoad(row, i);
            row.removeAllViews();
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(MagicTable.this.rowClickListener != null) {
                        MagicTable.this.rowClickListener.onRowClick(row, index);
                    }
                }
            });
            for (int k = 0; k < colNum; k++) {
                TextView textView = new TextView(activity);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(12);
                // The first column is always centred; the other columns are centred only when
                // allcenter is set.
                if(k == 0 || allcenter) {
                    textView.setGravity(Gravity.CENTER); 
                }
                
                if(colNum > 2) {
                    textView.setEms(8);
                    textView.setPadding(5, 0, 5, 0);
                }else if(colNum == 2){
                    if(k == 1){        
                        textView.setPadding(10, 0, 0, 0);
                        textView.setEms(8);
                    }
                }
                // Runs after the default colour, size, gravity and padding are applied, so
                // anything the listener sets overrides them.
                if(rowLoadListener != null) {
                    rowLoadListener.onItemLoad(textView, i, k);
                }
                row.addView(textView);
            }
            contenTable.addView(row);
        }

        contenTable.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        if(colNum > 2) {
            // Lets columns shrink below their content width so the table fits the available width
            // instead of growing past it.
            contenTable.setShrinkAllColumns(true);
        }
        contenTable.setBaselineAligned(true);
        // Only the rows go into the scroll view. The header was added separately, so it stays in
        // place while the rows scroll.
        if(needScrollView){
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(contenTable);
            scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            addView(scrollView);
        }else{
            addView(contenTable);
        }
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
