/*
 * Turns each record of a caller-owned list into one row of up to 34 text cells, one cell per
 * configured field. reloadTitleSettings reads the title settings from PbGlobalData and parses
 * their ids into fieldIds. getView then looks up the record that searchBiaoDi finds for the row in
 * the matching PbHQDataManager data set, and formats each field through PbFieldUtil. Cells past
 * the field count are hidden, widths come from the constructor's width and column count, and
 * setRowBackground colours each row by where it sits relative to selectedPosition. isQQMarket must
 * be set before reloadTitleSettings runs, because both the settings and the lookup depend on it.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.util.ArrayList;

/**
 * Each instance keeps its own selection, widths, mirroring flag and parsed field list, while the
 * record list and the title settings come from outside. Nothing here listens for changes to them.
 * A new record list, new settings or a new selection shows up only when the list calls getView
 * again for a row, and until then rows keep what they were last bound with.
 */
public class HVStockAdapter extends BaseAdapter {
	/**
	 * Held by reference and never copied, and read by getCount, getItem, getView and
	 * setRowBackground. A null list makes getCount return 0, so the list asks for no rows and
	 * getView never runs against a null list.
	 */
	private ArrayList<PbStockRecord> stockRecords;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Overwritten at the start of every getView binding with the record at that position. It is
	 * only meaningful during that call. Afterwards it holds the last row bound, which is not
	 * necessarily the selected row or any visible one.
	 */
	private PbStockRecord currentStock;

	/**
	 * This initializer value and those of columnCount, totalWidth and isQQMarket are replaced by
	 * the constructor before any other method can run. They never take effect for a constructed
	 * adapter, so changing them here changes nothing.
	 */
	private boolean isLeftList = false;
	/**
	 * Divisor for cell widths in setColumnWidth. Cells 1 to 4 get totalWidth / columnCount and
	 * cells 5 onward get totalWidth / (columnCount - 1). The value also decides how wide the later
	 * columns are compared with the first four.
	 */
	private int columnCount = 5;
	/**
	 * Written straight into LayoutParams.width after division, so it is taken in pixels. Integer
	 * division drops the remainder, so the columns may not add up to exactly this width.
	 */
	private int totalWidth = 0;
	/**
	 * Picks both the settings array in reloadTitleSettings and the data set searched in getView,
	 * so the columns and the looked-up records always come from the same side. Changing it would
	 * need reloadTitleSettings to run again to keep the two in step.
	 */
	private boolean isQQMarket = true;

	// 自定义字段
	private ArrayList<PbMyTitleSetting> titleSettings;
	/**
	 * Field ids in display order: fieldIds.get(k - 1) fills cellk. reloadTitleSettings replaces it
	 * with a new list on each call rather than clearing the old one, so it is non-null from the
	 * constructor on.
	 */
	private ArrayList<Integer> fieldIds;
	/**
	 * Number of fields getView tries to show. It is compared against 1 to 33 in nested checks. A
	 * count above 34 still fills only cell1 to cell34, and a count of 0 or less makes getView
	 * return the row untouched.
	 */
	private int fieldCount;
	private DisplayMetrics displayMetrics;
	// 当前选中的自选股行
	private int selectedPosition;

	/**
	 * Returns the index last stored by setSelectedPosition. It is 0 until then, because the int
	 * field starts at 0, so the first row is highlighted before any caller picks a row.
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index. Rows already drawn keep their background until getView runs for them
	 * again. Any int is accepted. A negative value highlights no row, and every row takes the
	 * below-selection colour. A value at or past the last row also highlights none, and every row
	 * takes the above-selection colour.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Rebuilds fieldIds and fieldCount from the current title settings of the side chosen by
	 * isQQMarket. The constructor calls it once. A later call changes which fields each row shows,
	 * and how many, but only for rows bound after it. Rows already on screen keep their old
	 * columns until they are redrawn.
	 */
	public void reloadTitleSettings() {
		// The settings list is used as the getter returns it and may be null. The check below
		// covers null, and only fieldIds is built from the list, so the list itself is just kept
		// as titleSettings.
		if (isQQMarket)
			titleSettings = PbGlobalData.getInstance()
					.getQQTitleSettingArray_DZ();
		else
			titleSettings = PbGlobalData.getInstance()
					.getQHQQTitleSettingArray_DZ();

		// A fresh list is made on each call, so ids from an earlier load never mix with those from
		// this one, even when the new settings hold fewer entries.
		fieldIds = new ArrayList<Integer>();
		// A null or empty settings list leaves fieldIds empty and skips the fieldCount assignment
		// below.
		if (titleSettings != null && titleSettings.size() > 0) {
			for (PbMyTitleSetting item : titleSettings) {
				// Each setting's id string becomes an Integer in list order. Integer.parseInt
				// throws NumberFormatException for a null or non-numeric id, which ends the method
				// part way, with fieldIds holding only the ids parsed before it. Duplicate ids are
				// kept, so one field can fill two cells.
				fieldIds.add(Integer.parseInt(item.id));
			}
			// The count equals the number of settings read. For example, six settings give
			// fieldCount 6. getView then fills cell1 to cell6, and the else branch of fieldCount >
			// 6 hides cell7 to cell34.
			fieldCount = fieldIds.size();
		}
	}

	/**
	 * records is stored as given and read directly by getCount and getView, so changes the caller
	 * makes to that list show up on the next redraw. width and columnCount set the cell widths,
	 * isLeftList picks the mirrored cell mapping, and isQQ picks the data set.
	 */
	public HVStockAdapter(PbMobileApplication pbApplication, Context context,
			int width, ArrayList<PbStockRecord> records,
			boolean isLeftList, int columnCount, boolean isQQ) {
		// The context is kept for inflating rows and reading the screen size. The record list is
		// stored by reference, as the constructor's doc notes, so later additions by the caller
		// are counted by getCount on the next call.
		this.context = context;
		this.stockRecords = records;
		this.isLeftList = isLeftList;

		// The inflater comes from the given context's LAYOUT_INFLATER_SERVICE. Rows are therefore
		// inflated with that context's theme, and this one inflater is reused for every new row.
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		totalWidth = width;
		// isQQMarket has to be assigned before reloadTitleSettings on the next line, which reads
		// it to choose the settings array. Swapping the two lines would load the settings for the
		// initializer value true, whatever isQQ is.
		isQQMarket = isQQ;
		reloadTitleSettings();
		displayMetrics = PbFieldUtil.getScreenSize(context);
		// columnCount is assigned after the settings load because reloadTitleSettings does not
		// read it. It only has to be in place before the first getView, which cannot run until the
		// constructor returns.
		this.columnCount = columnCount;
	}

	/**
	 * Reads the size of the shared list on every call, so additions or removals by the caller
	 * change the count at once. The rows drawn only follow once the list rebinds.
	 */
	@Override
	public int getCount() {
		return stockRecords == null ? 0 : stockRecords.size();
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to size - 1. Only
	 * the null-list case returns null.
	 */
	@Override
	public Object getItem(int position) {
		return stockRecords == null ? null : stockRecords.get(position);
	}

	/**
	 * The id is just the position, so it names a slot rather than a record. After the caller
	 * inserts or removes records, the same id refers to a different record.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row in three stages. It gets or builds the row and its holder, checks that the
	 * record can be shown, and then fills cells in field order. Cell k is filled only while
	 * fieldCount > k - 1 holds in the nested checks. The first check that fails hides cell k
	 * through cell34 in its else branch. For example, fieldCount 3 fills cells 1 to 3, and the
	 * else of fieldCount > 3 hides cell4 to cell34.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// A null convertView means the list has no recycled row to offer, so a row is inflated and
		// its holder built and stored. Otherwise the holder saved in the row's tag is reused, with
		// whatever texts, widths and visibility the row was last left with.
		if (convertView == null) {
			synchronized (this) {
				holder = new ItemViewHolder();
				// Inflating with a null root leaves the row's own root layout attributes
				// unresolved against the list. The cells inside still get LayoutParams from their
				// parent in the layout, and setColumnWidth reads and rewrites those.
				convertView = inflater.inflate(
						R.layout.pb_hq_qq_t_hv_item_data, null);
				// The left list mirrors the mapping from cells to views. cellN is bound to
				// hv_item(35 - N), so cell1 uses hv_item34 and cell34 uses hv_item1. The right
				// list below binds cellN to hv_itemN. Everything after inflation works only with
				// cell1..cell34, so the first configured field always goes into cell1, whichever
				// view that is. Changing one branch without the other changes the column order for
				// only one list.
				if (isLeftList) {
					holder.cell1 = (TextView) convertView
							.findViewById(R.id.hv_item34);
					holder.cell2 = (TextView) convertView
							.findViewById(R.id.hv_item33);
					holder.cell3 = (TextView) convertView
							.findViewById(R.id.hv_item32);
					holder.cell4 = (TextView) convertView
							.findViewById(R.id.hv_item31);
					holder.cell5 = (TextView) convertView
							.findViewById(R.id.hv_item30);

					holder.cell6 = (TextView) convertView
							.findViewById(R.id.hv_item29);
					holder.cell7 = (TextView) convertView
							.findViewById(R.id.hv_item28);
					holder.cell8 = (TextView) convertView
							.findViewById(R.id.hv_item27);
					holder.cell9 = (TextView) convertView
							.findViewById(R.id.hv_item26);
					holder.cell10 = (TextView) convertView
							.findViewById(R.id.hv_item25);

					holder.cell11 = (TextView) convertView
							.findViewById(R.id.hv_item24);
					holder.cell12 = (TextView) convertView
							.findViewById(R.id.hv_item23);
					holder.cell13 = (TextView) convertView
							.findViewById(R.id.hv_item22);
					holder.cell14 = (TextView) convertView
							.findViewById(R.id.hv_item21);
					holder.cell15 = (TextView) convertView
							.findViewById(R.id.hv_item20);

					holder.cell16 = (TextView) convertView
							.findViewById(R.id.hv_item19);
					holder.cell17 = (TextView) convertView
							.findViewById(R.id.hv_item18);
					holder.cell18 = (TextView) convertView
							.findViewById(R.id.hv_item17);
					holder.cell19 = (TextView) convertView
							.findViewById(R.id.hv_item16);
					holder.cell20 = (TextView) convertView
							.findViewById(R.id.hv_item15);

					holder.cell21 = (TextView) convertView
							.findViewById(R.id.hv_item14);
					holder.cell22 = (TextView) convertView
							.findViewById(R.id.hv_item13);
					holder.cell23 = (TextView) convertView
							.findViewById(R.id.hv_item12);
					holder.cell24 = (TextView) convertView
							.findViewById(R.id.hv_item11);
					holder.cell25 = (TextView) convertView
							.findViewById(R.id.hv_item10);

					holder.cell26 = (TextView) convertView
							.findViewById(R.id.hv_item9);
					holder.cell27 = (TextView) convertView
							.findViewById(R.id.hv_item8);
					holder.cell28 = (TextView) convertView
							.findViewById(R.id.hv_item7);
					holder.cell29 = (TextView) convertView
							.findViewById(R.id.hv_item6);
					holder.cell30 = (TextView) convertView
							.findViewById(R.id.hv_item5);

					holder.cell31 = (TextView) convertView
							.findViewById(R.id.hv_item4);
					holder.cell32 = (TextView) convertView
							.findViewById(R.id.hv_item3);
					holder.cell33 = (TextView) convertView
							.findViewById(R.id.hv_item2);
					holder.cell34 = (TextView) convertView
							.findViewById(R.id.hv_item1);
				} else {
					holder.cell1 = (TextView) convertView
							.findViewById(R.id.hv_item1);
					holder.cell2 = (TextView) convertView
							.findViewById(R.id.hv_item2);
					holder.cell3 = (TextView) convertView
							.findViewById(R.id.hv_item3);
					holder.cell4 = (TextView) convertView
							.findViewById(R.id.hv_item4);
					holder.cell5 = (TextView) convertView
							.findViewById(R.id.hv_item5);

					holder.cell6 = (TextView) convertView
							.findViewById(R.id.hv_item6);
					holder.cell7 = (TextView) convertView
							.findViewById(R.id.hv_item7);
					holder.cell8 = (TextView) convertView
							.findViewById(R.id.hv_item8);
					holder.cell9 = (TextView) convertView
							.findViewById(R.id.hv_item9);
					holder.cell10 = (TextView) convertView
							.findViewById(R.id.hv_item10);

					holder.cell11 = (TextView) convertView
							.findViewById(R.id.hv_item11);
					holder.cell12 = (TextView) convertView
							.findViewById(R.id.hv_item12);
					holder.cell13 = (TextView) convertView
							.findViewById(R.id.hv_item13);
					holder.cell14 = (TextView) convertView
							.findViewById(R.id.hv_item14);
					holder.cell15 = (TextView) convertView
							.findViewById(R.id.hv_item15);

					holder.cell16 = (TextView) convertView
							.findViewById(R.id.hv_item16);
					holder.cell17 = (TextView) convertView
							.findViewById(R.id.hv_item17);
					holder.cell18 = (TextView) convertView
							.findViewById(R.id.hv_item18);
					holder.cell19 = (TextView) convertView
							.findViewById(R.id.hv_item19);
					holder.cell20 = (TextView) convertView
							.findViewById(R.id.hv_item20);

					holder.cell21 = (TextView) convertView
							.findViewById(R.id.hv_item21);
					holder.cell22 = (TextView) convertView
							.findViewById(R.id.hv_item22);
					holder.cell23 = (TextView) convertView
							.findViewById(R.id.hv_item23);
					holder.cell24 = (TextView) convertView
							.findViewById(R.id.hv_item24);
					holder.cell25 = (TextView) convertView
							.findViewById(R.id.hv_item25);

					holder.cell26 = (TextView) convertView
							.findViewById(R.id.hv_item26);
					holder.cell27 = (TextView) convertView
							.findViewById(R.id.hv_item27);
					holder.cell28 = (TextView) convertView
							.findViewById(R.id.hv_item28);
					holder.cell29 = (TextView) convertView
							.findViewById(R.id.hv_item29);
					holder.cell30 = (TextView) convertView
							.findViewById(R.id.hv_item30);

					holder.cell31 = (TextView) convertView
							.findViewById(R.id.hv_item31);
					holder.cell32 = (TextView) convertView
							.findViewById(R.id.hv_item32);
					holder.cell33 = (TextView) convertView
							.findViewById(R.id.hv_item33);
					holder.cell34 = (TextView) convertView
							.findViewById(R.id.hv_item34);
				}
				// The holder is stored on the row so a recycled row can skip all 34 findViewById
				// lookups. The holder's mapping follows the isLeftList value the row was
				// inflated with.
				convertView.setTag(holder);
			}
		} else
			holder = (ItemViewHolder) convertView.getTag();

		// Overwrites the shared currentStock field. The position is used without a bounds check,
		// because the list asks only for positions below getCount, and getCount is non-zero only
		// when stockRecords is non-null.
		currentStock = stockRecords.get(position);
		// A new empty record for each row is the target that searchBiaoDi fills. Starting fresh
		// keeps values from the previous row's lookup out of this one.
		PbStockRecord biaoDiStock = new PbStockRecord();
		// A record with an empty ContractID shows -- in all 34 cells. Only texts change here.
		// Visibility, widths, text colours and background keep what the row had before, which for
		// a recycled row comes from its last binding.
		if (currentStock.ContractID.isEmpty()) {
			clearValues(holder, position, convertView);
		} else {
			// With no configured fields the row is returned without any text, width, visibility or
			// background being touched.
			if (fieldCount <= 0)
				return convertView;

			if (currentStock.ContractID.isEmpty()) {
				clearValues(holder, position, convertView);
				return convertView;
			}

			// searchBiaoDi is looked up in the QQ data set or the QHQQ data set, following the
			// same isQQMarket flag that picked the title settings. It fills biaoDiStock using the
			// option record's StockMarket and StockCode. When it returns false, the row shows "--"
			// and binding stops. Every column below receives both currentStock and the filled
			// biaoDiStock.
			if (isQQMarket) {
				if (PbHQDataManager.getInstance().getHQData_QQ()
						.searchBiaoDi(biaoDiStock,
								currentStock.OptionRecord.StockMarket,
								currentStock.OptionRecord.StockCode) == false) {
					clearValues(holder, position, convertView);
					return convertView;
				}
			} else {
				if (PbHQDataManager.getInstance().getHQData_QHQQ()
						.searchBiaoDi(biaoDiStock,
								currentStock.OptionRecord.StockMarket,
								currentStock.OptionRecord.StockCode) == false) {
					clearValues(holder, position, convertView);
					return convertView;
				}
			}

			// A lookup that succeeds but leaves HQRecord null is handled like a failed lookup. The
			// row shows --, and binding ends before any width, visibility or background change.
			if (biaoDiStock.HQRecord == null) {
				clearValues(holder, position, convertView);
				return convertView;
			}

			// 第一列
			{
				// cell1 always gets the first configured field, fieldIds.get(0), formatted by
				// GetStringForShow from currentStock together with the looked-up biaoDiStock.
				String textValue = PbFieldUtil.GetStringForShow(currentStock,
						fieldIds.get(0), biaoDiStock);
				// Text and colour are written only when the new text differs from what the cell
				// shows. So the colour follows text changes only. If the text is unchanged but
				// getFieldColor would now give another colour, the old colour stays. The same rule
				// holds for every later cell.
				if (!holder.cell1.getText().toString().equals(textValue)) {
					holder.cell1.setText(PbFieldUtil.GetStringForShow(
							currentStock, fieldIds.get(0), biaoDiStock));
					holder.cell1.setTextColor(PbFieldUtil.getFieldColor(
							currentStock, fieldIds.get(0)));
				}
				// cell1 is set VISIBLE without checking first, while later cells check before
				// calling setVisibility. Either way each bound cell ends up VISIBLE, including one
				// hidden on an earlier binding of a recycled row.
				holder.cell1.setVisibility(View.VISIBLE);
				// isLast false gives cell1 the narrower width, totalWidth / columnCount. cell1 to
				// cell4 all use this rule.
				setColumnWidth(holder.cell1, false);

				// The background is set here for every row that reaches cell1. It is set again in
				// whichever else branch hides the unused cells, and both calls pick the same
				// resource. With 34 or more fields no else branch runs, so this is the only call.
				setRowBackground(position, convertView);
				// 第二列
				if (fieldCount > 1) {
					String textValue2 = PbFieldUtil.GetStringForShow(
							currentStock, fieldIds.get(1), biaoDiStock);
					if (!holder.cell2.getText().toString().equals(textValue2)) {
						holder.cell2.setText(PbFieldUtil.GetStringForShow(
								currentStock, fieldIds.get(1), biaoDiStock));
						holder.cell2.setTextColor(PbFieldUtil.getFieldColor(
								currentStock, fieldIds.get(1)));
					}
					// Visibility changes only when needed, so a cell that stayed visible between
					// bindings gets no extra setVisibility call. A cell that the previous binding
					// of this row hid is brought back here.
					if (holder.cell2.getVisibility() != View.VISIBLE) {
						holder.cell2.setVisibility(View.VISIBLE);
					}
					// cell2 shares cell1's width rule, so with totalWidth 1000 and columnCount 5
					// it also gets 200.
					setColumnWidth(holder.cell2, false);
					// 第三列
					if (fieldCount > 2) {
						// The third field, fieldIds.get(2), goes into cell3. At every level the
						// list index is the cell number minus one. Changing one without the other
						// puts a field into the wrong cell.
						String textValue3 = PbFieldUtil.GetStringForShow(
								currentStock, fieldIds.get(2), biaoDiStock);
						if (!holder.cell3.getText().toString().equals(textValue3)) {
							holder.cell3.setText(PbFieldUtil.GetStringForShow(
									currentStock, fieldIds.get(2), biaoDiStock));
							holder.cell3.setTextColor(PbFieldUtil
									.getFieldColor(currentStock, fieldIds.get(2)));
						}
						if (holder.cell3.getVisibility() != View.VISIBLE) {
							holder.cell3.setVisibility(View.VISIBLE);
						}
						setColumnWidth(holder.cell3, false);
						// 第四列
						if (fieldCount > 3) {
							String textValue4 = PbFieldUtil.GetStringForShow(
									currentStock, fieldIds.get(3), biaoDiStock);
							if (!holder.cell4.getText().toString()
									.equals(textValue4)) {
								holder.cell4.setText(PbFieldUtil
										.GetStringForShow(currentStock,
												fieldIds.get(3), biaoDiStock));
								holder.cell4.setTextColor(PbFieldUtil
										.getFieldColor(currentStock,
												fieldIds.get(3)));
							}
							if (holder.cell4.getVisibility() != View.VISIBLE) {
								holder.cell4.setVisibility(View.VISIBLE);
							}
							// cell4 is the last cell sized with isLast false. For example,
							// totalWidth 1000 and columnCount 5 give 200 for each of cell1 to
							// cell4.
							setColumnWidth(holder.cell4, false);
							// 第五列
							if (fieldCount > 4) {
								String textValue5 = PbFieldUtil
										.GetStringForShow(currentStock,
												fieldIds.get(4), biaoDiStock);
								if (!holder.cell5.getText().toString()
										.equals(textValue5)) {
									holder.cell5
											.setText(PbFieldUtil
													.GetStringForShow(
															currentStock,
															fieldIds.get(4),
															biaoDiStock));
									holder.cell5.setTextColor(PbFieldUtil
											.getFieldColor(currentStock,
													fieldIds.get(4)));
								}
								if (holder.cell5.getVisibility() != View.VISIBLE) {
									holder.cell5.setVisibility(View.VISIBLE);
								}
								// From cell5 on, every cell is sized with isLast true, that is
								// totalWidth / (columnCount - 1). With 1000 and 5 that is 1000 / 4
								// = 250, so cell5 and later cells are each wider than the first
								// four.
								setColumnWidth(holder.cell5, true);
								// 第六列
								if (fieldCount > 5) {
									String textValue6 = PbFieldUtil
											.GetStringForShow(currentStock,
													fieldIds.get(5), biaoDiStock);
									if (!holder.cell6
											.getText()
											.toString()
											.equals(textValue6)) {
										holder.cell6
												.setText(PbFieldUtil
														.GetStringForShow(
																currentStock,
																fieldIds.get(5),
																biaoDiStock));
										holder.cell6.setTextColor(PbFieldUtil
												.getFieldColor(currentStock,
														fieldIds.get(5)));
									}
									if (holder.cell6.getVisibility() != View.VISIBLE) {
										holder.cell6.setVisibility(View.VISIBLE);
									}
									setColumnWidth(holder.cell6, true);
									// 第七列
									if (fieldCount > 6) {
										String textValue7 = PbFieldUtil
												.GetStringForShow(
														currentStock,
														fieldIds.get(6),
														biaoDiStock);
										if (!holder.cell7.getText().toString()
												.equals(textValue7)) {
											holder.cell7
													.setText(PbFieldUtil
															.GetStringForShow(
																	currentStock,
																	fieldIds.get(6),
																	biaoDiStock));
											holder.cell7
													.setTextColor(PbFieldUtil
															.getFieldColor(
																	currentStock,
																	fieldIds
																			.get(6)));
										}
										if (holder.cell7.getVisibility() != View.VISIBLE) {
											holder.cell7
													.setVisibility(View.VISIBLE);
										}
										setColumnWidth(holder.cell7, true);
										// 第八列
										if (fieldCount > 7) {
											String textValue8 = PbFieldUtil
													.GetStringForShow(
															currentStock,
															fieldIds.get(7),
															biaoDiStock);
											if (!holder.cell8.getText().toString()
													.equals(textValue8)) {
												holder.cell8
														.setText(PbFieldUtil
																.GetStringForShow(
																		currentStock,
																		fieldIds.get(7),
																		biaoDiStock));
												holder.cell8
														.setTextColor(PbFieldUtil
																.getFieldColor(
																		currentStock,
																		fieldIds
																				.get(7)));
											}
											if (holder.cell8.getVisibility() != View.VISIBLE) {
												holder.cell8
														.setVisibility(View.VISIBLE);
											}
											setColumnWidth(holder.cell8, true);
											// 第九列
											if (fieldCount > 8) {
												String textValue9 = PbFieldUtil
														.GetStringForShow(
																currentStock,
																fieldIds.get(8),
																biaoDiStock);
												if (!holder.cell9.getText()
														.toString()
														.equals(textValue9)) {
													holder.cell9
															.setText(PbFieldUtil
																	.GetStringForShow(
																			currentStock,
																			fieldIds.get(8),
																			biaoDiStock));
													holder.cell9
															.setTextColor(PbFieldUtil
																	.getFieldColor(
																			currentStock,
																			fieldIds
																					.get(8)));
												}
												if (holder.cell9.getVisibility() != View.VISIBLE) {
													holder.cell9
															.setVisibility(View.VISIBLE);
												}
												setColumnWidth(holder.cell9,
														true);
												// 第十列
												if (fieldCount > 9) {
													String textValue10 = PbFieldUtil
															.GetStringForShow(
																	currentStock,
																	fieldIds.get(9),
																	biaoDiStock);
													if (!holder.cell10.getText()
															.toString()
															.equals(textValue10)) {
														holder.cell10
																.setText(PbFieldUtil
																		.GetStringForShow(
																				currentStock,
																				fieldIds.get(9),
																				biaoDiStock));
														holder.cell10
																.setTextColor(PbFieldUtil
																		.getFieldColor(
																				currentStock,
																				fieldIds
																						.get(9)));
													}
													// A cell hidden on an earlier binding keeps its last
													// text while GONE. When a later binding shows it
													// again, the comparison above skips setText and
													// setTextColor if the new value equals that stale
													// text.
													if (holder.cell10
															.getVisibility() != View.VISIBLE) {
														holder.cell10
																.setVisibility(View.VISIBLE);
													}
													setColumnWidth(
															holder.cell10, true);
													// 第十一列
													if (fieldCount > 10) {
														String textValue11 = PbFieldUtil
																.GetStringForShow(
																		currentStock,
																		fieldIds.get(10),
																		biaoDiStock);
														if (!holder.cell11
																.getText()
																.toString()
																.equals(textValue11)) {
															holder.cell11
																	.setText(PbFieldUtil
																			.GetStringForShow(
																					currentStock,
																					fieldIds.get(10),
																					biaoDiStock));
															holder.cell11
																	.setTextColor(PbFieldUtil
																			.getFieldColor(
																					currentStock,
																					fieldIds
																							.get(10)));
														}
														if (holder.cell11
																.getVisibility() != View.VISIBLE) {
															holder.cell11
																	.setVisibility(View.VISIBLE);
														}
														setColumnWidth(
																holder.cell11,
																true);
														// 第十二列
														if (fieldCount > 11) {
															String textValue12 = PbFieldUtil
																	.GetStringForShow(
																			currentStock,
																			fieldIds.get(11),
																			biaoDiStock);
															if (!holder.cell12
																	.getText()
																	.toString()
																	.equals(textValue12)) {
																holder.cell12
																		.setText(PbFieldUtil
																				.GetStringForShow(
																						currentStock,
																						fieldIds.get(11),
																						biaoDiStock));
																holder.cell12
																		.setTextColor(PbFieldUtil
																				.getFieldColor(
																						currentStock,
																						fieldIds
																								.get(11)));
															}
															if (holder.cell12
																	.getVisibility() != View.VISIBLE) {
																holder.cell12
																		.setVisibility(View.VISIBLE);
															}
															setColumnWidth(
																	holder.cell12,
																	true);
															// 第十三列
															if (fieldCount > 12) {
																String textValue13 = PbFieldUtil
																		.GetStringForShow(
																				currentStock,
																				fieldIds.get(12),
																				biaoDiStock);
																if (!holder.cell13
																		.getText()
																		.toString()
																		.equals(textValue13)) {
																	holder.cell13
																			.setText(PbFieldUtil
																					.GetStringForShow(
																							currentStock,
																							fieldIds.get(12),
																							biaoDiStock));
																	holder.cell13
																			.setTextColor(PbFieldUtil
																					.getFieldColor(
																							currentStock,
																							fieldIds
																									.get(12)));
																}
																if (holder.cell13
																		.getVisibility() != View.VISIBLE) {
																	holder.cell13
																			.setVisibility(View.VISIBLE);
																}
																setColumnWidth(
																		holder.cell13,
																		true);
																// 第十四列
																if (fieldCount > 13) {
																	String textValue14 = PbFieldUtil
																			.GetStringForShow(
																					currentStock,
																					fieldIds.get(13),
																					biaoDiStock);
																	if (!holder.cell14
																			.getText()
																			.toString()
																			.equals(textValue14)) {
																		holder.cell14
																				.setText(PbFieldUtil
																						.GetStringForShow(
																								currentStock,
																								fieldIds.get(13),
																								biaoDiStock));
																		holder.cell14
																				.setTextColor(PbFieldUtil
																						.getFieldColor(
																								currentStock,
																								fieldIds
																										.get(13)));
																	}
																	if (holder.cell14
																			.getVisibility() != View.VISIBLE) {
																		holder.cell14
																				.setVisibility(View.VISIBLE);
																	}
																	setColumnWidth(
																			holder.cell14,
																			true);
																	// 第十五列
																	if (fieldCount > 14) {
																		String textValue15 = PbFieldUtil
																				.GetStringForShow(
																						currentStock,
																						fieldIds.get(14),
																						biaoDiStock);
																		if (!holder.cell15
																				.getText()
																				.toString()
																				.equals(textValue15)) {
																			holder.cell15
																					.setText(PbFieldUtil
																							.GetStringForShow(
																									currentStock,
																									fieldIds.get(14),
																									biaoDiStock));
																			holder.cell15
																					.setTextColor(PbFieldUtil
																							.getFieldColor(
																									currentStock,
																									fieldIds
																											.get(14)));
																		}
																		if (holder.cell15
																				.getVisibility() != View.VISIBLE) {
																			holder.cell15
																					.setVisibility(View.VISIBLE);
																		}
																		setColumnWidth(
																				holder.cell15,
																				true);
																		// 第十六列
																		if (fieldCount > 15) {
																			String textValue16 = PbFieldUtil
																					.GetStringForShow(
																							currentStock,
																							fieldIds.get(15),
																							biaoDiStock);
																			if (!holder.cell16
																					.getText()
																					.toString()
																					.equals(textValue16)) {
																				holder.cell16
																						.setText(PbFieldUtil
																								.GetStringForShow(
																										currentStock,
																										fieldIds.get(15),
																										biaoDiStock));
																				holder.cell16
																						.setTextColor(PbFieldUtil
																								.getFieldColor(
																										currentStock,
																										fieldIds
																												.get(15)));
																			}
																			if (holder.cell16
																					.getVisibility() != View.VISIBLE) {
																				holder.cell16
																						.setVisibility(View.VISIBLE);
																			}
																			setColumnWidth(
																					holder.cell16,
																					true);
																			// 第十七列
																			if (fieldCount > 16) {
																				String textValue17 = PbFieldUtil
																						.GetStringForShow(
																								currentStock,
																								fieldIds.get(16),
																								biaoDiStock);
																				if (!holder.cell17
																						.getText()
																						.toString()
																						.equals(textValue17)) {
																					holder.cell17
																							.setText(PbFieldUtil
																									.GetStringForShow(
																											currentStock,
																											fieldIds.get(16),
																											biaoDiStock));
																					holder.cell17
																							.setTextColor(PbFieldUtil
																									.getFieldColor(
																											currentStock,
																											fieldIds
																													.get(16)));
																				}
																				if (holder.cell17
																						.getVisibility() != View.VISIBLE) {
																					holder.cell17
																							.setVisibility(View.VISIBLE);
																				}
																				setColumnWidth(
																						holder.cell17,
																						true);
																				// 第十八列
																				if (fieldCount > 17) {
																					String textValue18 = PbFieldUtil
																							.GetStringForShow(
																									currentStock,
																									fieldIds.get(17),
																									biaoDiStock);
																					if (!holder.cell18
																							.getText()
																							.toString()
																							.equals(textValue18)) {
																						holder.cell18
																								.setText(PbFieldUtil
																										.GetStringForShow(
																												currentStock,
																												fieldIds.get(17),
																												biaoDiStock));
																						holder.cell18
																								.setTextColor(PbFieldUtil
																										.getFieldColor(
																												currentStock,
																												fieldIds
																														.get(17)));
																					}
																					if (holder.cell18
																							.getVisibility() != View.VISIBLE) {
																						holder.cell18
																								.setVisibility(View.VISIBLE);
																					}
																					setColumnWidth(
																							holder.cell18,
																							true);
																					// 第十九列
																					if (fieldCount > 18) {
																						String textValue19 = PbFieldUtil
																								.GetStringForShow(
																										currentStock,
																										fieldIds.get(18),
																										biaoDiStock);
																						if (!holder.cell19
																								.getText()
																								.toString()
																								.equals(textValue19)) {
																							holder.cell19
																									.setText(PbFieldUtil
																											.GetStringForShow(
																													currentStock,
																													fieldIds.get(18),
																													biaoDiStock));
																							holder.cell19
																									.setTextColor(PbFieldUtil
																											.getFieldColor(
																													currentStock,
																													fieldIds
																															.get(18)));
																						}
																						if (holder.cell19
																								.getVisibility() != View.VISIBLE) {
																							holder.cell19
																									.setVisibility(View.VISIBLE);
																						}
																						setColumnWidth(
																								holder.cell19,
																								true);
																						// 第二十列
																						if (fieldCount > 19) {
																							String textValue20 = PbFieldUtil
																									.GetStringForShow(
																											currentStock,
																											fieldIds.get(19),
																											biaoDiStock);
																							if (!holder.cell20
																									.getText()
																									.toString()
																									.equals(textValue20)) {
																								holder.cell20
																										.setText(PbFieldUtil
																												.GetStringForShow(
																														currentStock,
																														fieldIds.get(19),
																														biaoDiStock));
																								holder.cell20
																										.setTextColor(PbFieldUtil
																												.getFieldColor(
																														currentStock,
																														fieldIds
																																.get(19)));
																							}
																							if (holder.cell20
																									.getVisibility() != View.VISIBLE) {
																								holder.cell20
																										.setVisibility(View.VISIBLE);
																							}
																							setColumnWidth(
																									holder.cell20,
																									true);
																							// 第二十一列
																							if (fieldCount > 20) {
																								String textValue21 = PbFieldUtil
																										.GetStringForShow(
																												currentStock,
																												fieldIds.get(20),
																												biaoDiStock);
																								if (!holder.cell21
																										.getText()
																										.toString()
																										.equals(textValue21)) {
																									holder.cell21
																											.setText(PbFieldUtil
																													.GetStringForShow(
																															currentStock,
																															fieldIds.get(20),
																															biaoDiStock));
																									holder.cell21
																											.setTextColor(PbFieldUtil
																													.getFieldColor(
																															currentStock,
																															fieldIds
																																	.get(20)));
																								}
																								if (holder.cell21
																										.getVisibility() != View.VISIBLE) {
																									holder.cell21
																											.setVisibility(View.VISIBLE);
																								}
																								setColumnWidth(
																										holder.cell21,
																										true);
																								// 第二十二列
																								if (fieldCount > 21) {
																									String textValue22 = PbFieldUtil
																											.GetStringForShow(
																													currentStock,
																													fieldIds.get(21),
																													biaoDiStock);
																									if (!holder.cell22
																											.getText()
																											.toString()
																											.equals(textValue22)) {
																										holder.cell22
																												.setText(PbFieldUtil
																														.GetStringForShow(
																																currentStock,
																																fieldIds.get(21),
																																biaoDiStock));
																										holder.cell22
																												.setTextColor(PbFieldUtil
																														.getFieldColor(
																																currentStock,
																																fieldIds
																																		.get(21)));
																									}
																									if (holder.cell22
																											.getVisibility() != View.VISIBLE) {
																										holder.cell22
																												.setVisibility(View.VISIBLE);
																									}
																									setColumnWidth(
																											holder.cell22,
																											true);
																									// 第二十三列
																									if (fieldCount > 22) {
																										String textValue23 = PbFieldUtil
																												.GetStringForShow(
																														currentStock,
																														fieldIds.get(22),
																														biaoDiStock);
																										if (!holder.cell23
																												.getText()
																												.toString()
																												.equals(textValue23)) {
																											holder.cell23
																													.setText(PbFieldUtil
																															.GetStringForShow(
																																	currentStock,
																																	fieldIds.get(22),
																																	biaoDiStock));
																											holder.cell23
																													.setTextColor(PbFieldUtil
																															.getFieldColor(
																																	currentStock,
																																	fieldIds
																																			.get(22)));
																										}
																										if (holder.cell23
																												.getVisibility() != View.VISIBLE) {
																											holder.cell23
																													.setVisibility(View.VISIBLE);
																										}
																										setColumnWidth(
																												holder.cell23,
																												true);
																										// 第二十四列
																										if (fieldCount > 23) {
																											String textValue24 = PbFieldUtil
																													.GetStringForShow(
																															currentStock,
																															fieldIds.get(23),
																															biaoDiStock);
																											if (!holder.cell24
																													.getText()
																													.toString()
																													.equals(textValue24)) {
																												holder.cell24
																														.setText(PbFieldUtil
																																.GetStringForShow(
																																		currentStock,
																																		fieldIds.get(23),
																																		biaoDiStock));
																												holder.cell24
																														.setTextColor(PbFieldUtil
																																.getFieldColor(
																																		currentStock,
																																		fieldIds
																																				.get(23)));
																											}
																											if (holder.cell24
																													.getVisibility() != View.VISIBLE) {
																												holder.cell24
																														.setVisibility(View.VISIBLE);
																											}
																											setColumnWidth(
																													holder.cell24,
																													true);
																											// 第二十五列
																											if (fieldCount > 24) {
																												String textValue25 = PbFieldUtil
																														.GetStringForShow(
																																currentStock,
																																fieldIds.get(24),
																																biaoDiStock);
																												if (!holder.cell25
																														.getText()
																														.toString()
																														.equals(textValue25)) {
																													holder.cell25
																															.setText(PbFieldUtil
																																	.GetStringForShow(
																																			currentStock,
																																			fieldIds.get(24),
																																			biaoDiStock));
																													holder.cell25
																															.setTextColor(PbFieldUtil
																																	.getFieldColor(
																																			currentStock,
																																			fieldIds
																																					.get(24)));
																												}
																												if (holder.cell25
																														.getVisibility() != View.VISIBLE) {
																													holder.cell25
																															.setVisibility(View.VISIBLE);
																												}
																												setColumnWidth(
																														holder.cell25,
																														true);
																												// 第二十六列
																												if (fieldCount > 25) {
																													String textValue26 = PbFieldUtil
																															.GetStringForShow(
																																	currentStock,
																																	fieldIds.get(25),
																																	biaoDiStock);
																													if (!holder.cell26
																															.getText()
																															.toString()
																															.equals(textValue26)) {
																														holder.cell26
																																.setText(PbFieldUtil
																																		.GetStringForShow(
																																				currentStock,
																																				fieldIds.get(25),
																																				biaoDiStock));
																														holder.cell26
																																.setTextColor(PbFieldUtil
																																		.getFieldColor(
																																				currentStock,
																																				fieldIds
																																						.get(25)));
																													}
																													if (holder.cell26
																															.getVisibility() != View.VISIBLE) {
																														holder.cell26
																																.setVisibility(View.VISIBLE);
																													}
																													setColumnWidth(
																															holder.cell26,
																															true);
																													// 第二十七列
																													if (fieldCount > 26) {
																														String textValue27 = PbFieldUtil
																																.GetStringForShow(
																																		currentStock,
																																		fieldIds.get(26),
																																		biaoDiStock);
																														if (!holder.cell27
																																.getText()
																																.toString()
																																.equals(textValue27)) {
																															holder.cell27
																																	.setText(PbFieldUtil
																																			.GetStringForShow(
																																					currentStock,
																																					fieldIds.get(26),
																																					biaoDiStock));
																															holder.cell27
																																	.setTextColor(PbFieldUtil
																																			.getFieldColor(
																																					currentStock,
																																					fieldIds
																																							.get(26)));
																														}
																														if (holder.cell27
																																.getVisibility() != View.VISIBLE) {
																															holder.cell27
																																	.setVisibility(View.VISIBLE);
																														}
																														setColumnWidth(
																																holder.cell27,
																																true);
																														// 第二十八列
																														if (fieldCount > 27) {
																															String textValue28 = PbFieldUtil
																																	.GetStringForShow(
																																			currentStock,
																																			fieldIds.get(27),
																																			biaoDiStock);
																															if (!holder.cell28
																																	.getText()
																																	.toString()
																																	.equals(textValue28)) {
																																holder.cell28
																																		.setText(PbFieldUtil
																																				.GetStringForShow(
																																						currentStock,
																																						fieldIds.get(27),
																																						biaoDiStock));
																																holder.cell28
																																		.setTextColor(PbFieldUtil
																																				.getFieldColor(
																																						currentStock,
																																						fieldIds
																																								.get(27)));
																															}
																															if (holder.cell28
																																	.getVisibility() != View.VISIBLE) {
																																holder.cell28
																																		.setVisibility(View.VISIBLE);
																															}
																															setColumnWidth(
																																	holder.cell28,
																																	true);
																															// 第二十九列
																															if (fieldCount > 28) {
																																String textValue29 = PbFieldUtil
																																		.GetStringForShow(
																																				currentStock,
																																				fieldIds.get(28),
																																				biaoDiStock);
																																if (!holder.cell29
																																		.getText()
																																		.toString()
																																		.equals(textValue29)) {
																																	holder.cell29
																																			.setText(PbFieldUtil
																																					.GetStringForShow(
																																							currentStock,
																																							fieldIds.get(28),
																																							biaoDiStock));
																																	holder.cell29
																																			.setTextColor(PbFieldUtil
																																					.getFieldColor(
																																							currentStock,
																																							fieldIds
																																									.get(28)));
																																}
																																if (holder.cell29
																																		.getVisibility() != View.VISIBLE) {
																																	holder.cell29
																																			.setVisibility(View.VISIBLE);
																																}
																																setColumnWidth(
																																		holder.cell29,
																																		true);
																																// 第三十列
																																if (fieldCount > 29) {
																																	String textValue30 = PbFieldUtil
																																			.GetStringForShow(
																																					currentStock,
																																					fieldIds.get(29),
																																					biaoDiStock);
																																	if (!holder.cell30
																																			.getText()
																																			.toString()
																																			.equals(textValue30)) {
																																		holder.cell30
																																				.setText(PbFieldUtil
																																						.GetStringForShow(
																																								currentStock,
																																								fieldIds.get(29),
																																								biaoDiStock));
																																		holder.cell30
																																				.setTextColor(PbFieldUtil
																																						.getFieldColor(
																																								currentStock,
																																								fieldIds
																																										.get(29)));
																																	}
																																	if (holder.cell30
																																			.getVisibility() != View.VISIBLE) {
																																		holder.cell30
																																				.setVisibility(View.VISIBLE);
																																	}
																																	setColumnWidth(
																																			holder.cell30,
																																			true);
																																	// 第三十一列
																																	if (fieldCount > 30) {
																																		String textValue31 = PbFieldUtil
																																				.GetStringForShow(
																																						currentStock,
																																						fieldIds.get(30),
																																						biaoDiStock);
																																		if (!holder.cell31
																																				.getText()
																																				.toString()
																																				.equals(textValue31)) {
																																			holder.cell31
																																					.setText(PbFieldUtil
																																							.GetStringForShow(
																																									currentStock,
																																									fieldIds.get(30),
																																									biaoDiStock));
																																			holder.cell31
																																					.setTextColor(PbFieldUtil
																																							.getFieldColor(
																																									currentStock,
																																									fieldIds
																																											.get(30)));
																																		}
																																		if (holder.cell31
																																				.getVisibility() != View.VISIBLE) {
																																			holder.cell31
																																					.setVisibility(View.VISIBLE);
																																		}
																																		setColumnWidth(
																																				holder.cell31,
																																				true);
																																		// 第三十二列
																																		if (fieldCount > 31) {
																																			String textValue32 = PbFieldUtil
																																					.GetStringForShow(
																																							currentStock,
																																							fieldIds.get(31),
																																							biaoDiStock);
																																			if (!holder.cell32
																																					.getText()
																																					.toString()
																																					.equals(textValue32)) {
																																				holder.cell32
																																						.setText(PbFieldUtil
																																								.GetStringForShow(
																																										currentStock,
																																										fieldIds.get(31),
																																										biaoDiStock));
																																				holder.cell32
																																						.setTextColor(PbFieldUtil
																																								.getFieldColor(
																																										currentStock,
																																										fieldIds
																																												.get(31)));
																																			}
																																			if (holder.cell32
																																					.getVisibility() != View.VISIBLE) {
																																				holder.cell32
																																						.setVisibility(View.VISIBLE);
																																			}
																																			setColumnWidth(
																																					holder.cell32,
																																					true);
																																			// 第三十三列
																																			if (fieldCount > 32) {
																																				String textValue33 = PbFieldUtil
																																						.GetStringForShow(
																																								currentStock,
																																								fieldIds.get(32),
																																								biaoDiStock);
																																				if (!holder.cell33
																																						.getText()
																																						.toString()
																																						.equals(textValue33)) {
																																					holder.cell33
																																							.setText(PbFieldUtil
																																									.GetStringForShow(
																																											currentStock,
																																											fieldIds.get(32),
																																											biaoDiStock));
																																					holder.cell33
																																							.setTextColor(PbFieldUtil
																																									.getFieldColor(
																																											currentStock,
																																											fieldIds
																																													.get(32)));
																																				}
																																				if (holder.cell33
																																						.getVisibility() != View.VISIBLE) {
																																					holder.cell33
																																							.setVisibility(View.VISIBLE);
																																				}
																																				setColumnWidth(
																																						holder.cell33,
																																						true);
																																				// 第三十四列
																																				if (fieldCount > 33) {
																																					String textValue34 = PbFieldUtil
																																							.GetStringForShow(
																																									currentStock,
																																									fieldIds.get(33),
																																									biaoDiStock);
																																					if (!holder.cell34
																																							.getText()
																																							.toString()
																																							.equals(textValue34)) {
																																						holder.cell34
																																								.setText(PbFieldUtil
																																										.GetStringForShow(
																																												currentStock,
																																												fieldIds.get(33),
																																												biaoDiStock));
																																						holder.cell34
																																								.setTextColor(PbFieldUtil
																																										.getFieldColor(
																																												currentStock,
																																												fieldIds
																																														.get(33)));
																																					}
																																					if (holder.cell34
																																							.getVisibility() != View.VISIBLE) {
																																						holder.cell34
																																								.setVisibility(View.VISIBLE);
																																					}
																																					// cell34 takes the wider width too. On this path no
																																					// else branch runs, so the background set after
																																					// cell1 is the row's only background call.
																																					setColumnWidth(
																																							holder.cell34,
																																							true);
																																				} else {
																																					// 34列
																																					hideView(holder.cell34);
																																					// The second background call in each else branch
																																					// repeats the call made after cell1 with the same
																																					// position, and gives the same result.
																																					setRowBackground(
																																							position,
																																							convertView);
																																				}
																																			} else {
																																				// 33列
																																				hideView(holder.cell33);
																																				hideView(holder.cell34);
																																				setRowBackground(
																																						position,
																																						convertView);
																																			}
																																		} else {
																																			// 32列
																																			hideView(holder.cell32);
																																			hideView(holder.cell33);
																																			hideView(holder.cell34);
																																			setRowBackground(
																																					position,
																																					convertView);
																																		}
																																	} else {
																																		// 31列
																																		hideView(holder.cell31);
																																		hideView(holder.cell32);
																																		hideView(holder.cell33);
																																		hideView(holder.cell34);
																																		setRowBackground(
																																				position,
																																				convertView);
																																	}
																																} else {
																																	// 30列
																																	hideView(holder.cell30);
																																	hideView(holder.cell31);
																																	hideView(holder.cell32);
																																	hideView(holder.cell33);
																																	hideView(holder.cell34);
																																	setRowBackground(
																																			position,
																																			convertView);
																																}
																															} else {
																																// 29列
																																hideView(holder.cell29);
																																hideView(holder.cell30);
																																hideView(holder.cell31);
																																hideView(holder.cell32);
																																hideView(holder.cell33);
																																hideView(holder.cell34);
																																setRowBackground(
																																		position,
																																		convertView);
																															}
																														} else {
																															// 28列
																															hideView(holder.cell28);
																															hideView(holder.cell29);
																															hideView(holder.cell30);
																															hideView(holder.cell31);
																															hideView(holder.cell32);
																															hideView(holder.cell33);
																															hideView(holder.cell34);
																															setRowBackground(
																																	position,
																																	convertView);
																														}
																													} else {
																														// 27列
																														hideView(holder.cell27);
																														hideView(holder.cell28);
																														hideView(holder.cell29);
																														hideView(holder.cell30);
																														hideView(holder.cell31);
																														hideView(holder.cell32);
																														hideView(holder.cell33);
																														hideView(holder.cell34);
																														setRowBackground(
																																position,
																																convertView);
																													}
																												} else {
																													// 26列
																													hideView(holder.cell26);
																													hideView(holder.cell27);
																													hideView(holder.cell28);
																													hideView(holder.cell29);
																													hideView(holder.cell30);
																													hideView(holder.cell31);
																													hideView(holder.cell32);
																													hideView(holder.cell33);
																													hideView(holder.cell34);
																													setRowBackground(
																															position,
																															convertView);
																												}
																											} else {
																												// 25列
																												hideView(holder.cell25);
																												hideView(holder.cell26);
																												hideView(holder.cell27);
																												hideView(holder.cell28);
																												hideView(holder.cell29);
																												hideView(holder.cell30);
																												hideView(holder.cell31);
																												hideView(holder.cell32);
																												hideView(holder.cell33);
																												hideView(holder.cell34);
																												setRowBackground(
																														position,
																														convertView);
																											}
																										} else {
																											// 24列
																											hideView(holder.cell24);
																											hideView(holder.cell25);
																											hideView(holder.cell26);
																											hideView(holder.cell27);
																											hideView(holder.cell28);
																											hideView(holder.cell29);
																											hideView(holder.cell30);
																											hideView(holder.cell31);
																											hideView(holder.cell32);
																											hideView(holder.cell33);
																											hideView(holder.cell34);
																											setRowBackground(
																													position,
																													convertView);
																										}
																									} else {
																										// 23列
																										hideView(holder.cell23);
																										hideView(holder.cell24);
																										hideView(holder.cell25);
																										hideView(holder.cell26);
																										hideView(holder.cell27);
																										hideView(holder.cell28);
																										hideView(holder.cell29);
																										hideView(holder.cell30);
																										hideView(holder.cell31);
																										hideView(holder.cell32);
																										hideView(holder.cell33);
																										hideView(holder.cell34);
																										setRowBackground(
																												position,
																												convertView);
																									}
																								} else {
																									// 22列
																									hideView(holder.cell22);
																									hideView(holder.cell23);
																									hideView(holder.cell24);
																									hideView(holder.cell25);
																									hideView(holder.cell26);
																									hideView(holder.cell27);
																									hideView(holder.cell28);
																									hideView(holder.cell29);
																									hideView(holder.cell30);
																									hideView(holder.cell31);
																									hideView(holder.cell32);
																									hideView(holder.cell33);
																									hideView(holder.cell34);
																									setRowBackground(
																											position,
																											convertView);
																								}
																							} else {
																								// 21列
																								hideView(holder.cell21);
																								hideView(holder.cell22);
																								hideView(holder.cell23);
																								hideView(holder.cell24);
																								hideView(holder.cell25);
																								hideView(holder.cell26);
																								hideView(holder.cell27);
																								hideView(holder.cell28);
																								hideView(holder.cell29);
																								hideView(holder.cell30);
																								hideView(holder.cell31);
																								hideView(holder.cell32);
																								hideView(holder.cell33);
																								hideView(holder.cell34);
																								setRowBackground(
																										position,
																										convertView);
																							}
																						} else {
																							// 20列
																							hideView(holder.cell20);
																							hideView(holder.cell21);
																							hideView(holder.cell22);
																							hideView(holder.cell23);
																							hideView(holder.cell24);
																							hideView(holder.cell25);
																							hideView(holder.cell26);
																							hideView(holder.cell27);
																							hideView(holder.cell28);
																							hideView(holder.cell29);
																							hideView(holder.cell30);
																							hideView(holder.cell31);
																							hideView(holder.cell32);
																							hideView(holder.cell33);
																							hideView(holder.cell34);
																							setRowBackground(
																									position,
																									convertView);
																						}
																					} else {
																						// 19列
																						hideView(holder.cell19);
																						hideView(holder.cell20);
																						hideView(holder.cell21);
																						hideView(holder.cell22);
																						hideView(holder.cell23);
																						hideView(holder.cell24);
																						hideView(holder.cell25);
																						hideView(holder.cell26);
																						hideView(holder.cell27);
																						hideView(holder.cell28);
																						hideView(holder.cell29);
																						hideView(holder.cell30);
																						hideView(holder.cell31);
																						hideView(holder.cell32);
																						hideView(holder.cell33);
																						hideView(holder.cell34);
																						setRowBackground(position,
																								convertView);
																					}
																				} else {
																					// 18列
																					hideView(holder.cell18);
																					hideView(holder.cell19);
																					hideView(holder.cell20);
																					hideView(holder.cell21);
																					hideView(holder.cell22);
																					hideView(holder.cell23);
																					hideView(holder.cell24);
																					hideView(holder.cell25);
																					hideView(holder.cell26);
																					hideView(holder.cell27);
																					hideView(holder.cell28);
																					hideView(holder.cell29);
																					hideView(holder.cell30);
																					hideView(holder.cell31);
																					hideView(holder.cell32);
																					hideView(holder.cell33);
																					hideView(holder.cell34);
																					setRowBackground(position,
																							convertView);
																				}
																			} else {
																				// 17列
																				hideView(holder.cell17);
																				hideView(holder.cell18);
																				hideView(holder.cell19);
																				hideView(holder.cell20);
																				hideView(holder.cell21);
																				hideView(holder.cell22);
																				hideView(holder.cell23);
																				hideView(holder.cell24);
																				hideView(holder.cell25);
																				hideView(holder.cell26);
																				hideView(holder.cell27);
																				hideView(holder.cell28);
																				hideView(holder.cell29);
																				hideView(holder.cell30);
																				hideView(holder.cell31);
																				hideView(holder.cell32);
																				hideView(holder.cell33);
																				hideView(holder.cell34);
																				setRowBackground(position,
																						convertView);
																			}
																		} else {
																			// 16列
																			hideView(holder.cell16);
																			hideView(holder.cell17);
																			hideView(holder.cell18);
																			hideView(holder.cell19);
																			hideView(holder.cell20);
																			hideView(holder.cell21);
																			hideView(holder.cell22);
																			hideView(holder.cell23);
																			hideView(holder.cell24);
																			hideView(holder.cell25);
																			hideView(holder.cell26);
																			hideView(holder.cell27);
																			hideView(holder.cell28);
																			hideView(holder.cell29);
																			hideView(holder.cell30);
																			hideView(holder.cell31);
																			hideView(holder.cell32);
																			hideView(holder.cell33);
																			hideView(holder.cell34);
																			setRowBackground(position, convertView);
																		}
																	} else {
																		// 15列
																		hideView(holder.cell15);
																		hideView(holder.cell16);
																		hideView(holder.cell17);
																		hideView(holder.cell18);
																		hideView(holder.cell19);
																		hideView(holder.cell20);
																		hideView(holder.cell21);
																		hideView(holder.cell22);
																		hideView(holder.cell23);
																		hideView(holder.cell24);
																		hideView(holder.cell25);
																		hideView(holder.cell26);
																		hideView(holder.cell27);
																		hideView(holder.cell28);
																		hideView(holder.cell29);
																		hideView(holder.cell30);
																		hideView(holder.cell31);
																		hideView(holder.cell32);
																		hideView(holder.cell33);
																		hideView(holder.cell34);
																		setRowBackground(position, convertView);
																	}
																} else {
																	// 14列
																	hideView(holder.cell14);
																	hideView(holder.cell15);
																	hideView(holder.cell16);
																	hideView(holder.cell17);
																	hideView(holder.cell18);
																	hideView(holder.cell19);
																	hideView(holder.cell20);
																	hideView(holder.cell21);
																	hideView(holder.cell22);
																	hideView(holder.cell23);
																	hideView(holder.cell24);
																	hideView(holder.cell25);
																	hideView(holder.cell26);
																	hideView(holder.cell27);
																	hideView(holder.cell28);
																	hideView(holder.cell29);
																	hideView(holder.cell30);
																	hideView(holder.cell31);
																	hideView(holder.cell32);
																	hideView(holder.cell33);
																	hideView(holder.cell34);
																	setRowBackground(position, convertView);
																}
															} else {
																// 13列
																hideView(holder.cell13);
																hideView(holder.cell14);
																hideView(holder.cell15);
																hideView(holder.cell16);
																hideView(holder.cell17);
																hideView(holder.cell18);
																hideView(holder.cell19);
																hideView(holder.cell20);
																hideView(holder.cell21);
																hideView(holder.cell22);
																hideView(holder.cell23);
																hideView(holder.cell24);
																hideView(holder.cell25);
																hideView(holder.cell26);
																hideView(holder.cell27);
																hideView(holder.cell28);
																hideView(holder.cell29);
																hideView(holder.cell30);
																hideView(holder.cell31);
																hideView(holder.cell32);
																hideView(holder.cell33);
																hideView(holder.cell34);
																setRowBackground(position, convertView);
															}
														} else {
															// 12列
															hideView(holder.cell12);
															hideView(holder.cell13);
															hideView(holder.cell14);
															hideView(holder.cell15);
															hideView(holder.cell16);
															hideView(holder.cell17);
															hideView(holder.cell18);
															hideView(holder.cell19);
															hideView(holder.cell20);
															hideView(holder.cell21);
															hideView(holder.cell22);
															hideView(holder.cell23);
															hideView(holder.cell24);
															hideView(holder.cell25);
															hideView(holder.cell26);
															hideView(holder.cell27);
															hideView(holder.cell28);
															hideView(holder.cell29);
															hideView(holder.cell30);
															hideView(holder.cell31);
															hideView(holder.cell32);
															hideView(holder.cell33);
															hideView(holder.cell34);
															setRowBackground(position, convertView);
														}
													} else {
														// 11列
														hideView(holder.cell11);
														hideView(holder.cell12);
														hideView(holder.cell13);
														hideView(holder.cell14);
														hideView(holder.cell15);
														hideView(holder.cell16);
														hideView(holder.cell17);
														hideView(holder.cell18);
														hideView(holder.cell19);
														hideView(holder.cell20);
														hideView(holder.cell21);
														hideView(holder.cell22);
														hideView(holder.cell23);
														hideView(holder.cell24);
														hideView(holder.cell25);
														hideView(holder.cell26);
														hideView(holder.cell27);
														hideView(holder.cell28);
														hideView(holder.cell29);
														hideView(holder.cell30);
														hideView(holder.cell31);
														hideView(holder.cell32);
														hideView(holder.cell33);
														hideView(holder.cell34);
														setRowBackground(position, convertView);
													}
												} else {
													// 10列
													hideView(holder.cell10);
													hideView(holder.cell11);
													hideView(holder.cell12);
													hideView(holder.cell13);
													hideView(holder.cell14);
													hideView(holder.cell15);
													hideView(holder.cell16);
													hideView(holder.cell17);
													hideView(holder.cell18);
													hideView(holder.cell19);
													hideView(holder.cell20);
													hideView(holder.cell21);
													hideView(holder.cell22);
													hideView(holder.cell23);
													hideView(holder.cell24);
													hideView(holder.cell25);
													hideView(holder.cell26);
													hideView(holder.cell27);
													hideView(holder.cell28);
													hideView(holder.cell29);
													hideView(holder.cell30);
													hideView(holder.cell31);
													hideView(holder.cell32);
													hideView(holder.cell33);
													hideView(holder.cell34);
													setRowBackground(position, convertView);
												}
											} else {
												// 9列
												hideView(holder.cell9);
												hideView(holder.cell10);
												hideView(holder.cell11);
												hideView(holder.cell12);
												hideView(holder.cell13);
												hideView(holder.cell14);
												hideView(holder.cell15);
												hideView(holder.cell16);
												hideView(holder.cell17);
												hideView(holder.cell18);
												hideView(holder.cell19);
												hideView(holder.cell20);
												hideView(holder.cell21);
												hideView(holder.cell22);
												hideView(holder.cell23);
												hideView(holder.cell24);
												hideView(holder.cell25);
												hideView(holder.cell26);
												hideView(holder.cell27);
												hideView(holder.cell28);
												hideView(holder.cell29);
												hideView(holder.cell30);
												hideView(holder.cell31);
												hideView(holder.cell32);
												hideView(holder.cell33);
												hideView(holder.cell34);
												setRowBackground(position, convertView);
											}
										} else {
											// 8列
											hideView(holder.cell8);
											hideView(holder.cell9);
											hideView(holder.cell10);
											hideView(holder.cell11);
											hideView(holder.cell12);
											hideView(holder.cell13);
											hideView(holder.cell14);
											hideView(holder.cell15);
											hideView(holder.cell16);
											hideView(holder.cell17);
											hideView(holder.cell18);
											hideView(holder.cell19);
											hideView(holder.cell20);
											hideView(holder.cell21);
											hideView(holder.cell22);
											hideView(holder.cell23);
											hideView(holder.cell24);
											hideView(holder.cell25);
											hideView(holder.cell26);
											hideView(holder.cell27);
											hideView(holder.cell28);
											hideView(holder.cell29);
											hideView(holder.cell30);
											hideView(holder.cell31);
											hideView(holder.cell32);
											hideView(holder.cell33);
											hideView(holder.cell34);
											setRowBackground(position, convertView);
										}
									} else {
										// 7列
										hideView(holder.cell7);
										hideView(holder.cell8);
										hideView(holder.cell9);
										hideView(holder.cell10);
										hideView(holder.cell11);
										hideView(holder.cell12);
										hideView(holder.cell13);
										hideView(holder.cell14);
										hideView(holder.cell15);
										hideView(holder.cell16);
										hideView(holder.cell17);
										hideView(holder.cell18);
										hideView(holder.cell19);
										hideView(holder.cell20);
										hideView(holder.cell21);
										hideView(holder.cell22);
										hideView(holder.cell23);
										hideView(holder.cell24);
										hideView(holder.cell25);
										hideView(holder.cell26);
										hideView(holder.cell27);
										hideView(holder.cell28);
										hideView(holder.cell29);
										hideView(holder.cell30);
										hideView(holder.cell31);
										hideView(holder.cell32);
										hideView(holder.cell33);
										hideView(holder.cell34);
										setRowBackground(position, convertView);
									}
								} else {
									// 6列
									hideView(holder.cell6);
									hideView(holder.cell7);
									hideView(holder.cell8);
									hideView(holder.cell9);
									hideView(holder.cell10);
									hideView(holder.cell11);
									hideView(holder.cell12);
									hideView(holder.cell13);
									hideView(holder.cell14);
									hideView(holder.cell15);
									hideView(holder.cell16);
									hideView(holder.cell17);
									hideView(holder.cell18);
									hideView(holder.cell19);
									hideView(holder.cell20);
									hideView(holder.cell21);
									hideView(holder.cell22);
									hideView(holder.cell23);
									hideView(holder.cell24);
									hideView(holder.cell25);
									hideView(holder.cell26);
									hideView(holder.cell27);
									hideView(holder.cell28);
									hideView(holder.cell29);
									hideView(holder.cell30);
									hideView(holder.cell31);
									hideView(holder.cell32);
									hideView(holder.cell33);
									hideView(holder.cell34);
									setRowBackground(position, convertView);
								}
							} else {
								// 5列
								hideView(holder.cell5);
								hideView(holder.cell6);
								hideView(holder.cell7);
								hideView(holder.cell8);
								hideView(holder.cell9);
								hideView(holder.cell10);
								hideView(holder.cell11);
								hideView(holder.cell12);
								hideView(holder.cell13);
								hideView(holder.cell14);
								hideView(holder.cell15);
								hideView(holder.cell16);
								hideView(holder.cell17);
								hideView(holder.cell18);
								hideView(holder.cell19);
								hideView(holder.cell20);
								hideView(holder.cell21);
								hideView(holder.cell22);
								hideView(holder.cell23);
								hideView(holder.cell24);
								hideView(holder.cell25);
								hideView(holder.cell26);
								hideView(holder.cell27);
								hideView(holder.cell28);
								hideView(holder.cell29);
								hideView(holder.cell30);
								hideView(holder.cell31);
								hideView(holder.cell32);
								hideView(holder.cell33);
								hideView(holder.cell34);
								setRowBackground(position, convertView);
							}
						} else {
							// 4列
							hideView(holder.cell4);
							hideView(holder.cell5);
							hideView(holder.cell6);
							hideView(holder.cell7);
							hideView(holder.cell8);
							hideView(holder.cell9);
							hideView(holder.cell10);
							hideView(holder.cell11);
							hideView(holder.cell12);
							hideView(holder.cell13);
							hideView(holder.cell14);
							hideView(holder.cell15);
							hideView(holder.cell16);
							hideView(holder.cell17);
							hideView(holder.cell18);
							hideView(holder.cell19);
							hideView(holder.cell20);
							hideView(holder.cell21);
							hideView(holder.cell22);
							hideView(holder.cell23);
							hideView(holder.cell24);
							hideView(holder.cell25);
							hideView(holder.cell26);
							hideView(holder.cell27);
							hideView(holder.cell28);
							hideView(holder.cell29);
							hideView(holder.cell30);
							hideView(holder.cell31);
							hideView(holder.cell32);
							hideView(holder.cell33);
							hideView(holder.cell34);
							setRowBackground(position, convertView);
						}
					} else {
						// 3列
						hideView(holder.cell3);
						hideView(holder.cell4);
						hideView(holder.cell5);
						hideView(holder.cell6);
						hideView(holder.cell7);
						hideView(holder.cell8);
						hideView(holder.cell9);
						hideView(holder.cell10);
						hideView(holder.cell11);
						hideView(holder.cell12);
						hideView(holder.cell13);
						hideView(holder.cell14);
						hideView(holder.cell15);
						hideView(holder.cell16);
						hideView(holder.cell17);
						hideView(holder.cell18);
						hideView(holder.cell19);
						hideView(holder.cell20);
						hideView(holder.cell21);
						hideView(holder.cell22);
						hideView(holder.cell23);
						hideView(holder.cell24);
						hideView(holder.cell25);
						hideView(holder.cell26);
						hideView(holder.cell27);
						hideView(holder.cell28);
						hideView(holder.cell29);
						hideView(holder.cell30);
						hideView(holder.cell31);
						hideView(holder.cell32);
						hideView(holder.cell33);
						hideView(holder.cell34);
						setRowBackground(position, convertView);
					}
				} else {
					// 2列
					hideView(holder.cell2);
					hideView(holder.cell3);
					hideView(holder.cell4);
					hideView(holder.cell5);
					hideView(holder.cell6);
					hideView(holder.cell7);
					hideView(holder.cell8);
					hideView(holder.cell9);
					hideView(holder.cell10);
					hideView(holder.cell11);
					hideView(holder.cell12);
					hideView(holder.cell13);
					hideView(holder.cell14);
					hideView(holder.cell15);
					hideView(holder.cell16);
					hideView(holder.cell17);
					hideView(holder.cell18);
					hideView(holder.cell19);
					hideView(holder.cell20);
					hideView(holder.cell21);
					hideView(holder.cell22);
					hideView(holder.cell23);
					hideView(holder.cell24);
					hideView(holder.cell25);
					hideView(holder.cell26);
					hideView(holder.cell27);
					hideView(holder.cell28);
					hideView(holder.cell29);
					hideView(holder.cell30);
					hideView(holder.cell31);
					hideView(holder.cell32);
					hideView(holder.cell33);
					hideView(holder.cell34);
					setRowBackground(position, convertView);
				}
			}
		}
		// Every path returns the same row view passed in or inflated above, whether bound, cleared
		// to -- or untouched.
		return convertView;
	}

	// 根据与选中行的相对位置设置行背景
	private void setRowBackground(int position, View convertView) {
		// The row background depends on where the row sits relative to selectedPosition. The
		// selected row always gets the pb_t_offer_beside_xingquanjia_up_down drawable. In the left
		// list, rows above the selection get pb_color_t2 and rows below get pb_color3_5. The
		// right list swaps those two colours. The background changes only when getView runs
		// again for a row, so a new selectedPosition shows up only after the list rebinds.
		if (isLeftList) {
			// stockRecords is known to be non-null here, because getView has already read it. A
			// position outside the list returns at once and leaves the current background.
			if (position < 0 || position >= stockRecords.size())
				return;

			// For example, with selectedPosition 3 in the left list, rows 0 to 2 get pb_color_t2,
			// row 3 gets the drawable, and rows 4 and up get pb_color3_5.
			if (position < selectedPosition) {
				convertView.setBackgroundResource(R.color.pb_color_t2);
			} else if (position == selectedPosition) {
				convertView
						.setBackgroundResource(R.drawable.pb_t_offer_beside_xingquanjia_up_down);
			} else {
				convertView.setBackgroundResource(R.color.pb_color3_5);
			}
		} else {
			// Same bounds rule as the left-list branch. An out-of-range position keeps the current
			// background.
			if (position < 0 || position >= stockRecords.size())
				return;

			// The same example in the right list, with selectedPosition 3: rows 0 to 2 get
			// pb_color3_5, row 3 the drawable, and rows 4 and up pb_color_t2. Rows at the same
			// position in the two lists therefore take opposite colours, except the selected one.
			if (position < selectedPosition) {
				convertView.setBackgroundResource(R.color.pb_color3_5);
			} else if (position == selectedPosition) {
				convertView
						.setBackgroundResource(R.drawable.pb_t_offer_beside_xingquanjia_up_down);
			} else {
				convertView.setBackgroundResource(R.color.pb_color_t2);
			}
		}
	}

	/**
	 * GONE takes the cell out of layout, so the cells still showing keep their widths with no
	 * empty space left for hidden ones. The check skips a call when the cell is already GONE. The
	 * cell's text is left as it was.
	 */
	private void hideView(View view) {
		if (view.getVisibility() != View.GONE)
			view.setVisibility(View.GONE);
	}

	/**
	 * Worked example with totalWidth 1000 and columnCount 3. isLast false gives 1000 / 3 = 333,
	 * and isLast true gives 1000 / 2 = 500. The remainder is dropped in both. getView passes false
	 * for cell1 to cell4 and true for cell5 onward.
	 */
	private void setColumnWidth(View view, boolean isLast) {
		// The cell's LayoutParams come from its parent in the inflated row, so they exist by the
		// time getView sizes a cell. The same params object is changed in place and then set back.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!isLast)
			params.width = totalWidth / columnCount;
		else
			params.width = totalWidth / (columnCount - 1);

		// setLayoutParams makes the view request a new layout, so it runs on every binding of
		// every visible cell, even when the width did not change.
		view.setLayoutParams(params);
	}

	/**
	 * Writes -- into all 34 cells whatever fieldCount is, including cells that are GONE. Text
	 * colour, visibility, width and background are left as they were. A row cleared here therefore
	 * keeps the column layout and colours of its last full binding.
	 */
	private void clearValues(ItemViewHolder holder, int position, View view) {
		// The cells are written in cell order. Because cellN follows the isLeftList mapping, the
		// placeholder fills the same set of views in both lists.
		holder.cell1.setText("--");
		holder.cell2.setText("--");
		holder.cell3.setText("--");
		holder.cell4.setText("--");
		holder.cell5.setText("--");
		holder.cell6.setText("--");
		holder.cell7.setText("--");
		holder.cell8.setText("--");
		holder.cell9.setText("--");
		holder.cell10.setText("--");
		holder.cell11.setText("--");
		holder.cell12.setText("--");
		holder.cell13.setText("--");
		holder.cell14.setText("--");
		holder.cell15.setText("--");
		holder.cell16.setText("--");
		holder.cell17.setText("--");
		holder.cell18.setText("--");
		holder.cell19.setText("--");
		holder.cell20.setText("--");
		holder.cell21.setText("--");
		holder.cell22.setText("--");
		holder.cell23.setText("--");
		holder.cell24.setText("--");
		holder.cell25.setText("--");
		holder.cell26.setText("--");
		holder.cell27.setText("--");
		holder.cell28.setText("--");
		holder.cell29.setText("--");
		holder.cell30.setText("--");
		holder.cell31.setText("--");
		holder.cell32.setText("--");
		holder.cell33.setText("--");
		// cell34 is cleared last. After this, the next full binding of the row replaces each --
		// through the compare-then-set step, because -- differs from any formatted value other
		// than -- itself.
		holder.cell34.setText("--");
	}

	/**
	 * Caches the 34 TextViews of one row. cellN always holds the Nth configured field. Whether
	 * that is hv_itemN or hv_item(35 - N) depends on isLeftList. The
	 * order the fields are declared in has no effect.
	 */
	class ItemViewHolder {
		TextView cell27;
		TextView cell28;
		TextView cell29;
		TextView cell30;
		TextView cell31;
		TextView cell32;
		TextView cell33;
		TextView cell34;
		TextView cell1;
		TextView cell2;
		TextView cell3;
		TextView cell4;
		TextView cell5;
		TextView cell6;
		TextView cell7;
		TextView cell8;
		TextView cell9;
		TextView cell10;
		TextView cell11;
		TextView cell12;
		TextView cell13;
		TextView cell14;
		TextView cell15;
		TextView cell16;
		TextView cell17;
		TextView cell18;
		TextView cell19;
		TextView cell20;
		TextView cell21;
		TextView cell22;
		TextView cell23;
		TextView cell24;
		TextView cell25;
		TextView cell26;
	}
}
