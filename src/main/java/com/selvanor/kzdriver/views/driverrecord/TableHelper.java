package com.selvanor.kzdriver.views.driverrecord;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvanor.kzdriver.R;
import com.selvanor.kzdriver.systempkg.SystemInfo;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.views.ClickTextView;
import com.selvanor.kzdriver.views.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class TableHelper.
 */
public class TableHelper extends ViewHelper implements View.OnClickListener {
    
    /**
     * The Interface DataLoadListener.
     */
    public interface DataLoadListener {
        
        /**
         * On data load.
         *
         * @param currentPage the current page
         * @param beginTime the begin time
         * @param endTiem the endTiem
         * @param statusPick the status pick
         * @return the int
         */
        int onDataLoad(int currentPage, long beginTime, long endTiem, int statusPick);
    }

    /** The magic table. */
    private MagicTable magicTable;
    
    /** The next page btn. */
    private Button nextPageBtn, pickBtn;
    
    /** The last page btn. */
    private Button lastPageBtn;
    
    /** The top view. */
    private RelativeLayout topView;
    
    /** The table top tv. */
    private ClickTextView tableTopTv;
    
    /** The data load listener. */
    private DataLoadListener dataLoadListener;
    
    /** The current page tv. */
    private TextView currentPageTv;
    
    /** The current page. */
    private int currentPage;
    
    /** The total page. */
    private int totalPage = 0;
    
    /** The new page. */
    private int newPage;
    
    /** The current from. */
    private long currentFrom;
    
    /** The current to. */
    private long currentTo;
    
    /** The new from. */
    private long newFrom;
    
    /** The new to. */
    private long newTo;
    
    /** The detail read thread. */
    private volatile UpdatetableThread detailReadThread;
    
    /** The specialt title. */
    private boolean specialtTitle = false;
    
    /** The head string. */
    private String headString[];
    
    /** The col num. */
    private int colNum;
    
    /** The current status pick. */
    private int currentStatusPick = -1;
    
    /** The new status pick. */
    private int newStatusPick = -1;
    
    /** The need spinner. */
    private boolean needSpinner;

    /**
     * Instantiates a new table helper.
     *
     * @param handler the handler
     * @param context the context
     * @param needSpinner the need spinner
     */
    public TableHelper(Handler handler, Activity context, boolean needSpinner) {
        // The third argument is passed to ViewHelper; its meaning is defined there.
        super(handler, context, true);
        this.needSpinner = needSpinner;
    }
    
    /**
     * Hide top.
     */
    public void hideTop(){
        if(topView!=null){
            topView.setVisibility(View.GONE);
        }
    }
    
    /* (non-Javadoc)
     * @see com.selvanor.kzdriver.views.ViewHelper#init(android.view.View)
     */
    public void init(View view){
        pickBtn = (Button)view.findViewById(R.id.table_pick);
        pickBtn.setOnClickListener(this);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        tableTopTv = (ClickTextView)view.findViewById(R.id.table_top_tv);
        tableTopTv.setText("从"+df.format(new Date(System.currentTimeMillis()-86400000l))
                +"到"+df.format(new Date(System.currentTimeMillis())));
        currentPageTv = (TextView)view.findViewById(R.id.table_current_page_tv);
        tableTopTv.setOnClickListener(this);
        tableTopTv.setClickable(true);
        topView = (RelativeLayout)view.findViewById(R.id.table_top_rl);
        nextPageBtn = (Button)view.findViewById(R.id.table_next_page_btn);
        lastPageBtn = (Button)view.findViewById(R.id.table_last_page_btn);
        nextPageBtn.setOnClickListener(this);
        lastPageBtn.setOnClickListener(this);
        magicTable = (MagicTable)view.findViewById(R.id.table_magic_table);
        // Default range is the last 24 hours: 86400000 ms is one day.
        currentFrom = System.currentTimeMillis() - 86400000l;
        currentTo = System.currentTimeMillis();
        
        // No listener is set in this overload, so the load thread does nothing and no message is
        // ever posted.
        updateTableData(0, currentFrom, currentTo, currentStatusPick);
    }
    
    /**
     * Clean table.
     */
    public void cleanTable(){
        if(magicTable!=null){
            magicTable.removeAllViews();
        }
        totalPage = 0;
        // Shows the page number as one-based, e.g. currentPage 0 with totalPage 0 reads as page 1
        // of 0.
        currentPageTv.setText("第"+ (currentPage+1) +"/"+totalPage+"页");
    }
    
    /**
     * Inits the.
     *
     * @param view the view
     * @param listener the listener
     * @param headString the head string
     * @param colNum the col num
     */
    public void init(View view, DataLoadListener listener, String headString[], int colNum){

        pickBtn = (Button)view.findViewById(R.id.table_pick);
        pickBtn.setOnClickListener(this);
        dataLoadListener = listener;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        tableTopTv = (ClickTextView)view.findViewById(R.id.table_top_tv);
        tableTopTv.setText("从"+df.format(new Date(System.currentTimeMillis()-86400000l))
                +"到"+df.format(new Date(System.currentTimeMillis())));
        tableTopTv.setOnClickListener(this);
        tableTopTv.setClickable(true);
        currentPageTv = (TextView)view.findViewById(R.id.table_current_page_tv);
        topView = (RelativeLayout)view.findViewById(R.id.table_top_rl);
        nextPageBtn = (Button)view.findViewById(R.id.table_next_page_btn);
        lastPageBtn = (Button)view.findViewById(R.id.table_last_page_btn);
        nextPageBtn.setOnClickListener(this);
        lastPageBtn.setOnClickListener(this);
        magicTable = (MagicTable)view.findViewById(R.id.table_magic_table);
        // Unlike the other overloads, this one takes its range from the application's system time
        // rather than the device clock, although the title still uses the device clock.
        currentFrom = SystemInfo.getApplication(context).getSystemTime() - 86400000l;
        currentTo = SystemInfo.getApplication(context).getSystemTime();
        // The load thread starts before headString and colNum are stored; a fast failure message
        // would rebuild the table with the old values.
        updateTableData(0, currentFrom, currentTo, currentStatusPick);
        this.headString = headString;
        this.colNum = colNum;
        totalPage = 0;
        // Paging controls stay hidden until a successful load posts message 64.
        currentPageTv.setText("");
        hidePageBtn();
        hidePageText();
    }
    
    /**
     * Inits the.
     *
     * @param view the view
     * @param listener the listener
     * @param headString the head string
     * @param colNum the col num
     * @param from the from
     * @param to the to
     * @param isSpecialTitle the is special title
     * @param specialTitle the special title
     * @param statusPick the status pick
     */
    public void init(View view, DataLoadListener listener, String headString[], int colNum,
            long from, long to, boolean isSpecialTitle, String specialTitle, int statusPick){

        pickBtn = (Button)view.findViewById(R.id.table_pick);
        pickBtn.setOnClickListener(this);
        specialtTitle = isSpecialTitle;
        dataLoadListener = listener;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        tableTopTv = (ClickTextView)view.findViewById(R.id.table_top_tv);
        // A special title replaces the date range and is not clickable, so the date picker opens
        // only from the pick button.
        if(specialtTitle){
            tableTopTv.setText(specialTitle);
        }else{
            tableTopTv.setText("从"+df.format(new Date(System.currentTimeMillis()-86400000l))
                    +"到"+df.format(new Date(System.currentTimeMillis())));
            tableTopTv.setOnClickListener(this);
            tableTopTv.setClickable(true);
        }
        currentPageTv = (TextView)view.findViewById(R.id.table_current_page_tv);
        topView = (RelativeLayout)view.findViewById(R.id.table_top_rl);
        nextPageBtn = (Button)view.findViewById(R.id.table_next_page_btn);
        lastPageBtn = (Button)view.findViewById(R.id.table_last_page_btn);
        nextPageBtn.setOnClickListener(this);
        lastPageBtn.setOnClickListener(this);
        magicTable = (MagicTable)view.findViewById(R.id.table_magic_table);
        currentFrom = from;
        currentTo = to;
        currentStatusPick = statusPick;
        updateTableData(0, currentFrom, currentTo, currentStatusPick);
        this.headString = headString;
        this.colNum = colNum;
        totalPage = 0;
        currentPageTv.setText("");
        hidePageBtn();
        hidePageText();
    }
    
    /**
     * Inits the.
     *
     * @param view the view
     * @param listener the listener
     * @param headString the head string
     * @param colNum the col num
     * @param from the from
     * @param to the to
     * @param statusPick the status pick
     */
    public void init(View view, DataLoadListener listener, String headString[], int colNum,
            long from, long to, int statusPick){

        pickBtn = (Button)view.findViewById(R.id.table_pick);
        pickBtn.setOnClickListener(this);
        dataLoadListener = listener;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        tableTopTv = (ClickTextView)view.findViewById(R.id.table_top_tv);
        tableTopTv.setText("从"+df.format(new Date(from))
                +"到"+df.format(new Date(to)));
        tableTopTv.setOnClickListener(this);
        tableTopTv.setClickable(true);
        currentPageTv = (TextView)view.findViewById(R.id.table_current_page_tv);
        topView = (RelativeLayout)view.findViewById(R.id.table_top_rl);
        nextPageBtn = (Button)view.findViewById(R.id.table_next_page_btn);
        lastPageBtn = (Button)view.findViewById(R.id.table_last_page_btn);
        nextPageBtn.setOnClickListener(this);
        lastPageBtn.setOnClickListener(this);
        magicTable = (MagicTable)view.findViewById(R.id.table_magic_table);
        currentFrom = from;
        currentTo = to;
        currentStatusPick = statusPick;
        // The title here shows the given range immediately, before the load finishes.
        updateTableData(0, currentFrom, currentTo, currentStatusPick);
        this.headString = headString;
        this.colNum = colNum;
        totalPage = 0;
        currentPageTv.setText("");
        hidePageBtn();
        hidePageText();
    }
    
    /**
     * Inits the magic table.
     *
     * @param rowNum the row num
     * @param colNum the col num
     * @param strenColNum the stren col num
     * @param rowClickListener the row click listener
     * @param rowLoadListener the row load listener
     * @param headString the head string
     * @param needScrollView the need scroll view
     * @param allcenter the allcenter
     */
    public void initMagicTable(int rowNum, int colNum, int[] strenColNum,
            MagicTable.RowClickListener rowClickListener,
            MagicTable.RowLoadListener rowLoadListener,
            String[] headString, boolean needScrollView, boolean allcenter) {
        if(magicTable!=null){
            magicTable.initTable(rowNum, colNum, strenColNum, context, handler, rowLoadListener, rowClickListener
                    , headString, needScrollView, allcenter);
        }
    }
    
    /**
     * Inits the magic table.
     *
     * @param rowNum the row num
     * @param strenColNum the stren col num
     * @param rowClickListener the row click listener
     * @param rowLoadListener the row load listener
     * @param totalPage the total page
     * @param needScrollView the need scroll view
     * @param allcenter the allcenter
     */
    public void initMagicTable(int rowNum, int[] strenColNum,
            MagicTable.RowClickListener rowClickListener,
            MagicTable.RowLoadListener rowLoadListener, int totalPage, boolean needScrollView, boolean allcenter) {
        // A non-positive count leaves the previous totalPage in place, so the pager keeps its old
        // upper bound.
        if(totalPage>0){
            this.totalPage = totalPage;
        }
        
        if(magicTable!=null){
            // Uses the colNum and headString stored by init, so init must run before this
            // overload.
            magicTable.initTable(rowNum, colNum, strenColNum, context, handler, rowLoadListener, rowClickListener
                    , headString, needScrollView, allcenter);
        }
            
    }
    
    /**
     * Hide date text.
     */
    public void hideDateText(){
        if(tableTopTv!=null){
            tableTopTv.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets the table top text.
     *
     * @param text the new table top text
     */
    public void setTableTopText(String text){
        if(tableTopTv!=null){
            tableTopTv.setText(text);
        }
    }
    
    /**
     * Hide page text.
     */
    public void hidePageText(){
        if(currentPageTv!=null){
            currentPageTv.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hide page btn.
     */
    public void hidePageBtn(){
        if(nextPageBtn!=null){
            nextPageBtn.setVisibility(View.GONE);
        }
        if(lastPageBtn!=null){
            lastPageBtn.setVisibility(View.GONE);
        }
    }
    
    /* (non-Javadoc)
     * @see com.selvanor.kzdriver.views.ViewHelper#destory()
     */
    public void destory(){
        
    }
    
    /**
     * Update table data.
     *
     * @param pageNo the page no
     * @param from the from
     * @param to the to
     * @param statusPick the status pick
     */
    public void updateTableData(int pageNo ,long from, long to, int statusPick){
        // The requested values are kept as pending and only become current when the result message
        // arrives, so a failed or slow load does not move the visible state early.
        newPage = pageNo;
        newFrom = from;
        newTo = to;
        newStatusPick = statusPick;
        // Each request starts a new thread; the threads load one at a time, and one that a newer
        // request replaced while it waited does not load at all.
        detailReadThread = new UpdatetableThread(pageNo, from,to, statusPick);
        detailReadThread.start();
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.table_top_tv:
            case R.id.table_pick:
                DatePickDialog datePickDialog = new DatePickDialog(context, currentFrom, currentTo, 
                        new DatePickDialog.DatePickedListener() {
                            public void onDatePicked(long from, long to, int statusPick) {
                                //Triggered when data picked
                                updateTableData(0, from, to, statusPick);
                            }
                        }, currentStatusPick);
                datePickDialog.setNeedSpinner(needSpinner);
                datePickDialog.show();
                break;
            case R.id.table_last_page_btn:
                // Guards the lower bound so the page never goes below 0. Pages from the last
                // request, which may still be loading.
                if(newPage-1>=0){
                    newPage = newPage-1;
                    updateTableData(newPage, newFrom, newTo, newStatusPick);
                }
                break;
            case R.id.table_next_page_btn:
                // Guards the upper bound; with totalPage 0 the next button does nothing.
                if(newPage+1<totalPage){
                    newPage = newPage+1;
                    updateTableData(newPage, newFrom, newTo, newStatusPick);
                }
                break;
            default:
                break;
        }
    }

    public void handleMessage(Message msg) {
        switch(msg.what){
            // A successful load: commit the pending range and page and show the pager.
            case UPDATE_TABLE_SUCCESS:
                currentFrom = newFrom;
                currentTo = newTo;
                currentPage = newPage;
                currentStatusPick = newStatusPick;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                if(!specialtTitle){
                    tableTopTv.setText("从"+df.format(new Date(currentFrom))
                            +"到"+df.format(new Date(currentTo)));
                }
                currentPageTv.setText("第"+ (currentPage+1) +"/"+totalPage+"页");
                currentPageTv.setVisibility(View.VISIBLE);
                lastPageBtn.setVisibility(View.VISIBLE);
                nextPageBtn.setVisibility(View.VISIBLE);
                break;
            // Any other result: the pending range is still committed, but the table is reduced to
            // its header with no rows.
            case UPDATE_TABLE_FAILED:
                currentFrom = newFrom;
                currentTo = newTo;
                currentPage = newPage;
                currentStatusPick = newStatusPick;
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                if(!specialtTitle){
                    tableTopTv.setText("从"+df1.format(new Date(currentFrom))
                            +"到"+df1.format(new Date(currentTo)));
                }
                cleanTable();
                hidePageBtn();
                hidePageText();
                // Zero rows means the null row listener is never called, so passing null is
                // allowed here.
                initMagicTable(0, colNum, null, null, null, headString, false, false);
                break;
            default:
                break;
        }
    }


    
    /**
     * The Class UpdatetableThread.
     */
    private class UpdatetableThread extends Thread{
        
        /** The page no. */
        private int pageNo = -1;
        
        /** The begin time. */
        private long beginTime = -1, endTime = -1;
        
        /** The status pick. */
        private int statusPick=-1;
        
        /**
         * Instantiates a new update table thread.
         *
         * @param pageNo the page no
         * @param beginTime the begin time
         * @param endTime the end time
         * @param statusPick the status pick
         */
        public UpdatetableThread(int pageNo ,long beginTime, long endTime, int statusPick){
            this.pageNo = pageNo;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.statusPick=statusPick;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        public void run() {
            synchronized (TableHelper.this) {
                if(this != detailReadThread){
                    return;
                }
                if(dataLoadListener!=null){
                    // end time is extended by one day so the last picked day is included
                    int result = dataLoadListener.onDataLoad(pageNo, beginTime, endTime+86400000l, statusPick);
                    if(result == ResultEnum.Success){
                        // Runs on the worker thread, so the result goes through the handler to
                        // touch views on the UI thread.
                        handler.sendEmptyMessage(UPDATE_TABLE_SUCCESS);
                    }else{
                        handler.sendEmptyMessage(UPDATE_TABLE_FAILED);
                    }
                }
            }
        }
    }
}
