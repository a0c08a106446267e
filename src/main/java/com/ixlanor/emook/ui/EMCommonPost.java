/*
 * Manages a text-entry area and its row of action buttons: share as image, translate, add tags,
 * copy, keyboard toggle and backspace. initCommonPost must run first, because it looks up the
 * EditText and the button row in the given view. Every button handler acts only while that row is
 * VISIBLE; handleInput toggles the row and insertIntoPostArea forces it open. Focus changes and
 * the keyboard button both go through handleKeyboard, which records the keyboard state in
 * isDisplayed. Sharing renders the EditText to a fixed-size PNG on storage and passes its path to
 * a share dialog.
 */
package com.ixlanor.emook.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.module.home.FragmentTabActivity;
import com.ixlanor.emook.module.home.InputTags4IconEmook;
import com.ixlanor.emook.service.EmotionService;
import com.ixlanor.emook.utils.IServerUtils;
import com.ixlanor.emook.utils.UIHelper;

import java.io.File;
import java.io.FileOutputStream;

public class EMCommonPost {
	private EditText mPostEditText;
	/**
	 * Button row whose visibility gates every click handler below; it stays null until
	 * initCommonPost runs.
	 */
	private LinearLayout mPostView;
	private Activity mActivity;
	private boolean isDisplayed = false; // 键盘的动作是否显示,即被上拉状态
	
	public EMCommonPost(Activity activity) {
	    this.mActivity = activity;
	}
	
    /**
     * Binds the views found under v and wires one listener to each button, so call it once before
     * any other method that touches mPostView.
     */
    public void initCommonPost(View v) {
        // text input
        mPostEditText = (EditText) v.findViewById(R.id.post_content_editText);
        // Gaining focus shows the soft keyboard and losing it hides it, so keyboard state follows
        // focus as well as the keyboard button.
        mPostEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.isFocused()) {
                    handleKeyboard(true);
                } else {
                    handleKeyboard(false);
                }
            }
        });
        // button_layout
        mPostView = (LinearLayout) v.findViewById(R.id.post_message);
        // share img button
        ImageView shareImg = (ImageView) v.findViewById(R.id.post_message_share);
        shareImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each handler below first checks that the button row is showing, so taps on a
               // hidden or collapsed row do nothing.
               if (mPostView.getVisibility() == View.VISIBLE) {
                   String str = mPostEditText.getText().toString();
                   // Text that is empty or only whitespace shows an alert instead of producing an
                   // image.
                   if (str.trim().length() > 0) {
                       try {
                           String path = saveToImage();
                           UIHelper.shareDialog(mActivity, path);
                       } catch (Exception e) {
                           e.printStackTrace();
                           showToast(R.string.common_share_failed);
                       }
                   } else {
                       showToast(R.string.common_share_alert_empty);
                   }
               }
            }
        });
        // translate img button
        ImageView translateImg = (ImageView) v.findViewById(R.id.post_message_translate);
        translateImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostView.getVisibility() == View.VISIBLE) {
                    translate();
                }
            }
        });
        // add label img button
        ImageView labelImg = (ImageView) v.findViewById(R.id.post_message_tags);
        labelImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostView.getVisibility() == View.VISIBLE) {
                    // Tags can be added only from a FragmentTabActivity; it receives a fragment
                    // carrying the trimmed text and the ICON emotion type.
                    if(mActivity!=null && (mActivity instanceof FragmentTabActivity)){
                    FragmentTabActivity ma = (FragmentTabActivity) mActivity;
                    InputTags4IconEmook fg = new InputTags4IconEmook();
                    fg.setEmoContent(mPostEditText.getText().toString().trim());
                    fg.setEmotionType(EmotionType.ICON);
                    ma.pushFragment(fg);
                    }
                }
            }
        });
        // copy img button
        ImageView copyImg = (ImageView) v.findViewById(R.id.post_message_copy);
        copyImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostView.getVisibility() == View.VISIBLE) {
                    copyToClip();
                    // The success toast appears even when copyToClip does nothing because the
                    // activity is not a FragmentTabActivity.
                    showToast(R.string.common_copy_successed);
                }
            }
        });
        // keyboard img button
        ImageView keyboardImg = (ImageView) v.findViewById(R.id.post_message_keyboard);
        keyboardImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostView.getVisibility() == View.VISIBLE) {
                    clickKeyButton();
                }
            }
        });
        // delete img button
        ImageView deleteImg = (ImageView) v.findViewById(R.id.post_message_delete);
        deleteImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostView.getVisibility() == View.VISIBLE) {
                    movePosition();
                }
            }
        });
    }
    
    /**
     * Only GONE counts as closed: a row that is INVISIBLE is treated as open and is set to GONE.
     */
    public void handleInput() {
        if (mPostView.getVisibility() == View.GONE) {
			openInputArea();
		} else {
			closeInputArea();
		}
    }
    
	// 打开底部菜单
	private void openInputArea() {
		mPostView.setVisibility(View.VISIBLE);
	}

	// 关闭底部菜单
	private void closeInputArea() {
	    mPostView.setVisibility(View.GONE);
	}

	/**
	 * 拼接字符表情在编辑区
	 */
	public void insertIntoPostArea(String str) {
		if (mPostEditText != null) {
			// 得到光标开始位置，无光标时为-1
			int start = Math.max(mPostEditText.getSelectionStart(), 0);
			// The cast relies on the EditText's Editable being a SpannableStringBuilder. Text is
			// inserted at the cursor, and the cursor moves past it: with the cursor at 3, inserting
			// "ab" moves it to 5.
			SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) mPostEditText
						.getText();
			spannableStringBuilder.insert(start, str);
			mPostEditText.setText(spannableStringBuilder);
			mPostEditText.setSelection(str.length() + start);
			// Inserting text also opens the button row, so the actions become usable right after
			// input.
			openInputArea();
		}
	}

	// 往前移动光标，删除光标前的字符
	private void movePosition() {
		if (mPostEditText != null) {
			int start = Math.max(mPostEditText.getSelectionStart(), 0);
			if (start > 0) {
				String str = mPostEditText.getText().toString();
				// The step looks at the character before the cursor. It is 2 if that ends a
				// surrogate pair (an emoji above U+FFFF), else 1.
				if (Character.isLowSurrogate(str.charAt(start - 1))) {
					start -= 2; // Delete a two-char emoji by 2
				} else {
					start -= 1;
				}
				// Clamp for a low surrogate at index 0 with no high half before it: start 1 minus
				// 2 would give -1.
				start = start < 0 ? 0 : start;
				// Removes the range from the new start up to the unchanged cursor, which is one or
				// two chars.
				mPostEditText.getText().replace(start, mPostEditText.getSelectionStart(), "");
				mPostEditText.setSelection(start);
			}
		}
	}
	
	/**
	 * 把文字翻译成表情
	 */
	private void translate() {
        if (mPostEditText != null) {
            String text = mPostEditText.getText().toString();
            // The whole text is replaced by the service's result rather than only the selection.
            mPostEditText.setText(EmotionService.getInstance().translate(text));
        }
    }
	
	/**
	 * 把文字保存成图片
	 * @return 图片路径，无法生成图片时为 null
	 * @throws Exception
	 */
	public String saveToImage() throws Exception {
	    // The cache is built and given a white background only if it was off, so an
	    // already-enabled cache is used as is.
	    boolean drawingCacheWasEnabled = mPostEditText.isDrawingCacheEnabled();
        if (!drawingCacheWasEnabled) {
            mPostEditText.setDrawingCacheEnabled(true);
            mPostEditText.buildDrawingCache();
            mPostEditText.setDrawingCacheBackgroundColor(Color.WHITE);
        }
        Bitmap bitmap = mPostEditText.getDrawingCache();
        String path = null;
        if (bitmap != null) {
            // Always scales to 320 by 200 whatever the source aspect ratio; a null cache skips the
            // save and the method returns null.
            bitmap = scaleBitmap(bitmap, 320, 200);
            File file = new File(IServerUtils.APP_SDCARD_PATH + IServerUtils.APP_EMOTIONS_ICON_FOLDER);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file is named after the current time in milliseconds, so each save writes a new
            // file in the app folder.
            long timeStamp = System.currentTimeMillis();
            FileOutputStream os = new FileOutputStream(file + "/" + timeStamp + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            // After a successful write the drawing cache is turned off, even if it had been on
            // before the call.
            mPostEditText.setDrawingCacheEnabled(false);
            path = file + "/" + timeStamp + ".png";
        }
        return path;
	}
	
	/**
	 * Scales each axis on its own: a 640 by 400 bitmap gets factors 0.5 and 0.5, while a 160 by
	 * 200 one gets 2.0 and 1.0.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
	
	private void copyToClip() {
	    // Copying needs the host to be a FragmentTabActivity; the text is trimmed before it goes
	    // to the clipboard.
	    if (mPostEditText != null && mActivity != null && mActivity instanceof FragmentTabActivity) {
	        FragmentTabActivity ma = (FragmentTabActivity) mActivity;
	        ma.copyTextToClip(mPostEditText.getText().toString().trim());
	    }
	}

	/**
     * 用编程方式显示或隐藏键盘
     */
    private void handleKeyboard(boolean isOpen) {
        if (mPostEditText != null) {
            if (isOpen) {
                mPostEditText.requestFocus();
            } else {
                mPostEditText.clearFocus();
            }
            isDisplayed = isOpen;
            handleSoftKeyboard(mPostEditText, isOpen);
        }
    }
    
	private void clickKeyButton() {
		// Toggles from the last recorded state: if the keyboard was recorded as shown, this hides
		// it.
		handleKeyboard(!isDisplayed);
	}
	
    public void showToast(int resid) {
        UIHelper.ToastMessage(mActivity, resid);
    }
    
    public EditText getPostEditText() {
        return mPostEditText;
    }
    
    public boolean isEditTextVisible() {
        // isShown is true only when the EditText and all of its ancestors are visible.
        return mPostEditText != null && mPostEditText.isShown();
    }
	
	/**
	 * 手动显示或隐藏输入框的软键盘
	 * @param editText  要进行显示、隐藏键盘的输入框。
	 * @param visible true：显示软键盘。 false：隐藏软键盘
	 */
	public void handleSoftKeyboard(EditText editText, boolean visible) {
	    // Needs a non-null activity to reach the input method service; hiding uses the field's
	    // window token.
	    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
	    if (visible) {
	        imm.showSoftInput(editText, 0); 
	    } else {
	        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
	    }
	}
}
