/*
 * Custom title bar that inflates its layout into itself. It applies the title text, size and
 * colour and the two button backgrounds from the Topbar styleable attributes in the XML. Clicks on
 * the back and right images are forwarded to the one listener given to setClickListener. That
 * listener must be set before the user can tap either image, because both handlers call it
 * directly.
 */
package com.example.universalbrowser;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @Description:浏览界面顶部的标题栏
 */
public class TopBarView extends RelativeLayout
{
	private onTitleBarClickListener listener;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.topbarview, this);
		TextView title = (TextView) findViewById(R.id.text_title);
		View backImage = findViewById(R.id.back_image);
		View rightImage = findViewById(R.id.right_image);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
		title.setText(ta.getString(R.styleable.Topbar_titleText));
		// Falls back to the size the layout already gave the title. getDimension returns pixels,
		// hence COMPLEX_UNIT_PX rather than the default sp unit.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.Topbar_titleSize, title.getTextSize()));
		title.setTextColor(ta.getColor(R.styleable.Topbar_titleColor, title.getCurrentTextColor()));
		backImage.setBackground(ta.getDrawable(R.styleable.Topbar_leftBtn));
		rightImage.setBackground(ta.getDrawable(R.styleable.Topbar_rightBtn));
		// Recycling hands the styled-attribute array back to the system, so nothing may read ta
		// after this line.
		ta.recycle();

		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBackClick();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRightClick();
			}
		});
	}

	public void setClickListener(onTitleBarClickListener listener) {
		this.listener = listener;
	}

	public interface onTitleBarClickListener {
		void onBackClick();

		void onRightClick();
	}
}
