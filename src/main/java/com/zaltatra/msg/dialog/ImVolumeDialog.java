/*
 * Displays a recording volume indicator by switching between level images, plus a number that is
 * shown only while the value passed to setMiao is below 10.
 */
package com.zaltatra.msg.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.commonlib.widget.CommonDialog;
import com.talvivia.nanhang.R;

public class ImVolumeDialog extends CommonDialog {
	
	private static int[] volumes = new int[]{
		R.drawable.voice_volume0,
		R.drawable.voice_volume1,
		R.drawable.voice_volume2,
		R.drawable.voice_volume3,
		R.drawable.voice_volume4,	
	};

	private ImageView imageView;
	private TextView daojishi;

	public ImVolumeDialog(Context context) {
		super(context,R.layout.im_voice_volume,R.style.MyDialog);
	}
	
	public void setVolume(int volume){
		if(imageView != null){
			// The modulus is length - 1, which is 4, so a non-negative volume maps to an index
			// from 0 to 3. For example, volume 6 gives 6 % 4 = 2.
			int index = volume%(ImVolumeDialog.volumes.length - 1);
			imageView.setImageResource(ImVolumeDialog.volumes[index]);
		}
	}
	
	public void setMiao(int miao){
		if(miao < 10){
			daojishi.setVisibility(View.VISIBLE);
			daojishi.setText(miao+"");
		}else{
			daojishi.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		imageView = (ImageView) findViewById(R.id.image);
		daojishi = (TextView) findViewById(R.id.daojishi);
	}
	
	
	

	
}
