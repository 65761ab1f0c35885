/*
 * A compound search field. The constructor inflates a layout into this RelativeLayout, and
 * initView looks up the left label, the edit box and the clear icon that every later setter works
 * on. A TextWatcher on the edit box shows the clear icon only while there is text, and it relays
 * the before and after events to one optional listener. Tapping the clear icon empties the box,
 * which hides the icon again through the same watcher. The focus helpers pair requesting focus or
 * clearing the text with showing or hiding the soft keyboard.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SearchEditText extends RelativeLayout {
	private RelativeLayout mSearchLayout = null;
	private TextView mSearchBack = null;
	private EditText mSearchEdit = null;
	private ImageView mSearchCancel = null;

	/**
	 * Receives the before and after events relayed from the edit box. onTextChanged is handled
	 * internally and not forwarded.
	 */
	public interface OnTextChangedListener {
		public void beforeTextChanged(CharSequence s);
		public void afterTextChanged(Editable s);
	}

	private OnTextChangedListener afterTextChangedListener = null;

	/**
	 * Only the XML-attribute constructor exists, so the view is built from layouts. initView must
	 * follow inflation because it looks up the inflated children.
	 */
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_edit_text, this);
		initView();
	}

	private void initView() {
		mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearchBack = (TextView) findViewById(R.id.edit_search_image);
		mSearchEdit = (EditText) findViewById(R.id.edit_search);
		mSearchCancel = (ImageView) findViewById(R.id.edit_cancel_image);
		// The clear icon's size comes from HeightManager's params, which replace the params the
		// layout gave it.
		mSearchCancel.setLayoutParams(HeightManager.getInstance(getContext()).getLeleCancelIconParams());

		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher reads the box's current text rather than s. An empty box, for
				// example after the clear icon is tapped, sets the icon to GONE.
				String text = mSearchEdit.getText().toString();
				if (text.length() == 0)
					mSearchCancel.setVisibility(View.GONE);
				else
					mSearchCancel.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The listener field is read on every event, so it can be set or replaced at any
				// time; when it is null, events are dropped.
				if (afterTextChangedListener != null) {
					afterTextChangedListener.beforeTextChanged(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (afterTextChangedListener != null) {
					afterTextChangedListener.afterTextChanged(s);
				}
			}
		});

		mSearchCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides this icon and notifies the
				// listener.
				mSearchEdit.setText("");
			}
		});
	}

	public void setSearchEditTextHeiht(int height, boolean WHC) {
		// The icon is 73% of the field height, truncated, so a height of 100 gives 73. When WHC is
		// false, the width is set to match and the label background is cleared to transparent. A
		// background wanted after this call must therefore be set afterwards.
		int iconSize = (int) (height * 0.73);
		mSearchLayout.getLayoutParams().height = height;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSearchBack
				.getLayoutParams();
		lp.height = iconSize;
		if (!WHC) {
			lp.width = iconSize;
			mSearchBack.setBackgroundResource(android.R.color.transparent);
		}
	}

	public void setOnAfterTextChangedListener(OnTextChangedListener listener) {
		afterTextChangedListener = listener;
	}

	/**
	 * Key handling is attached to the inner EditText rather than this container, because that is
	 * the child that holds focus while typing.
	 */
	@Override
	public void setOnKeyListener(OnKeyListener listener) {
		mSearchEdit.setOnKeyListener(listener);
	}

	public void setLeftText(String str) {
		mSearchBack.setText(str);
	}

	public void setLeftText(int resid) {
		mSearchBack.setText(resid);
	}

	public void setLeftTextSize(int pxSize) {
		mSearchBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
	}

	public void setLeftTextColor(int color) {
		mSearchBack.setTextColor(color);
	}

	public void setLeftBackground(int resid) {
		mSearchBack.setBackgroundResource(resid);
	}

	public void setLeftBackgroundVisibility(int visibility) {
		mSearchBack.setVisibility(visibility);
	}

	public void setSearchLayoutBackground(int resid) {
		mSearchLayout.setBackgroundResource(resid);
	}

	public void setRightBackground(int resid) {
		mSearchCancel.setBackgroundResource(resid);
	}

	public void setRightVisibility(int visibility) {
		mSearchCancel.setVisibility(visibility);
	}

	public void setEditText(int resid) {
		mSearchEdit.setText(resid);
	}

	public void setEditText(String str) {
		mSearchEdit.setText(str);
		// Moves the cursor to the end of the new text, or to 0 when the text is null.
		mSearchEdit.setSelection(str != null?str.length():0);
	}

	public String getEditText() {
		if (mSearchEdit != null)
			return mSearchEdit.getText().toString();
		else
			return "";
	}

	public void setEditTextColor(int color) {
		mSearchEdit.setTextColor(color);
	}

	public void setEditTextSize(int pxSize) {
		mSearchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
		// The left label is resized together with the edit text, so the two stay the same size.
		mSearchBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
	}

	public void setEditEnableed(boolean ed) {
		mSearchEdit.setEnabled(ed);
	}

	public void setTransformationMethod(TransformationMethod method) {
		mSearchEdit.setTransformationMethod(method);
	}

	public void setEditInputType(int type) {
		mSearchEdit.setInputType(type);
	}

	public void getFocus() {
		if (mSearchEdit != null) {
			mSearchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mSearchEdit, 0);
		}
	}

	/**
	 * Clears the text as well as hiding the keyboard, which also hides the clear icon through the
	 * watcher.
	 */
	public void removeFocus() {
		if (mSearchEdit != null) {
			mSearchEdit.setText(null);
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
		}
	}

	public void setHint(int resid) {
		if(mSearchEdit != null){
			mSearchEdit.setHint(resid);
		}
	}
	
	public void setHint(String hint) {
		if(mSearchEdit != null){
			mSearchEdit.setHint(hint);
		}
	}
}
