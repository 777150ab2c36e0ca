/*
 * Lists hint and value pairs as "hint:value" rows, each with an optional action button chosen by
 * the item's tag. Tag 1 treats the value as a phone number and shows a call button only when it
 * looks dialable. Tag 2 treats it as an email address and always shows a mail button that opens a
 * mail composer, and any other tag hides the button. ToDBC is a standalone helper that converts
 * full-width characters to their half-width forms.
 */
package com.talvivia.nanhang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivia.nanhang.R;
import com.talvivia.nanhang.utils.Phone;
import com.talvivia.nanhang.utils.ToastUtils;
import com.xc.lib.layout.LayoutUtils;
import com.xc.lib.layout.ViewHolder;

import java.util.List;

public class MyAdapter extends MyBaseAdapter<MyAdapter.MyDataItem> {
    public MyAdapter(Context context, List<MyDataItem> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.mydata_item);
            // Text size is set once at inflation, and recycled rows keep it.
            LayoutUtils.setTextSize(ViewHolder.getView(convertView, R.id.name), 28);
        }
        bindData(convertView, getDataAt(position));
        return convertView;
    }

    @Override
    public void bindData(View convertView, final MyDataItem data) {
        TextView name = ViewHolder.getView(convertView, R.id.name);
        View call = ViewHolder.getView(convertView, R.id.call);
        if (data.tag == 1) {
            // A value containing * or with 5 or fewer characters after trimming gets no call
            // button: "12345" hides it, while "123456" shows it.
            if (data.content != null && !data.content.contains("*") && data.content.trim().length() > 5) {
                call.setVisibility(View.VISIBLE);
                call.setBackgroundResource(R.drawable.tab_btn_call);
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Phone.call(context, data.content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                call.setVisibility(View.GONE);
            }
        } else if (data.tag == 2) {
            call.setVisibility(View.VISIBLE);
            call.setBackgroundResource(R.drawable.tab_btn_mail);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sendMail(data.content);
                    } catch (Exception e) {
                        // Any failure lands here and shows an address error toast, including when
                        // startActivity finds no app for the mailto intent.
                        e.printStackTrace();
                        ToastUtils.show(context, "邮箱地址错误");
                    }
                }
            });
        } else {
            call.setVisibility(View.GONE);
        }
        name.setText(data.hint + ":" + data.content);
    }

    private void sendMail(String mailAddress) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + mailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(intent);
    }

    /**
     * 全角各种符号统一转换为半角符号形式
     *
     * @param QJstr 全角字符串
     */
    public static String ToDBC(String QJstr) {
        char[] c = QJstr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000 and becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // 65281 to 65374 are the full-width forms of ASCII 33 to 126, so subtracting 65248
            // maps full-width A (65313) to 65.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static class MyDataItem {
        public String hint;
        public String content;

        public int tag;

        /**
         * Returns this so a tag can be chained onto the constructor; tag defaults to 0, which
         * shows no button.
         */
        public MyDataItem setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public MyDataItem(String hint, String content) {
            this.hint = hint;
            this.content = content;
        }
    }
}
