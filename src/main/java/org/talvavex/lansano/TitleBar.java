/*
 * A header bar inflated from title_bar holding a title text and a menu button whose clicks go to a
 * TitleBarClickListener. setTitle stores the title and shows it once the text view exists. A
 * two-argument setVisibility toggles only the menu button.
 */
package org.talvavex.lansano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout
{

    public TitleBar( Context context )
    {
        super( context );
        initialize();
    }

    public TitleBar( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initialize();
    }


    OnButtonClickListener buttonListener;

    private String title;
    private View menuButton;
    private TextView titleText;

    private void initialize()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.title_bar, this, true );

        this.bindViews();
    }

    private void bindViews()
    {
        titleText = (TextView) findViewById( R.id.titleText );
        // During construction title is still null, so the text starts empty until setTitle is
        // called.
        titleText.setText( title );

        setFocusableInTouchMode( true );

        menuButton = findViewById( R.id.menuButton );
        menuButton.setOnClickListener( new TitleBarClickListener(this ) );

    }

    public void setOnButtonClickListener( OnButtonClickListener listener )
    {
        this.buttonListener = listener;
    }

    public void setTitle( String title )
    {
        this.title = title;
        if ( titleText != null ) {
            titleText.setText( title );
        }
    }

    /**
     * An overload, not an override of View.setVisibility. Only type 1 acts, and only on the menu
     * button; other types are ignored.
     */
    public void setVisibility( int type, int visibility )
    {
        // type 1 is the menu button
        if ( (type == 1) && menuButton != null ) {
            menuButton.setVisibility( visibility );
        }
    }
}
