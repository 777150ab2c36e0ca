/*
 * Lays out a weekly timetable as a list in which each row holds two periods across seven day
 * columns. Callers build KTableItem rows, each with a label pair and seven KItem cells. setDatas
 * stores them and recomputes a shared row height from listHeight, which changeHeight applies to
 * every row in getView. For each cell, setViewBackAndInfo picks border drawables from the column
 * and whether this is the last row, and merges the two halves when they carry the same text. It
 * also colors filled halves by day and attaches click listeners that open KeTableDetailActivity
 * with the cell's details and period numbers.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.activity.KeTableDetailActivity;
import com.talvivia.nanhang.bean.TableDetail;
import com.xc.lib.layout.ViewHolder;

import java.util.List;
import java.util.Map;

public class KeTableAdapter extends MyBaseAdapter<KeTableAdapter.KTableItem> {
    private int listHeight = 0;
    /**
     * Row height applied by changeHeight; zero or negative leaves each row at its layout height.
     */
    private int itemHeight = 0;

    /**
     * Only resetItemHeight reads this, so it takes effect on the next setDatas call and should be
     * set before it.
     */
    public void setListHeight(int listheight) {
        this.listHeight = listheight;
    }

    public KeTableAdapter(Context context) {
        super(context);
    }

    @Override
    public void setDatas(List<KTableItem> datas) {
        super.setDatas(datas);
        resetItemHeight();
    }

    /**
     * Stretches rows to fill listHeight when the double-height rows would not fill it. Example:
     * len 6, rowHeight 100, listHeight 1000 gives maxheight 600, then 2000 / 11 = 181 px per row.
     * An empty list makes getItem(-1) throw, which is caught here, and the divisor becomes -1. The
     * result is negative, so changeHeight leaves the rows unchanged.
     */
    private void resetItemHeight() {
        float rowHeight = context.getResources().getDimension(R.dimen.table_item_height_double);
        int len = getCount();
        // lastDan is true when the last row's first-day cell had setSecondHide applied, meaning
        // that row's second period is not shown, so half a row height is dropped from maxheight.
        boolean lastDan = false;
        try {
            lastDan = ((KTableItem) getItem(len - 1)).kInfo[0].isSecond == false;
        } catch (Exception e) {
            lastDan = false;
        }

        float maxheight = len * rowHeight;
        if (lastDan) {
            maxheight = len * rowHeight - rowHeight / 2;
        }
        if (listHeight > maxheight) {
            itemHeight = listHeight * 2 / (len * 2 - 1);
        } else {
            itemHeight = (int) rowHeight;
        }
    }

    private void changeHeight(View view) {
        if (itemHeight > 0) {
            // The cast needs doubleItemLayout to sit inside a LinearLayout, otherwise it throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.height = itemHeight;
            view.setLayoutParams(params);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.ke_table_item);
        }
        // Height is reapplied on each bind because a recycled row may have been sized before the
        // latest setDatas.
        changeHeight(ViewHolder.getView(convertView, R.id.doubleItemLayout));
        TextView lable1 = ViewHolder.getView(convertView, R.id.jlable1);
        TextView lable2 = ViewHolder.getView(convertView, R.id.jlable2);

        TextView tv1_1 = ViewHolder.getView(convertView, R.id.xq1tv1);
        TextView tv1_2 = ViewHolder.getView(convertView, R.id.xq1tv2);

        TextView tv2_1 = ViewHolder.getView(convertView, R.id.xq2tv1);
        TextView tv2_2 = ViewHolder.getView(convertView, R.id.xq2tv2);

        TextView tv3_1 = ViewHolder.getView(convertView, R.id.xq3tv1);
        TextView tv3_2 = ViewHolder.getView(convertView, R.id.xq3tv2);

        TextView tv4_1 = ViewHolder.getView(convertView, R.id.xq4tv1);
        TextView tv4_2 = ViewHolder.getView(convertView, R.id.xq4tv2);

        TextView tv5_1 = ViewHolder.getView(convertView, R.id.xq5tv1);
        TextView tv5_2 = ViewHolder.getView(convertView, R.id.xq5tv2);

        TextView tv6_1 = ViewHolder.getView(convertView, R.id.xq6tv1);
        TextView tv6_2 = ViewHolder.getView(convertView, R.id.xq6tv2);

        TextView tv7_1 = ViewHolder.getView(convertView, R.id.xq7tv1);
        TextView tv7_2 = ViewHolder.getView(convertView, R.id.xq7tv2);

        View t1_1_l = ViewHolder.getView(convertView, R.id.xq1tv1l);
        View t1_2_l = ViewHolder.getView(convertView, R.id.xq1tv2l);

        View t2_1_l = ViewHolder.getView(convertView, R.id.xq2tv1l);
        View t2_2_l = ViewHolder.getView(convertView, R.id.xq2tv2l);

        View t3_1_l = ViewHolder.getView(convertView, R.id.xq3tv1l);
        View t3_2_l = ViewHolder.getView(convertView, R.id.xq3tv2l);

        View t4_1_l = ViewHolder.getView(convertView, R.id.xq4tv1l);
        View t4_2_l = ViewHolder.getView(convertView, R.id.xq4tv2l);

        View t5_1_l = ViewHolder.getView(convertView, R.id.xq5tv1l);
        View t5_2_l = ViewHolder.getView(convertView, R.id.xq5tv2l);

        View t6_1_l = ViewHolder.getView(convertView, R.id.xq6tv1l);
        View t6_2_l = ViewHolder.getView(convertView, R.id.xq6tv2l);

        View t7_1_l = ViewHolder.getView(convertView, R.id.xq7tv1l);
        View t7_2_l = ViewHolder.getView(convertView, R.id.xq7tv2l);

        // Each item must carry at least seven KItem cells, since kInfo[0] to kInfo[6] are read
        // below.
        KTableItem item = getDataAt(position);

        lable1.setText(item.lable1);
        if (item.lable2 == null) {
            // INVISIBLE, not GONE, keeps the space the second label takes up.
            lable2.setVisibility(View.INVISIBLE);
        } else {
            lable2.setVisibility(View.VISIBLE);
            lable2.setText(item.lable2);
        }
        int len = getCount();
        setViewBackAndInfo(t1_1_l, t1_2_l, tv1_1, tv1_2, item.kInfo[0], position, 0, len);
        setViewBackAndInfo(t2_1_l, t2_2_l, tv2_1, tv2_2, item.kInfo[1], position, 1, len);
        setViewBackAndInfo(t3_1_l, t3_2_l, tv3_1, tv3_2, item.kInfo[2], position, 2, len);
        setViewBackAndInfo(t4_1_l, t4_2_l, tv4_1, tv4_2, item.kInfo[3], position, 3, len);
        setViewBackAndInfo(t5_1_l, t5_2_l, tv5_1, tv5_2, item.kInfo[4], position, 4, len);
        setViewBackAndInfo(t6_1_l, t6_2_l, tv6_1, tv6_2, item.kInfo[5], position, 5, len);
        setViewBackAndInfo(t7_1_l, t7_2_l, tv7_1, tv7_2, item.kInfo[6], position, 6, len);
        return convertView;
    }

    private void setViewBackAndInfo(View view1, View view2, TextView tv1, TextView tv2, KItem item, int position, int weekDay, int len) {
        // Column 0 gets drawables with a left edge (ltr) and the last row gets ones with a bottom
        // edge (b). In the last row the upper half gets no bottom edge when the lower half is
        // shown beneath it.
        if (weekDay == 0 && position < len - 1) {
            view1.setBackgroundResource(R.drawable.course_kuang_bg_ltr);
            view2.setBackgroundResource(R.drawable.course_kuang_bg_ltr);
        } else if (weekDay == 0 && position == len - 1) {
            view1.setBackgroundResource(item.isSecond ? R.drawable.course_kuang_bg_ltr : R.drawable.course_kuang_bg_ltrb);
            view2.setBackgroundResource(R.drawable.course_kuang_bg_ltrb);
        } else if (position == len - 1) {
            view1.setBackgroundResource(item.isSecond ? R.drawable.course_kuang_bg_tr : R.drawable.course_kuang_bg_trb);
            view2.setBackgroundResource(R.drawable.course_kuang_bg_trb);
        } else {
            view1.setBackgroundResource(R.drawable.course_kuang_bg_tr);
            view2.setBackgroundResource(R.drawable.course_kuang_bg_tr);
        }
        // backs has five entries, so weekDay 5 and 6 reuse the colors of days 0 and 1.
        TWEEKBack back = backs[weekDay % backs.length];
        // Listeners are cleared first because the row may be recycled; without this, a cell left
        // empty would still open the previous cell's course.
        tv1.setOnClickListener(null);
        tv2.setOnClickListener(null);
        // When both halves hold the same non-empty text, the cell is shown as one block: the lower
        // view is removed and the upper one takes the bottom edge if this is the last row.
        if (item.isHe()) { // 双周单周一致，则display 出来
            view2.setVisibility(View.GONE);
            if (weekDay == 0 && position == len - 1) {
                view1.setBackgroundResource(R.drawable.course_kuang_bg_ltrb);
            } else if (position == len - 1) {
                view1.setBackgroundResource(R.drawable.course_kuang_bg_trb);
            }

            tv1.setText(item.kInfo1);
            // Period numbers come from the row position: row 2 covers periods 5 and 6, so a merged
            // cell is labelled 5-6 and separate halves 5 and 6.
            tv1.setOnClickListener(new KechengClick(new TableDetail(item.info1, weekDay, (position * 2 + 1) + "-" + (position * 2 + 2))));
            tv1.setTextColor(back.txtColor);
            tv1.setBackgroundResource(back.backRes);
            tv2.setBackgroundResource(0);
        } else {
            tv1.setText(item.kInfo1);
            // A cell marked with setSecondHide hides its lower half but keeps its space, and gets
            // no lower click listener.
            if (!item.isSecond) {
                tv2.setText("");
                view2.setVisibility(View.INVISIBLE);
            } else {
                tv2.setText(item.kInfo2);
                // This listener is attached whenever the lower half is shown, even with empty
                // text. With the map constructor an empty lower half has a null info2, so
                // KechengClick returns without opening anything.
                tv2.setOnClickListener(new KechengClick(new TableDetail(item.info2, weekDay, (position * 2 + 2) + "")));
                view2.setVisibility(View.VISIBLE);
            }
            // The upper half gets color and a listener only when it has text; background 0 clears
            // a color left over from a recycled row.
            if (!TextUtils.isEmpty(item.kInfo1)) {
                tv1.setBackgroundResource(back.backRes);
                tv1.setTextColor(back.txtColor);
                tv1.setOnClickListener(new KechengClick(new TableDetail(item.info1, weekDay, (position * 2 + 1) + "")));
            } else {
                tv1.setBackgroundResource(0);
            }

            if (!TextUtils.isEmpty(item.kInfo2)) {
                tv2.setBackgroundResource(back.backRes);
                tv2.setTextColor(back.txtColor);
            } else {
                tv2.setBackgroundResource(0);
            }
        }
    }

    public class KechengClick implements View.OnClickListener {
        TableDetail entity;

        public KechengClick(TableDetail entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Cells built from strings alone have no info map, so taps on them do nothing.
            if (entity == null || entity.getInfo() == null) {
                return;
            }
            Intent intent = new Intent(context, KeTableDetailActivity.class);
            // TableDetail is passed as an extra, so it has to be Serializable or Parcelable.
            intent.putExtra("table", entity);
            startActivity(intent);
        }
    }

    /**
     * 单双周课程及教室信息类
     */
    public static class KItem {
        public String kInfo1;
        public String kInfo2;
        public Map<String, String> info1;
        public Map<String, String> info2;
        /**
         * Defaults to true; false means the cell's lower period is not shown, which both
         * setViewBackAndInfo and resetItemHeight read.
         */
        public boolean isSecond = true;

        public KItem(String kinfo1, String kinfo2) {
            this.kInfo1 = kinfo1;
            this.kInfo2 = kinfo2;
        }

        public KItem(Map<String, String> info1, Map<String, String> info2) {
            // Display text is the course name and classroom on two lines, read from the keys 课程名
            // and 教室. A null map gives an empty string, so isHe and the emptiness checks see no
            // text.
            if (info1 != null) {
                this.kInfo1 = info1.get("课程名") + "\n" + info1.get("教室");
            } else {
                this.kInfo1 = "";
            }

            if (info2 != null) {
                this.kInfo2 = info2.get("课程名") + "\n" + info2.get("教室");
            } else {
                this.kInfo2 = "";
            }

            this.info1 = info1;
            this.info2 = info2;
        }

        /**
         * Returns this so it can be chained on a new KItem.
         */
        public KItem setSecondHide() {
            isSecond = false;
            return this;
        }

        public boolean isHe() {
            // Two halves holding the same course and room merge, while two empty halves do not;
            // kInfo1 must be non-null here.
            return kInfo1.equals(kInfo2) && !TextUtils.isEmpty(kInfo1);
        }
    }

    public TWEEKBack[] backs = new TWEEKBack[]{
            new TWEEKBack(Color.parseColor("#ffffff"), R.drawable.shape_week_one_bg),
            new TWEEKBack(Color.parseColor("#ffffff"), R.drawable.shape_week_two_bg),
            new TWEEKBack(Color.parseColor("#ffffff"), R.drawable.shape_week_three_bg),
            new TWEEKBack(Color.parseColor("#ffffff"), R.drawable.shape_week_four_bg),
            new TWEEKBack(Color.parseColor("#ffffff"), R.drawable.shape_week_five_bg),
    };

    public static class TWEEKBack {
        // 教室以及课程信息的颜色以及背景资源
        public int txtColor = 0;
        public int backRes = 0;

        public TWEEKBack(int txtColor, int backRes) {
            this.txtColor = txtColor;
            this.backRes = backRes;
        }
    }

    public static class KTableItem {
        /**
         * Seven cells, one per day column, in the order getView reads them.
         */
        public KItem[] kInfo;
        /**
         * lable1 is always shown; a null lable2 hides the second label.
         */
        public String lable1;
        public String lable2;

        public KTableItem(String lable1, String lable2, KItem[] kinfo) {
            this.lable1 = lable1;
            this.lable2 = lable2;
            this.kInfo = kinfo;
        }
    }
}
