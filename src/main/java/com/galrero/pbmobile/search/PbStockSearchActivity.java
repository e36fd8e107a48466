/*
 * Searches the quote module's name tables as the user types and adds a tapped contract to the
 * watch list. Each text change empties the adapter and, for non-blank text, refills it from
 * PbHQDataManager.searchNameTable. A row tap hands its PbNameTableItem to addSelfStock, which
 * wraps the market and code in a one-element list for PbSelfStockManager and reports the outcome
 * in a toast.
 */
package com.galrero.pbmobile.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbSelfStockManager;

import java.util.ArrayList;

/**
 * The watch list's search page: the contracts of the quote module's name tables whose code or name
 * contains the typed text; tapping one adds it to the watch list.
 */
public class PbStockSearchActivity extends PbBaseActivity {

    private ArrayAdapter<PbNameTableItem> adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_stock_search_activity);
        // Rows use the platform two-line layout; the adapter is a field so the click listener and
        // the text watcher work on the same list.
        adapter = new ArrayAdapter<PbNameTableItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView first fills text1 with the item's toString; the lines after it
                // overwrite text1 with the contract name and put the code in text2.
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).ContractName);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).ContractID);
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_stock_search);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSelfStock(adapter.getItem(position));
            }
        });
        ((EditText) findViewById(R.id.et_stock_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing before each search keeps only the hits for the current text in the
                // list.
                adapter.clear();
                // Text made only of spaces leaves the list empty; otherwise the trimmed text is
                // searched, so "  cu " is searched as "cu".
                if (s.toString().trim().length() > 0) {
                    adapter.addAll(PbHQDataManager.getInstance().searchNameTable(s.toString().trim()));
                }
            }
        });
    }

    private void addSelfStock(PbNameTableItem item) {
        PbCodeInfo code = new PbCodeInfo();
        code.MarketID = item.MarketID;
        code.ContractID = item.ContractID;
        ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>();
        codes.add(code);
        // mOwner and mReceiver are inherited from PbBaseActivity; the returned code alone decides
        // which toast shows.
        int result = PbSelfStockManager.getInstance().addSelfStock(mOwner, mReceiver, "3", codes);
        // Any result of zero or more counts as added, -1 as already present and -2 as over the
        // limit; any other negative result shows no toast.
        if (result >= 0) {
            Toast.makeText(this, "已添加到自选！", Toast.LENGTH_SHORT).show();
        } else if (result == -1) {
            Toast.makeText(this, "自选已存在！", Toast.LENGTH_SHORT).show();
        } else if (result == -2) {
            Toast.makeText(this, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
        }
    }
}
