/*
 * Turns emoticon codes into images inside a TextView. A static initializer fills mFaceMap in
 * insertion order, mapping "[/1]" to "[/105]" to drawables. It copies the keys into a list and
 * derives the page count. parseInput picks one of two paths. HTML-looking input goes through
 * Html.fromHtml with an image getter that looks faces up by number. Plain input is scanned for
 * "[/n]" codes, and each code's characters are covered with an ImageSpan of the scaled drawable.
 * Both paths find a face by its position in mFaceMap's values, so the insertion order matters.
 */
package com.zaltatra.msg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zaltatra.commonlib.utils.DensityUtils;
import com.talvivia.nanhang.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @title 表情录入util
 */
public class FaceInputUtil {

	/**
	 * LinkedHashMap keeps insertion order, so values().toArray()[k] is the drawable for "[/k+1]".
	 */
	private static Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	/**
	 * Same order as mFaceMap; parseInput uses the key length to find where a code starts.
	 */
	private static List<String> keys;
	/**
	 * Number of faces per page.
	 */
	public static final int PAGE_PER_NUM = 20;
	static {
		// Runs once when the class is loaded, so the map, keys and page count are ready before any
		// static method.
		initFaceMap();
	}

	public static int mFacePageNums;

	private static void initFaceMap(){
		mFaceMap.clear();
		mFaceMap.put("[/1]", R.drawable.im_f1);
		mFaceMap.put("[/2]", R.drawable.im_f2);
		mFaceMap.put("[/3]", R.drawable.im_f3);
		mFaceMap.put("[/4]", R.drawable.im_f4);
		mFaceMap.put("[/5]", R.drawable.im_f5);
		mFaceMap.put("[/6]", R.drawable.im_f6);
		mFaceMap.put("[/7]", R.drawable.im_f7);
		mFaceMap.put("[/8]", R.drawable.im_f8);
		mFaceMap.put("[/9]", R.drawable.im_f9);
		mFaceMap.put("[/10]", R.drawable.im_f10);
		mFaceMap.put("[/11]", R.drawable.im_f11);
		mFaceMap.put("[/12]", R.drawable.im_f12);
		mFaceMap.put("[/13]", R.drawable.im_f13);
		mFaceMap.put("[/14]", R.drawable.im_f14);
		mFaceMap.put("[/15]", R.drawable.im_f15);
		mFaceMap.put("[/16]", R.drawable.im_f16);
		mFaceMap.put("[/17]", R.drawable.im_f17);
		mFaceMap.put("[/18]", R.drawable.im_f18);
		mFaceMap.put("[/19]", R.drawable.im_f19);
		mFaceMap.put("[/20]", R.drawable.im_f20);
		mFaceMap.put("[/21]", R.drawable.im_f21);
		mFaceMap.put("[/22]", R.drawable.im_f22);
		mFaceMap.put("[/23]", R.drawable.im_f23);
		mFaceMap.put("[/24]", R.drawable.im_f24);
		mFaceMap.put("[/25]", R.drawable.im_f25);
		mFaceMap.put("[/26]", R.drawable.im_f26);
		mFaceMap.put("[/27]", R.drawable.im_f27);
		mFaceMap.put("[/28]", R.drawable.im_f28);
		mFaceMap.put("[/29]", R.drawable.im_f29);
		mFaceMap.put("[/30]", R.drawable.im_f30);
		mFaceMap.put("[/31]", R.drawable.im_f31);
		mFaceMap.put("[/32]", R.drawable.im_f32);
		mFaceMap.put("[/33]", R.drawable.im_f33);
		mFaceMap.put("[/34]", R.drawable.im_f34);
		mFaceMap.put("[/35]", R.drawable.im_f35);
		mFaceMap.put("[/36]", R.drawable.im_f36);
		mFaceMap.put("[/37]", R.drawable.im_f37);
		mFaceMap.put("[/38]", R.drawable.im_f38);
		mFaceMap.put("[/39]", R.drawable.im_f39);
		mFaceMap.put("[/40]", R.drawable.im_f40);
		mFaceMap.put("[/41]", R.drawable.im_f41);
		mFaceMap.put("[/42]", R.drawable.im_f42);
		mFaceMap.put("[/43]", R.drawable.im_f43);
		mFaceMap.put("[/44]", R.drawable.im_f44);
		mFaceMap.put("[/45]", R.drawable.im_f45);
		mFaceMap.put("[/46]", R.drawable.im_f46);
		mFaceMap.put("[/47]", R.drawable.im_f47);
		mFaceMap.put("[/48]", R.drawable.im_f48);
		mFaceMap.put("[/49]", R.drawable.im_f49);
		mFaceMap.put("[/50]", R.drawable.im_f50);
		mFaceMap.put("[/51]", R.drawable.im_f51);
		mFaceMap.put("[/52]", R.drawable.im_f52);
		mFaceMap.put("[/53]", R.drawable.im_f53);
		mFaceMap.put("[/54]", R.drawable.im_f54);
		mFaceMap.put("[/55]", R.drawable.im_f55);
		mFaceMap.put("[/56]", R.drawable.im_f56);
		mFaceMap.put("[/57]", R.drawable.im_f57);
		mFaceMap.put("[/58]", R.drawable.im_f58);
		mFaceMap.put("[/59]", R.drawable.im_f59);
		mFaceMap.put("[/60]", R.drawable.im_f60);
		mFaceMap.put("[/61]", R.drawable.im_f61);
		mFaceMap.put("[/62]", R.drawable.im_f62);
		mFaceMap.put("[/63]", R.drawable.im_f63);
		mFaceMap.put("[/64]", R.drawable.im_f64);
		mFaceMap.put("[/65]", R.drawable.im_f65);
		mFaceMap.put("[/66]", R.drawable.im_f66);
		mFaceMap.put("[/67]", R.drawable.im_f67);
		mFaceMap.put("[/68]", R.drawable.im_f68);
		mFaceMap.put("[/69]", R.drawable.im_f69);
		mFaceMap.put("[/70]", R.drawable.im_f70);
		mFaceMap.put("[/71]", R.drawable.im_f71);
		mFaceMap.put("[/72]", R.drawable.im_f72);
		mFaceMap.put("[/73]", R.drawable.im_f73);
		mFaceMap.put("[/74]", R.drawable.im_f74);
		mFaceMap.put("[/75]", R.drawable.im_f75);
		mFaceMap.put("[/76]", R.drawable.im_f76);
		mFaceMap.put("[/77]", R.drawable.im_f77);
		mFaceMap.put("[/78]", R.drawable.im_f78);
		mFaceMap.put("[/79]", R.drawable.im_f79);
		mFaceMap.put("[/80]", R.drawable.im_f80);
		mFaceMap.put("[/81]", R.drawable.im_f81);
		mFaceMap.put("[/82]", R.drawable.im_f82);
		mFaceMap.put("[/83]", R.drawable.im_f83);
		mFaceMap.put("[/84]", R.drawable.im_f84);
		mFaceMap.put("[/85]", R.drawable.im_f85);
		mFaceMap.put("[/86]", R.drawable.im_f86);
		mFaceMap.put("[/87]", R.drawable.im_f87);
		mFaceMap.put("[/88]", R.drawable.im_f88);
		mFaceMap.put("[/89]", R.drawable.im_f89);
		mFaceMap.put("[/90]", R.drawable.im_f90);
		mFaceMap.put("[/91]", R.drawable.im_f91);
		mFaceMap.put("[/92]", R.drawable.im_f92);
		mFaceMap.put("[/93]", R.drawable.im_f93);
		mFaceMap.put("[/94]", R.drawable.im_f94);
		mFaceMap.put("[/95]", R.drawable.im_f95);
		mFaceMap.put("[/96]", R.drawable.im_f96);
		mFaceMap.put("[/97]", R.drawable.im_f97);
		mFaceMap.put("[/98]", R.drawable.im_f98);
		mFaceMap.put("[/99]", R.drawable.im_f99);
		mFaceMap.put("[/100]", R.drawable.im_f100);
		mFaceMap.put("[/101]", R.drawable.im_f101);
		mFaceMap.put("[/102]", R.drawable.im_f102);
		mFaceMap.put("[/103]", R.drawable.im_f103);
		mFaceMap.put("[/104]", R.drawable.im_f104);
		mFaceMap.put("[/105]", R.drawable.im_f105);
	
		Set<String> keySet = mFaceMap.keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		// Integer division: 105 keys / 20 per page gives 5.
		mFacePageNums = keySet.size() / PAGE_PER_NUM;
	}

	/**
	 * @title 解析表情
	 * @param instr 输入框输入的字符串
	 */
	public static void parseInput(String instr, TextView tv, final Context context) {
		// 判断是否有. 图片
		String[] temp = instr.split(".gif");
		String[] tempurl = instr.split("<");
		// When splitting on ".gif" or on '<' yields more than one piece, the text is treated as
		// HTML.
		if (temp.length > 1 || tempurl.length > 1) {
			tv.setText(Html.fromHtml(instr, new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable fromStream = null;
					try {
						// Takes the text after the last '/' before ".gif", e.g. "face/12.gif"
						// gives 12. That number is used directly as the position in mFaceMap's
						// values.
						String[] temp = source.split(".gif")[0].split("/");
						int index = Integer.parseInt(temp[temp.length - 1].toString());
						fromStream = Drawable.createFromStream(context.getResources().openRawResource((Integer) mFaceMap.values().toArray()[index]),
								"[" + index + "]");
						// The drawable is given fixed 40 by 40 bounds.
						fromStream.setBounds(0, 0, 40, 40);
					} catch (Exception e) {
						// A non-numeric name, a missing resource or an out-of-range position gives
						// a null drawable.
						fromStream = null;
					}
					return fromStream;
				}
			}, null));
		} else {

			// Plain path: spans are laid over the original text, so the characters stay and the
			// images cover them.
			SpannableString spannableString = new SpannableString(instr);
			StringBuilder sb = null;
			boolean isRead = false;
			boolean isfrist = false;
			for (int i = 0; i < instr.length(); i++) {
				char c = instr.charAt(i);
				// '[' arms the scanner; only a '/' right after it starts collecting digits into a
				// new sb.
				if (c == '[') {
					isfrist = true;
				} else if (isfrist && c == '/') {
					isRead = true;
					sb = new StringBuilder();
				} else {
					// Any other character after '[' when no '/' came next disarms the scanner, so
					// "[a" is not treated as a code.
					if (isfrist) {
						if (!isRead) {
							isRead = false;
							isfrist = false;
						}
					}
					// A ']' ends the code. A ']' with no earlier "[/" leaves sb null, and that
					// exception is caught and printed like a bad number.
					if (c == ']') {
						isRead = false;
						try {
							// Codes are 1-based and positions 0-based, e.g. "[/3]" gives index 2,
							// which is the im_f3 drawable.
							int index = Integer.parseInt(sb.toString()) - 1;
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) mFaceMap.values().toArray()[index]);
							if (bitmap != null) {
								int rawHeigh = bitmap.getHeight();
								int rawWidth = bitmap.getWidth();
								// Both target sides are 25 dp in pixels, e.g. 75 px at density 3.
								int newHeight = DensityUtils.dipTopx(context, 25F);
								int newWidth = DensityUtils.dipTopx(context, 25F);
								// 计算缩放因子
								float heightScale = ((float) newHeight) / rawHeigh;
								float widthScale = ((float) newWidth) / rawWidth;
								// 新建立矩阵
								Matrix matrix = new Matrix();
								matrix.postScale(heightScale, widthScale);
								// 对图片进行缩放
								Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
								ImageSpan imageSpan = new ImageSpan(context, newBM);
								// The span runs from the '[' to the ']'. For "[/3]" at 0..3, i is
								// 3 and the key length is 4, giving start 0 and end 4.
								spannableString.setSpan(imageSpan, i - keys.get(index).length() + 1, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (isRead) {
							sb.append(instr.charAt(i));
						}
					}
				}

			}
			tv.setText(spannableString);
		}

	}

	/**
	 * Returns the shared list itself, ordered like mFaceMap, for paging the face picker.
	 */
	public static List<String> getKeys() {
		return keys;
	}

	/**
	 * Returns the shared map itself, so changes by a caller affect parseInput.
	 */
	public static Map<String, Integer> getmFaceMap() {
		return mFaceMap;
	}

}
