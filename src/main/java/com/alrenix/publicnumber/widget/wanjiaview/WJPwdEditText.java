/*
 * A password field built as a LinearLayout holding an EditText followed by a CheckBox that
 * switches the text between masked and plain. The two-argument constructor reads hintText and
 * pwdVisible from the WJEditText styleable, builds both children and attaches one TextWatcher.
 * That watcher forwards each edit event to an optional TextChangedListener. After each change it
 * also passes the full text to an optional IWJEditTextViewChange. Both listeners are read from
 * fields when an event fires, so listeners set after construction still receive events.
 */
package com.alrenix.publicnumber.widget.wanjiaview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.alrenix.publicnumber.R;

/**
 * @用途：可以切换显示密文与明文的EditText
 */
public class WJPwdEditText extends LinearLayout{

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public IWJEditTextViewChange getmWJEditTextViewChange() {
        return mWJEditTextViewChange;
    }

    public void setmWJEditTextViewChange(IWJEditTextViewChange mWJEditTextViewChange) {
        this.mWJEditTextViewChange = mWJEditTextViewChange;
    }

    /**
     * Adds no methods to TextWatcher; it only marks the type that addTextChangedListener accepts.
     */
    public interface TextChangedListener extends TextWatcher {
    }

    /**
     * Called after every change with the whole current text, not just the changed part.
     */
    public interface IWJEditTextViewChange {
        void editTextChange(String text);
    }

    protected EditText editText;

    protected CheckBox mCbPwdVisible;
    private IWJEditTextViewChange mWJEditTextViewChange;

    public WJPwdEditText(Context context) {
        super(context);
    }

    /**
     * Holds one listener only: addTextChangedListener replaces any earlier one, and passing null
     * stops forwarding.
     */
    TextChangedListener editTextListener = null;

    public void addTextChangedListener(TextChangedListener listener) {
        this.editTextListener = listener;
    }

    public WJPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public WJPwdEditText(Context context, AttributeSet attrs, int defStyle) {
        // the two-argument constructor already builds the child views
        this(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // No default style is applied; recycle runs in finally, so the TypedArray is released even
        // if a lookup throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WJEditText, 0, 0);
        String label = null;
        // Used when the pwdVisible attribute is missing; a missing hintText leaves label null, so
        // no hint is shown.
        int img = R.drawable.cb_pwd_visible_selector;
        try {
            label = a.getString(R.styleable.WJEditText_hintText);
            img = a.getResourceId(R.styleable.WJEditText_pwdVisible,R.drawable.cb_pwd_visible_selector);
        } finally {
            a.recycle();
        }
        // Both create methods also assign these fields, so these assignments store the same
        // objects again. The addView order puts the field to the left of the checkbox.
        editText = createEditText(context,label);
        mCbPwdVisible = createCheckBox(context,img);
        this.addView(editText);
        this.addView(mCbPwdVisible);
        editText.addTextChangedListener(txtEntered());
        //相应的编辑框的显示
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mCbPwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text and unchecked masks it; each branch then moves the
                // cursor to the end of the text after swapping the transformation.
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editText.setSelection(editText.getText().toString().length());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });

    }

    /**
     * Each call returns a new watcher; initViews attaches one per instance.
     */
    public TextWatcher txtEntered() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTextListener != null) {
                    editTextListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editTextListener != null) {
                    editTextListener.afterTextChanged(s);
                }

                if (mWJEditTextViewChange != null) {
                    // Reads the text from editText rather than from s; both hold the same content
                    // at this point.
                    mWJEditTextViewChange.editTextChange(editText.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (editTextListener != null) {
                    editTextListener.beforeTextChanged(s, start, count, after);
                }
            }
        };
    }

    /**
     * 创建密码输入框
     *
     * @param context
     * @param hint
     * @return
     */
    @SuppressLint("NewApi")
    private EditText createEditText(Context context,String hint) {
        editText = new EditText(context);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // setInputType replaces the raw type set just above, so the multi-line flag does not
        // remain.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the weight of 1 lets the
        // field take the width the checkbox leaves free.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;

        editText.setLayoutParams(params);
        editText.setHorizontallyScrolling(false);
        editText.setVerticalScrollBarEnabled(true);
        editText.setGravity(Gravity.LEFT);
        // setBackground needs API 16, which the NewApi suppression on this method covers.
        editText.setBackground(null);
        InputFilter[] filters = new InputFilter[1];
        // Caps input at 16 characters, so longer pasted text is cut off.
        filters[0] = new InputFilter.LengthFilter(16);
        editText.setFilters(filters);
        editText.setSingleLine(true);
        editText.setHint(hint);
        return editText;
    }

    /**
     * 密码是否可见
     * @param context
     * @return
     */
    private CheckBox createCheckBox(Context context,int checkBoxRes) {
         mCbPwdVisible = new CheckBox(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The margin of 15 is in raw pixels, not dp, so it looks smaller on denser screens.
        params.rightMargin=15;
        params.gravity = Gravity.CENTER_VERTICAL;
        mCbPwdVisible.setLayoutParams(params);
        // checkBoxRes is the pwdVisible drawable, or the cb_pwd_visible_selector default when that
        // attribute is missing.
        mCbPwdVisible.setButtonDrawable(checkBoxRes);
        return mCbPwdVisible;
    }
}
