/*
 * Shows the font size as one of three radio buttons, reading the starting size from the
 * application. Radio changes go to RadioChangeListener, which can save the new size through
 * saveFontSize.
 */
package org.talvavex.lansano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class FontSettingListItem extends LinearLayout {
    private RadioGroup radioGroup;
    private int fontSize;

    public FontSettingListItem(Context context) {
        super(context);
        setupViews();
    }

    public FontSettingListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.font_size_item, this, true);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        fontSize = MyApplication.getInstance().getFontSize();
        selectFontSize(fontSize);
        radioGroup.setOnCheckedChangeListener(new RadioChangeListener(this));
    }

    /**
     * Maps a size to a button: 14 checks small, 24 checks big, and any other size, such as 18,
     * checks normal.
     */
    final void selectFontSize(int size) {
        this.fontSize = size;
        if (this.fontSize == 14) {
            radioGroup.check(R.id.font_size_small);
        }
        else if(this.fontSize == 24) {
            radioGroup.check(R.id.font_size_big);
        }
        else {
            radioGroup.check(R.id.font_size_normal);
        }
   }

    final void saveFontSize(int fontSize) {
        MyApplication.getInstance().setFontSize(fontSize);
    }
}
