/*
 * Lets the user reorder, pin to the top and delete entries of the self-stock list, then saves the
 * result when the screen closes. initData builds mStockList from PbSelfStockManager along with a
 * parallel mDeleteArrayList of check flags. EditStockAdapter renders that same list object, so
 * every move or removal must update both lists at the same index. Drag moves, row removals,
 * pinning and the delete button all go through removeItem and insertItem, which also maintain
 * mRemoveSelfStocks, the items taken out. finish passes the final order and that removal list to
 * PbSelfStockManager.updateSelfStock.
 */
package com.galrero.pbmobile.selfstock;

import packet.json.data.HqResponseData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.helper.PbActivityHelper;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.util.ArrayList;

public class PbSelfStockEditActivity extends PbBaseActivity implements View.OnClickListener
{
    private PbDragSortListView mDragListView;
    private EditStockAdapter mAdapter;
    private ArrayList<PbNameTableItem> mStockList;
    private TextView mTvTitle;
    private TextView mTvDone;
    /**
     * One flag per row of mStockList, true when that row's checkbox is ticked; its size must
     * always match mStockList.
     */
    private ArrayList<Boolean> mDeleteArrayList;
    private CheckBox mAllDeleteCheckbox;
    private TextView mAllDeleteText;
    /**
     * Number of true flags in mDeleteArrayList, kept by hand on each toggle, select-all, removal
     * and delete rather than recounted.
     */
    private int mCheckCount;
    /**
     * Items removed during this session; removeItem creates it lazily, so it stays null if nothing
     * was ever removed and is then passed as null to updateSelfStock.
     */
    private ArrayList<PbNameTableItem> mRemoveSelfStocks;
    private Button mBtnDelete;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        setContentView(R.layout.pb_mystock_edit_activity);

        PbActivityHelper helper = new PbActivityHelper(PbSelfStockEditActivity.this);
        helper.init();

        initData();

        initViews();

    }

    @Override
    public void finish()
    {
        // Saving runs before super.finish, so every exit through finish, including the Done header
        // button, writes the edited list.
        saveSelfStockChangedInfo();
        super.finish();
    }

    private void initData()
    {
        mStockList = new ArrayList<PbNameTableItem>();
        mDeleteArrayList = new ArrayList<Boolean>();
        // Entries that are null or whose market has no name table are skipped, so both lists grow
        // together and may end up shorter than the stored self-stock count.
        for (int i=0;i<PbSelfStockManager.getInstance().getSelfStockNum();i++)
        {
            PbCodeInfo selfStockCode = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
            if (selfStockCode != null)
            {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(selfStockCode.MarketID);

                if (nameTable != null) {
                    PbNameTableItem nameTableItem = new PbNameTableItem();
                    nameTable.getItemData(nameTableItem, selfStockCode.MarketID, selfStockCode.ContractID);
                    mStockList.add(nameTableItem);
                    mDeleteArrayList.add(false);
                }
            }
        }
        mPageId = 803001;
        mBaseHandler = messageHandler;
    }

    @SuppressLint("UseSparseArrays")
    private void initViews()
    {
        mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.IDS_ZiXuanBianJi);
        mTvDone = (TextView) findViewById(R.id.tv_public_head_right);
        mTvDone.setText(R.string.IDS_KWanCheng);
        mTvDone.setVisibility(View.VISIBLE);
        mTvDone.setOnClickListener(this);

        mBtnDelete = (Button)this.findViewById(R.id.btn_pb_mystock_edit_delete);
        // mCheckCount is still 0 here, so the button starts as the delete label followed by (0).
        String countString = String.format("%s(%d)",
                getResources().getString(R.string.IDS_Delete), mCheckCount);
        mBtnDelete.setText(countString);
        mBtnDelete.setOnClickListener(this);

        mAllDeleteText = (TextView) findViewById(R.id.tv_pb_mystock_edit_checkbox_all);
        mAllDeleteCheckbox = (CheckBox) findViewById(R.id.check_pb_mystock_edit_checkbox_all);

        mDragListView = (PbDragSortListView)findViewById(R.id.pb_self_edit_dslvlist);
        mDragListView.setDropListener(onDrop);
        mDragListView.setRemoveListener(onRemove);
        mAdapter = new EditStockAdapter(this, mStockList);

        mDragListView.setAdapter(mAdapter);
        // Rows can be dragged but the list itself takes no clicks; row actions come from the
        // checkbox and pin listeners set in getView.
        mDragListView.setDragEnabled(true);
        mDragListView.setClickable(false);

        mAllDeleteCheckbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckBox box = (CheckBox)v;
                // The box's state after the click decides the action: checked marks every row and
                // sets the count to the list size, unchecked clears every flag and sets the count
                // to 0.
                if (box.isChecked())
                {
                    mCheckCount = mStockList.size();
                    for (int i=0; i<mStockList.size(); i++)
                    {
                        mDeleteArrayList.set(i, true);
                    }
                    mAllDeleteText.setText(R.string.IDS_QuanBuXuan);
                    String text = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete),
                            mCheckCount);
                    mBtnDelete.setText(text);
                }
                else
                {
                    mCheckCount = 0;
                    for (int i=0; i<mStockList.size(); i++)
                    {
                        mDeleteArrayList.set(i, false);
                    }
                    mAllDeleteText.setText(R.string.IDS_QuanXuan);
                    String text = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete),
                            mCheckCount);
                    mBtnDelete.setText(text);
                }
                // Rebinds all rows so their checkboxes follow the new flags.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private PbDragSortListView.DropListener onDrop = new PbDragSortListView.DropListener()
    {
        @Override
        public void drop(int from, int to)
        {
            // Dropping an item back where it started changes nothing.
            if (from != to)
            {
                PbNameTableItem item = mAdapter.getItemAt(from);
                // The moved row's flag is saved before the shift overwrites it. Example: moving
                // from 3 to 1 copies flag 2 into 3 and flag 1 into 2, then puts the saved flag at
                // 1, matching how the item moves in the adapter.
                boolean isCheck = mDeleteArrayList.get(from);
                //删除操作使原来的checkbox状态保持不变
                if (from > to) {
                    for (int i = from; i > to; i--) {
                        mDeleteArrayList.set(i, mDeleteArrayList.get(i-1));
                    }
                }
                else {
                    for (int i = from; i < to; i++) {
                        mDeleteArrayList.set(i, mDeleteArrayList.get(i+1));
                    }
                }
                mDeleteArrayList.set(to, isCheck);
                // removeItem puts the item on mRemoveSelfStocks and insertItem takes it off again,
                // so a move is not saved as a removal; the adapter is notified twice.
                mAdapter.removeItem(from);
                mAdapter.insertItem(item, to);
            }
        }
    };

    private PbDragSortListView.RemoveListener onRemove = new PbDragSortListView.RemoveListener()
    {
        @Override
        public void remove(int which)
        {
            // ArrayList.remove(int) returns the removed Boolean, so the count drops only when the
            // removed row was ticked.
            if (mDeleteArrayList.remove(which)) mCheckCount--;
            mAdapter.removeItem(which);
            mBtnDelete.setText(String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), mCheckCount));
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_public_head_left:
            {
            }
            break;
            case R.id.btn_pb_mystock_edit_delete:
            {
                // Earlier removals stay on the removal list. Each removeItem call below adds its
                // item to it.
                // i only advances when nothing is removed, because removing index i shifts the
                // next row into i. The same index is removed from both lists to keep them aligned.
                for (int i = 0; i < mDeleteArrayList.size();) {
                    if (mDeleteArrayList.get(i)) {
                        mDeleteArrayList.remove(i);
                        mAdapter.removeItem(i);
                        mCheckCount--;
                    } else {
                        i++;
                    }
                }
                // After every row is deleted, select-all is reset so it does not stay checked on
                // an empty list.
                if (mDeleteArrayList.isEmpty())
                {
                    mAllDeleteCheckbox.setChecked(false);
                    mAllDeleteText.setText(R.string.IDS_QuanXuan);
                }
                String text = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete),
                        mCheckCount);
                mBtnDelete.setText(text);
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.tv_public_head_right:
            {
                // finish saves the edited list before closing.
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Works on the activity's mStockList object itself, which the constructor stores by reference,
     * so removeItem and insertItem change the same list that initData filled and
     * saveSelfStockChangedInfo reads.
     */
    public class EditStockAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<PbNameTableItem> stockList;

        public EditStockAdapter(Context context, ArrayList<PbNameTableItem> stockList) {
            super();
            this.mContext = context;
            this.stockList = stockList;
        }

        @Override
        public int getCount() {
            return stockList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public PbNameTableItem getItemAt(int index) {
            return stockList.get(index);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids follow rows as they move.
            return position;
        }

        public void removeItem(int index) {
            // The item is recorded as removed only once; the contains check keeps duplicates off
            // the removal list.
            PbNameTableItem tableItem = getItemAt(index);
            if (tableItem != null)
            {
                if (mRemoveSelfStocks == null)
                {
                    mRemoveSelfStocks = new ArrayList<PbNameTableItem>();
                }
                if (!mRemoveSelfStocks.contains(tableItem))
                {
                    mRemoveSelfStocks.add(tableItem);
                }
            }
            stockList.remove(index);
            notifyDataSetChanged();
        }

        public void insertItem(PbNameTableItem tableItem, int index)
        {
            // Putting an item back takes it off the removal list, which lets a drag or a pin count
            // as a move rather than a delete.
            if (mRemoveSelfStocks != null && mRemoveSelfStocks.contains(tableItem))
            {
                mRemoveSelfStocks.remove(tableItem);
            }
            stockList.add(index, tableItem);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EditViewHolder holder;
            final View view;
            // A recycled row keeps its holder in the tag, so only new rows inflate the layout and
            // look up child views.
            if (convertView == null) {
                holder = new EditViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.pb_mystock_edit_listview_item_drag, null);
                holder.checkBox = (CheckBox) view.findViewById(R.id.check_pb_mystock_edit_checkbox);
                holder.nameView = (PbAutoScaleTextView) view.findViewById(R.id.headEditActivity_text);
                holder.codeView = (PbAutoScaleTextView) view.findViewById(R.id.pb_mystock_edit_code);
                holder.zhidingView = (ImageView) view.findViewById(R.id.pb_mystock_edit_zhiding);
                holder.ivDragHandle = (ImageView) view.findViewById(R.id.drag_handle);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (EditViewHolder) view.getTag();
            }

            PbNameTableItem tableItem = stockList.get(position);
            PbStockRecord stockRecord = new PbStockRecord();
            String codeName = tableItem.ContractName;
            // codeID stays empty when the market has no name table; otherwise it is field 10 of a
            // record filled from that table's entry.
            String codeID = "";
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(tableItem.MarketID);
            PbNameTableItem nameTableItem = new PbNameTableItem();
            if (nameTable != null)
            {
                nameTable.getItemData(nameTableItem, tableItem.MarketID, tableItem.ContractID);
                stockRecord.ContractName = nameTableItem.ContractName;
                stockRecord.MarketID = nameTableItem.MarketID;
                stockRecord.ContractID = nameTableItem.ContractID;
                stockRecord.ExchContractID = nameTableItem.ExchContractID;
                stockRecord.GroupFlag = nameTableItem.GroupFlag;
                codeID = PbFieldUtil.getFieldString(stockRecord, 10);
            }

            // Stock options and future options read quote data from their own stores and try to
            // split ContractName into a name part and a code part. If the split fails, or for any
            // other market, the full name and codeID are shown.
            if (ContractTypeUtil.isStockOption(tableItem.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, tableItem.MarketID, tableItem.ContractID, false);
                final ArrayList<String> nameParts = new ArrayList<String>();
                if (ContractTypeUtil.splitContractName(tableItem.ContractName, nameParts)) {
                    holder.nameView.setText(nameParts.get(0));
                    holder.codeView.setText(nameParts.get(1));
                } else {
                    holder.nameView.setText(codeName);
                    holder.codeView.setText(codeID);
                }
            } else if (ContractTypeUtil.isFutureOption(tableItem.MarketID, tableItem.GroupFlag)) {
                PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, tableItem.MarketID, tableItem.ContractID, false);
                final ArrayList<String> nameParts = new ArrayList<String>();
                if (ContractTypeUtil.splitContractName(tableItem.ContractName, nameParts)) {
                    holder.nameView.setText(nameParts.get(0));
                    holder.codeView.setText(nameParts.get(1));
                } else {
                    holder.nameView.setText(codeName);
                    holder.codeView.setText(codeID);
                }
            } else {
                PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, tableItem.MarketID, tableItem.ContractID, false);
                holder.nameView.setText(codeName);
                holder.codeView.setText(codeID);
            }

            // A recycled row carries the old check state, so it is set from this position's flag
            // on every bind.
            if (mDeleteArrayList.get(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // New listeners that capture this position are made on each bind, so after
            // notifyDataSetChanged they match the row's current index.
            holder.checkBox.setOnClickListener(new EditClickListener(position, holder));
            holder.zhidingView.setOnClickListener(new EditClickListener(position, holder));
            return view;
        }

        class EditViewHolder {
            CheckBox checkBox;
            PbAutoScaleTextView nameView, codeView;
            ImageView zhidingView;
            ImageView ivDragHandle;
        }

        /**
         * Handles taps on a row's checkbox and pin image, telling them apart by comparing the
         * clicked view with the holder's views.
         */
        class EditClickListener implements View.OnClickListener {
            private int position;
            private EditViewHolder holder;

            public EditClickListener(int pos, EditViewHolder holder) {
                this.position = pos;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                if (v == holder.zhidingView) {
                    if (stockList != null) {
                        int size = getCount();
                        // Row 0 is already on top, so pinning it does nothing.
                        if (position < size && position != 0) {
                            // 置顶：将当前项移到第一位，并保持勾选状态
                            PbNameTableItem tableItem = getItemAt(position);
                            // This is the same shift as a drag to index 0: flags 0 to position-1
                            // move down one and the saved flag goes to 0. That keeps the flags
                            // aligned with the item moved by removeItem and insertItem.
                            boolean isCheck = mDeleteArrayList.get(position);
                            for (int i = position; i > 0; i--) {
                                mDeleteArrayList.set(i, mDeleteArrayList.get(i-1));
                            }
                            mDeleteArrayList.set(0, isCheck);
                            mAdapter.removeItem(position);
                            mAdapter.insertItem(tableItem, 0);
                        }
                    }
                } else if (v == holder.checkBox) {
                    if (stockList != null) {
                        if (position < stockList.size()) {
                            // The checkbox has already toggled when onClick runs, so isChecked
                            // gives the new state.
                            if (((CheckBox) v).isChecked()) {
                                mCheckCount++;
                                mDeleteArrayList.set(position, true);
                            } else {
                                mCheckCount--;
                                mDeleteArrayList.set(position, false);
                            }
                        }
                        // Select-all is checked exactly when every row is ticked. Example: with 4
                        // rows, ticking the fourth makes the count 4 and checks it; unticking one
                        // makes it 3 and clears it.
                        if (mCheckCount == stockList.size()) {
                            mAllDeleteCheckbox.setChecked(true);
                            mAllDeleteText.setText(R.string.IDS_QuanBuXuan);
                        } else {
                            mAllDeleteCheckbox.setChecked(false);
                            mAllDeleteText.setText(R.string.IDS_QuanXuan);
                        }
                        String text = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete),
                                mCheckCount);
                        mBtnDelete.setText(text);
                    }
                }
            }
        }
    }

    /**
     * Acts only on what 1002 carrying functionNO 56005, passing the response and reservId to
     * processPopWindow; other valid messages are read and then dropped.
     */
    MessageHandler messageHandler = new MessageHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();

            // A message without a bundle, or one that fails isValidMessage, is ignored before any
            // field is read.
            if (data == null) return ;

            if (!isValidMessage(msg)) return;

            int reservId = data.getInt("reservId");
            int functionNo = data.getInt("functionNO");
            HqResponseData response = (HqResponseData)data.getSerializable("jData");

            switch (msg.what)
            {
                case 1002:
                {
                    switch (functionNo)
                    {
                        case 56005:
                        {
                            processPopWindow(response, reservId);
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private void saveSelfStockChangedInfo()
    {
        // Copies the rows in their current on-screen order, so drags and pins are saved as the new
        // order.
        ArrayList<PbNameTableItem> toSaveArray = new ArrayList<PbNameTableItem>();
        for (int i=0; i<mAdapter.getCount(); i++)
        {
            toSaveArray.add(mAdapter.getItemAt(i));
        }
        // mRemoveSelfStocks is null here when nothing was removed during the session.
        PbSelfStockManager.getInstance().updateSelfStock(mOwner, mReceiver, "3", toSaveArray, mRemoveSelfStocks);
    }
}
